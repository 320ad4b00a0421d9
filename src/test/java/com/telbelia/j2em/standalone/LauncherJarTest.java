package com.telbelia.j2em.standalone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class LauncherJarTest {
    @Test
    public void jarOptionRunsTheMidletOfAJarOffTheClassPath() throws Exception {
        String jar = Harness.tinyJar().getPath();
        try {
            Class.forName("tiny.Tiny");
            throw new AssertionError("tiny.Tiny must not be on the class path");
        } catch (ClassNotFoundException expected) {
        }
        Launcher.main(new String[] {"-jar:" + jar.substring(0, jar.length() - 4)});
        String title = null;
        for (Frame f : Frame.getFrames()) {
            if (f instanceof Launcher) {
                title = f.getTitle();
            }
        }
        assertEquals("Tiny", title);
        assertEquals("tiny.Tiny", AppConfig.getInstance().midlet.className);
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0x00FFFF, 10000));
    }
}
