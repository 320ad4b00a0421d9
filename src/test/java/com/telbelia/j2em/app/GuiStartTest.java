package com.telbelia.j2em.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.telbelia.j2em.Harness;

public class GuiStartTest {
    static <T> T find(Container root, Class<T> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    static <T extends Frame> T frame(Class<T> type) throws InterruptedException {
        Harness.waitFor(() -> {
            for (Frame f : Frame.getFrames()) {
                if (type.isInstance(f) && f.isDisplayable()) {
                    return true;
                }
            }
            return false;
        }, 10000);
        for (Frame f : Frame.getFrames()) {
            if (type.isInstance(f) && f.isDisplayable()) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void startRunsTheJarsMidletInItsWindowWithOutputAndRecordsUntilItExits() throws Exception {
        File jar = Harness.tinyJar();
        App.main(new String[] {"-jar:" + jar, "-res:176x208"});
        App form = frame(App.class);
        JButton start = find(form.getContentPane(), JButton.class);
        assertEquals("Start", start.getText());
        SwingUtilities.invokeAndWait(start::doClick);

        DisplayFrame display = frame(DisplayFrame.class);
        // the window is shown first, then titled and sized
        assertTrue(Harness.waitFor(() -> "Tiny".equals(display.getTitle()) && display.getIconImage() != null, 5000));
        assertTrue(Harness.waitFor(() -> display.screen.getWidth() == 176 && display.screen.getHeight() == 208, 5000));
        assertTrue(Harness.waitFor(() -> Harness.pixel(100, 100) == 0x00FFFF, 10000));
        JTextArea output = find(form.getContentPane(), JTextArea.class);
        assertTrue(Harness.waitFor(() -> output.getText().contains("tiny started"), 5000));
        assertTrue(new File("rs/Tiny/notes.rs").isFile());

        // Tiny exits on any key: its window closes, the form stays
        Harness.press(KeyEvent.VK_SPACE);
        assertTrue(Harness.waitFor(() -> !display.isDisplayable(), 5000));
        assertTrue(form.isVisible());
    }
}
