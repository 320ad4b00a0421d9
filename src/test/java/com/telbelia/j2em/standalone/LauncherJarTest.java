/*
 * Checks the launcher's -jar option two ways: -jar:* in a child JVM whose working folder holds a
 * small jar, and a named jar within this JVM.
 */
package com.telbelia.j2em.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class LauncherJarTest {
    /** Starts the launcher with the given options and prints the window's title. */
    public static class TitleDriver {
        /**
         * Lists every AWT frame's title on standard output, where the parent test reads it, then
         * ends the child JVM.
         */
        public static void main(String[] args) throws Exception {
            Launcher.main(args);
            for (Frame f : Frame.getFrames()) {
                System.out.println("title: " + f.getTitle());
            }
            System.exit(0);
        }
    }

    @Test
    public void jarStarTakesTheJarInTheWorkingFolder() throws Exception {
        java.io.File jar = Harness.tinyJar();
        Process p = new ProcessBuilder("java", "--add-opens", "java.base/java.net=ALL-UNNAMED", "-cp", Harness.classPath(),
                TitleDriver.class.getName(), "-jar:*").directory(jar.getParentFile()).redirectErrorStream(true).start();
        // With stderr merged, readAllBytes waits for the child's output to close, and a failing
        // assertion prints everything the child wrote.
        String out = new String(p.getInputStream().readAllBytes());
        assertTrue(out, out.contains("title: Tiny"));
    }

    @Test
    public void jarOptionRunsTheMidletOfAJarOffTheClassPath() throws Exception {
        String jar = Harness.tinyJar().getPath();
        try {
            // Loading tiny.Tiny must fail here, so the midlet can only come from the jar the
            // option names.
            Class.forName("tiny.Tiny");
            throw new AssertionError("tiny.Tiny must not be on the class path");
        } catch (ClassNotFoundException expected) {
        }
        Launcher.main(new String[] {"-jar:" + jar.substring(0, jar.length() - 4)});
        assertEquals("Tiny", Harness.frame(Launcher.class).getTitle());
        assertEquals("tiny.Tiny", AppConfig.getInstance().midlet.className);
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0x00FFFF, 10000));
    }
}
