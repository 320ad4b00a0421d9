/*
 * Boots the emulator on a test MIDlet whose startApp makes a full-screen canvas current, then
 * checks that the screen shows the canvas's blue and that a left-arrow press reaches keyPressed as
 * -3. It then makes a game canvas current, waits for its new off-screen image to show white, and
 * reads its private keyStates field by reflection to check that the same key sets bit 2 while held
 * and clears it on release. Harness supplies the boot, polling, pixel reads and key events.
 */
package com.a.a.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.microedition.b.Display;
import javax.microedition.core.Application;
import javax.microedition.graphics.PaintContext;
import javax.microedition.graphics.transform.IconWidget;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class CanvasTest {
    public static class Full extends ImageCanvas {
        int lastKey;

        protected void paint(PaintContext g) {
            g.setColor(0x3366CC);
            g.fillRect(0, 0, 240, 320);
        }

        protected void keyPressed(int keyCode) {
            lastKey = keyCode;
        }
    }

    public static class Game extends IconWidget {
    }

    public static class Midlet extends Application {
        /**
         * Static, so the test can read lastKey even though Harness starts the MIDlet by class name
         * only.
         */
        static final Full FULL = new Full();

        protected void startApp() {
            Display.setCurrent(FULL);
            javax.microedition.b.Canvas.repaint();
        }

        protected void pauseApp() {
        }

        protected void destroyApp() {
        }
    }

    @Test
    public void canvasesMadeCurrentArePaintedAndGetKeys() throws Exception {
        Harness.boot(Midlet.class.getName());
        assertTrue(Harness.waitFor(() -> Harness.pixel(100, 100) == 0x3366CC, 5000));
        Harness.down(KeyEvent.VK_LEFT);
        // No wait follows the press, so the key is expected to reach keyPressed before
        // Harness.down returns.
        assertEquals(-3, Midlet.FULL.lastKey);

        Game game = new Game();
        Display.setCurrent(game);
        javax.microedition.b.Canvas.repaint();
        // a game canvas paints its off-screen image, white when new
        assertTrue(Harness.waitFor(() -> Harness.pixel(100, 100) == 0xFFFFFF, 5000));
        // keyStates is private to IconWidget; setAccessible lets the test read it, and 1 << 2 is
        // 4.
        Field keyStates = IconWidget.class.getDeclaredField("keyStates");
        keyStates.setAccessible(true);
        Harness.down(KeyEvent.VK_LEFT);
        assertEquals(1 << 2, keyStates.getInt(game));
        Harness.up(KeyEvent.VK_LEFT);
        assertEquals(0, keyStates.getInt(game));
    }
}
