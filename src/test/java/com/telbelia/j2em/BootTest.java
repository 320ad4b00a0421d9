package com.telbelia.j2em;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BootTest {
    @Test
    public void emulatorLoadsTheBundledGameAndDrawsItsSplash() throws Exception {
        // Harness points the record stores at a fresh folder before the first boot.
        Harness.boot("app.App");
        // mf0.png is flat magenta, centred on the 240x320 screen
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0xFF00FF, 10000));
    }
}
