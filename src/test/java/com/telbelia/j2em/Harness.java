package com.telbelia.j2em;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: start the emulator on the bundled game with records in a fresh folder, wait for a
 * condition, and press keys through the emulator's KeyHandler as the window would.
 */
public final class Harness {
    private static final Canvas SOURCE = new Canvas();

    public static File records;

    public static EmulatorCore boot(String midlet) throws Exception {
        EmulatorCore core = EmulatorCore.getInstance();
        records = Files.createTempDirectory("rs").toFile();
        core.setFilePattern(records + "/%s.rs");
        core.loadApplication(midlet);
        return core;
    }

    public static boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /** The colour at a point of the emulator's screen, without alpha. */
    public static int pixel(int x, int y) {
        return EmulatorCore.getInstance().getScreenImage().getRGB(x, y) & 0xFFFFFF;
    }

    public static void down(int awtKey) {
        EmulatorCore.getInstance().getKeyHandler().keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, awtKey, KeyEvent.CHAR_UNDEFINED));
    }

    public static void up(int awtKey) {
        EmulatorCore.getInstance().getKeyHandler().keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, 0, awtKey, KeyEvent.CHAR_UNDEFINED));
    }

    /** A press long enough for the game's frame loop (66 ms) to see it. */
    public static void press(int awtKey) throws InterruptedException {
        down(awtKey);
        Thread.sleep(150);
        up(awtKey);
        Thread.sleep(150);
    }
}
