/*
 * Drives the launcher form as a user would. It fills the JAR and resolution fields, clicks Start
 * on the event thread, and follows the Tiny MIDlet built by Harness through its window title and
 * icon, screen size, cyan paint, console output and record file. A key press makes Tiny exit; its
 * display window must then go away while the form stays, and a second click must print "tiny
 * started" again.
 */
package com.telbelia.j2em.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class GuiStartTest {
    /** The components of a type in the window, in the order they were laid out. */
    static <T> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            // A match is kept without looking inside it, and other containers are searched depth
            // first, so results follow getComponents order.
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            } else if (c instanceof Container) {
                found.addAll(all((Container) c, type));
            }
        }
        return found;
    }

    @Test
    public void startRunsTheJarsMidletInItsWindowWithOutputAndRecordsUntilItExits() throws Exception {
        File jar = Harness.tinyJar();
        App.main(new String[0]);
        App form = Harness.frame(App.class);
        // By layout order, field 0 takes the JAR path and field 1 the resolution.
        List<JTextField> fields = all(form.getContentPane(), JTextField.class);
        JButton start = all(form.getContentPane(), JButton.class).get(0);
        assertEquals("Start", start.getText());
        // invokeAndWait returns only after the text is set and the click handler has run on the
        // event thread.
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(jar.getPath());
            fields.get(1).setText("176x208");
            start.doClick();
        });

        DisplayFrame display = Harness.frame(DisplayFrame.class);
        // the window is shown first, then titled and sized
        assertTrue(Harness.waitFor(() -> "Tiny".equals(display.getTitle()) && display.getIconImage() != null, 5000));
        assertTrue(Harness.waitFor(() -> display.screen.getWidth() == 176 && display.screen.getHeight() == 208, 5000));
        // (100, 100) lies inside 176x208, and Tiny fills 999x999, so any on-screen point turns
        // cyan.
        assertTrue(Harness.waitFor(() -> Harness.pixel(100, 100) == 0x00FFFF, 10000));
        JTextArea output = all(form.getContentPane(), JTextArea.class).get(0);
        assertTrue(Harness.waitFor(() -> output.getText().contains("tiny started"), 5000));
        // This test never calls Harness.boot, so the file is looked for relative to the working
        // directory, in a folder named after the MIDlet title.
        assertTrue(new File("rs/Tiny/notes.rs").isFile());

        // Tiny exits on any key: its window closes, the form stays
        Harness.press(KeyEvent.VK_SPACE);
        assertTrue(Harness.waitFor(() -> !display.isDisplayable(), 5000));
        assertTrue(form.isVisible());
        // Checked without waiting, since destroyApp is expected to have printed by the time the
        // window is gone.
        assertTrue(output.getText().contains("tiny destroyed"));

        // Start again runs it again
        SwingUtilities.invokeAndWait(start::doClick);
        // The first and last index differ only once the text holds "tiny started" twice.
        assertTrue(Harness.waitFor(() -> output.getText().indexOf("tiny started") != output.getText().lastIndexOf("tiny started"), 5000));
    }
}
