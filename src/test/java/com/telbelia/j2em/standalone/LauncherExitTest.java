/*
 * Runs ExitDriver in a child JVM inside a new temporary folder and judges, from outside, what
 * choosing Exit leaves behind.
 */
package com.telbelia.j2em.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class LauncherExitTest {
    @Test
    public void menuExitSavesAndEndsTheProgram() throws Exception {
        File dir = Files.createTempDirectory("exit").toFile();
        Process p = new ProcessBuilder("java", "--add-opens", "java.base/java.net=ALL-UNNAMED", "-cp", Harness.classPath(),
                ExitDriver.class.getName()).directory(dir).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        // Code 0 rather than the driver's 3 shows the program ended itself before the driver's
        // ten-second fallback exit.
        assertEquals(0, p.exitValue());
        assertTrue(new File(dir, "rs/Bundled Game/SCREV.rs").isFile());
    }
}
