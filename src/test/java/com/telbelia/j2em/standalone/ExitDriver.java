package com.telbelia.j2em.standalone;

import java.awt.event.KeyEvent;

import com.telbelia.j2em.Harness;

import app.App;
import unnamed.KeyManager;

/**
 * Runs the standalone launcher and plays the keys of a first start: pick the language, then Exit.
 */
public class ExitDriver {
    public static void main(String[] args) throws Exception {
        Launcher.main(args);
        Harness.waitFor(() -> KeyManager.instance != null, 10000);
        // Enter is pressed until App.running turns false, then Left and Enter pick Exit.
        while (App.running) {
            Harness.press(KeyEvent.VK_ENTER);
        }
        Harness.press(KeyEvent.VK_LEFT);
        Harness.press(KeyEvent.VK_ENTER);
        // If the program is still alive after ten seconds, exit code 3 makes the test's check for
        // 0 fail.
        Thread.sleep(10000);
        System.exit(3);
    }
}
