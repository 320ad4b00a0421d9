/*
 * Starts the launcher with -res:176x208 and checks that the core, the game's key manager and the
 * window all take that screen size.
 */
package com.telbelia.j2em.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Harness;

import unnamed.KeyManager;

public class LauncherOptionsTest {
    @Test
    public void resSetsTheScreenTheGameLaysOutFor() throws Exception {
        Launcher.main(new String[] {"-res:176x208"});
        assertEquals(176, EmulatorCore.getWidth());
        assertEquals(208, EmulatorCore.getHeight());
        Launcher window = Harness.frame(Launcher.class);
        assertEquals(Launcher.class, window.getClass());
        java.awt.Component canvas = window.getContentPane().getComponent(0);
        // The canvas shows each screen pixel twice each way: 176x208 becomes 352x416.
        assertTrue(Harness.waitFor(() -> canvas.getWidth() == 352 && canvas.getHeight() == 416, 5000));
        assertTrue(Harness.waitFor(() -> KeyManager.instance != null, 5000));
        assertEquals(176, KeyManager.instance.getWidth());
        assertEquals(208, KeyManager.instance.getHeight());
        // the 200x100 splash is centred on the smaller screen: rows 54..153, black above
        assertTrue(Harness.waitFor(() -> Harness.pixel(88, 104) == 0xFF00FF, 10000));
        // Row 40 lies above row (208 - 100) / 2 = 54, the splash's top, so it is still black.
        assertEquals(0, Harness.pixel(88, 40));
    }
}
