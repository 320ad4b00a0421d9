/*
 * Builds a map from AWT key codes to Canvas key codes in the constructor, pairing the two key
 * tables by index. bindKey can add or overwrite entries afterwards. Press and release events go to
 * target, which EmulatorCore.setDisplayable assigns, and keys with no mapping arrive as 0.
 */
package com.telbelia.j2em;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;

import javax.swing.KeyStroke;

/**
 * Translates AWT key codes into phone key codes and forwards press and release events to the
 * current displayable.
 */
public final class KeyHandler implements KeyListener
{
    javax.microedition.b.Canvas target = null;
    /**
     * Paired by index with Canvas.KEY_CODES; for example, VK_UP at index 10 maps to
     * Canvas.KEY_CODES[10].
     */
    private static int[] KEY_CODES = new int[]
    {
        KeyEvent.VK_NUMPAD0, KeyEvent.VK_NUMPAD1,
        KeyEvent.VK_NUMPAD2, KeyEvent.VK_NUMPAD3,
        KeyEvent.VK_NUMPAD4, KeyEvent.VK_NUMPAD5,
        KeyEvent.VK_NUMPAD6, KeyEvent.VK_NUMPAD7,
        KeyEvent.VK_NUMPAD8, KeyEvent.VK_NUMPAD9,
        KeyEvent.VK_UP, KeyEvent.VK_DOWN,
        KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
        KeyEvent.VK_SPACE, KeyEvent.VK_ENTER,
        KeyEvent.VK_ESCAPE, KeyEvent.VK_MULTIPLY,
        KeyEvent.VK_SUBTRACT
    };

    private final HashMap keyMap;

    public KeyHandler()
    {
        {
            Environment.enabled = false;
            keyMap = new HashMap();
            // The loop bound 19 matches the length of KEY_CODES; Canvas.KEY_CODES must hold at least
            // 19 entries in the same order.
            for (int i = 0; (i < 19); i = (i + 1))
            {
                mapKey(KEY_CODES[i], javax.microedition.b.Canvas.KEY_CODES[i]);
            }
        }
    }

    public final void setTarget(javax.microedition.b.Canvas d)
    {
        target = d;
    }

    private int lookupKeyCode(int kc)
    {
        {
            Integer mapped = (Integer) keyMap.get(kc);
            // Unmapped keys give 0; for example, pressing F1 with no binding sends 0 to the
            // canvas.
            return (mapped != null) ? mapped : 0;
        }
    }

    private void mapKey(int keyEvent, int keyCode)
    {
        {
            keyMap.put(keyEvent, keyCode);
        }
    }

    /**
     * keyName uses KeyStroke.getKeyStroke syntax such as "LEFT", and actionName is resolved by
     * Canvas.getKeyCode; binding an already mapped AWT key replaces its earlier code.
     */
    public final void bindKey(String keyName, String actionName)
    {
        {
            {
                KeyStroke ks = KeyStroke.getKeyStroke(keyName);
                int kc = ks.getKeyCode();
                int keyCode = javax.microedition.b.Canvas.getKeyCode(actionName);
                mapKey(kc, keyCode);
            }
        }
    }

    /**
     * Only presses and releases are forwarded; typed characters are ignored.
     */
    @Override
    public final void keyTyped(KeyEvent e)
    {
    }

    @Override
    public final void keyPressed(KeyEvent e)
    {
        // Events are dropped while no Canvas is the current displayable.
        if (target != null)
        {
            int keyCode = lookupKeyCode(e.getKeyCode());
            target.callKeyPressed(keyCode);
        }
    }

    @Override
    public final void keyReleased(KeyEvent e)
    {
        if (target != null)
        {
            int keyCode = lookupKeyCode(e.getKeyCode());
            target.callKeyReleased(keyCode);
        }
    }
}
