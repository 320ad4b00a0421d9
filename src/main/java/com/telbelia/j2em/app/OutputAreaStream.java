package com.telbelia.j2em.app;

import java.io.OutputStream;

import javax.swing.JTextArea;

/**
 * Appends everything written to it to the window's output area.
 */
final class OutputAreaStream extends OutputStream {

    private final JTextArea area;

    OutputAreaStream(JTextArea area) {
        this.area = area;
    }

    @Override
    public void write(int b) {
        // Each call appends a single char to the area.
        area.append(String.valueOf((char) b));
    }

    @Override
    public void write(byte[] b, int off, int len) {
        // Bytes are decoded with the platform default charset.
        area.append(new String(b, off, len));
    }
}
