/*
 * Writes a JAR that holds only the manifest from the test resource and starts App with jar,
 * resolution, autorun and nout options. It then expects the display window to be titled "Bundled
 * Game" and to show the magenta splash at the screen centre.
 */
package com.telbelia.j2em.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class GuiAutorunTest {
    @Test
    public void autorunStartsTheGameOfAJarWithTheGamesManifestAndNoutKeepsTheConsole() throws Exception {
        File jar = new File(Files.createTempDirectory("game").toFile(), "game.jar");
        new JarOutputStream(new FileOutputStream(jar), new Manifest(getClass().getResourceAsStream("/GAME-MANIFEST.MF"))).close();
        PrintStream console = System.out;
        App.main(new String[] {"-jar:" + jar, "-res:240x320", "-autorun", "-nout"});
        DisplayFrame display = Harness.frame(DisplayFrame.class);
        assertTrue(Harness.waitFor(() -> "Bundled Game".equals(display.getTitle()), 5000));
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0xFF00FF, 10000));
        // assertSame checks the very stream object, so -nout must leave System.out unreplaced.
        assertSame(console, System.out);
    }
}
