/*
 * Starts the launcher once for the class with a Launcher subclass named in the app config, then
 * checks the window, its doubled canvas with darkened odd rows, and that a keymap entry sets a
 * game key bit.
 */
package com.telbelia.j2em.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

import com.telbelia.j2em.Harness;

import unnamed.KeyManager;

public class LauncherTest {
    public static class NamedLauncher extends Launcher {
    }

    private static Launcher window;

    @BeforeClass
    public static void launch() throws Exception {
        // Set before Launcher.main so the window it builds is expected to be this subclass.
        AppConfig.getInstance().midlet.launcherClass = NamedLauncher.class.getName();
        Launcher.main(new String[0]);
        window = Harness.frame(Launcher.class);
    }

    @Test
    public void theNamedLauncherShowsTheGameScaledWithScanlines() throws Exception {
        assertEquals(NamedLauncher.class, window.getClass());
        assertEquals("Bundled Game", window.getTitle());
        Component canvas = window.getContentPane().getComponent(0);
        assertTrue(Harness.waitFor(() -> canvas.getWidth() == 480 && canvas.getHeight() == 640, 5000));
        // the splash (flat magenta) is drawn by the running game
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0xFF00FF, 10000));
        BufferedImage shown = new BufferedImage(480, 640, BufferedImage.TYPE_INT_RGB);
        canvas.paint(shown.getGraphics());
        // Only the low byte, blue, of each row is compared: the even row keeps the splash's full
        // 0xFF, the odd row below must drop under 0xC0.
        int even = shown.getRGB(240, 320) & 0xFF, odd = shown.getRGB(240, 321) & 0xFF;
        assertEquals(0xFF, even);
        assertTrue("odd rows are darkened: " + odd, odd < 0xC0);
    }

    @Test
    public void aKeymapEntryActsAsItsPhoneKey() throws Exception {
        assertTrue(Harness.waitFor(() -> KeyManager.instance != null, 5000));
        // game-info.json binds W to UP, the game's thrust bit 0
        Harness.down(KeyEvent.VK_W);
        // keyState is a bit set; bit 0 is set only while W is held.
        assertEquals(1, KeyManager.instance.keyState & 1);
        Harness.up(KeyEvent.VK_W);
        assertEquals(0, KeyManager.instance.keyState & 1);
    }
}
