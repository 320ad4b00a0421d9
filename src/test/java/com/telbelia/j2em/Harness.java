package com.telbelia.j2em;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

/**
 * Test helpers: start the emulator on the bundled game with records in a fresh folder, wait for a
 * condition, and press keys through the emulator's KeyHandler as the window would.
 */
public final class Harness {
    /**
     * Each synthetic key event needs a source component; this bare Canvas fills that role and is
     * never shown.
     */
    private static final Canvas SOURCE = new Canvas();

    /**
     * Stays null until freshRecords runs; boot creates a folder only when none is set, so later
     * boots share it.
     */
    public static File records;

    /** Keeps the record stores in a new folder. */
    public static void freshRecords() throws Exception {
        records = Files.createTempDirectory("rs").toFile();
        // %s takes the store's name, so the "notes" store is kept in notes.rs in that folder.
        EmulatorCore.getInstance().setFilePattern(records + "/%s.rs");
    }

    public static EmulatorCore boot(String midlet) throws Exception {
        if (records == null) {
            freshRecords();
        }
        EmulatorCore.getInstance().loadApplication(midlet);
        return EmulatorCore.getInstance();
    }

    /** Source of a MIDlet that no class path holds: it prints, saves a record, paints cyan, exits on a key and prints when destroyed. */
    private static final String TINY = "package tiny;\n"
            + "public class Tiny extends javax.microedition.core.Application {\n"
            + "  protected void startApp() {\n"
            + "    System.out.println(\"tiny started\");\n"
            + "    try { javax.microedition.storage.RecordStore.openStore(\"notes\", true).addRecord(new byte[] {7}, 0, 1); }\n"
            + "    catch (Exception e) { throw new RuntimeException(e); }\n"
            + "    javax.microedition.b.Display.setCurrent(new Screen());\n"
            + "  }\n"
            + "  protected void pauseApp() { }\n"
            + "  protected void destroyApp() { System.out.println(\"tiny destroyed\"); }\n"
            + "  static class Screen extends javax.microedition.b.Canvas {\n"
            + "    protected void paint(javax.microedition.graphics.PaintContext g) { g.setColor(0x00FFFF); g.fillRect(0, 0, 999, 999); }\n"
            + "    protected void keyPressed(int key) { javax.microedition.core.Application.shutdown(); }\n"
            + "  }\n"
            + "}\n";

    /** Compiles the Tiny MIDlet into a JAR of its own, titled "Tiny", with a 5x5 icon. */
    public static File tinyJar() throws Exception {
        File dir = Files.createTempDirectory("tiny").toFile();
        File src = new File(dir, "tiny/Tiny.java");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(), TINY);
        // Compiles against the tests' class path so Tiny can see the javax.microedition classes; a
        // non-zero result means compile errors.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath(), "-d", dir.getPath(), src.getPath()) != 0) {
            throw new IllegalStateException("Tiny does not compile");
        }
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        // The MIDlet-1 entry gives name, icon path and class; the tests expect the window's title
        // and icon to come from it.
        manifest.getMainAttributes().putValue("MIDlet-1", "Tiny, /t.png, tiny.Tiny");
        File jar = new File(dir, "tiny.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest)) {
            // The nested Screen class compiles to a file of its own, so both files must go into
            // the JAR.
            for (String name : new String[] {"tiny/Tiny.class", "tiny/Tiny$Screen.class"}) {
                out.putNextEntry(new JarEntry(name));
                out.write(Files.readAllBytes(new File(dir, name).toPath()));
            }
            out.putNextEntry(new JarEntry("t.png"));
            // A blank image is enough, since the tests only check that an icon is set.
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(5, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        }
        return jar;
    }

    /** The tests' class path, for a compiler or a second JVM. */
    public static String classPath() {
        // Under surefire the tests' class path is kept in its own property; elsewhere the JVM's
        // class path is used.
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    /** The first showing window of a type, waited for. */
    public static <T extends Frame> T frame(Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand the found frame back out.
        Frame[] found = new Frame[1];
        waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (type.isInstance(f) && f.isDisplayable()) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        }, 10000);
        // After a timeout found[0] is still null, and the cast returns null.
        return type.cast(found[0]);
    }

    /**
     * The condition is checked before the clock, so one that already holds returns true even when
     * millis is 0; it is polled every 10 ms.
     */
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

    /**
     * The event goes straight to the emulator's key handler, so no window needs focus.
     */
    public static void down(int awtKey) {
        EmulatorCore.getInstance().getKeyHandler().keyPressed(new KeyEvent(SOURCE, KeyEvent.KEY_PRESSED, 0, 0, awtKey, KeyEvent.CHAR_UNDEFINED));
    }

    public static void up(int awtKey) {
        EmulatorCore.getInstance().getKeyHandler().keyReleased(new KeyEvent(SOURCE, KeyEvent.KEY_RELEASED, 0, 0, awtKey, KeyEvent.CHAR_UNDEFINED));
    }

    /** A press long enough for the game's frame loop (66 ms) to see it. */
    public static void press(int awtKey) throws InterruptedException {
        down(awtKey);
        // 150 ms spans more than two 66 ms frames, and the pause after release keeps the next
        // press from merging with this one.
        Thread.sleep(150);
        up(awtKey);
        Thread.sleep(150);
    }
}
