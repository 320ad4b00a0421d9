/*
 * Wraps another input stream so that read(byte[]) keeps pulling from it until the buffer is full
 * or the stream ends, instead of returning whatever one underlying read happened to deliver. The
 * single-byte read, available, close, mark, reset and markSupported go straight to the wrapped
 * stream, so it owns all position and mark state.
 */
package com.telbelia.j2em.a;

import java.io.IOException;
import java.io.InputStream;

public final class FullReadInputStream extends InputStream {

    private final InputStream wrapped;

    FullReadInputStream(InputStream in) {
        this.wrapped = in;
    }

    @Override
    public final int read() throws IOException {
        return wrapped.read();
    }

    @Override
    public final int read(byte toRead[]) throws IOException {
        int off = 0;
        int len = toRead.length;
        int read = 0;
        // Each pass asks only for the bytes still missing, placed after those already read; a
        // 10-byte buffer served 4 and then 6 bytes takes two passes.
        while (read < len) {
            int readNow = wrapped.read(toRead, read + off, len - read);
            if (readNow == -1) {
                break;
            }
            read += readNow;
        }
        // Returns -1 only when nothing was read before end of stream, keeping the InputStream
        // contract; a partial fill returns its count, and an empty buffer 0.
        if (read == 0 && len != 0) {
            return -1;
        }
        return read;
    }

    @Override
    public final int available() throws IOException {
        return wrapped.available();
    }

    @Override
    public final void close() throws IOException {
        wrapped.close();
    }

    @Override
    public final synchronized void mark(int readLimit) {
        wrapped.mark(readLimit);
    }

    @Override
    public final synchronized void reset() throws IOException {
        wrapped.reset();
    }

    @Override
    public final boolean markSupported() {
        return wrapped.markSupported();
    }

    /**
     * Same fill loop over a slice: with len 8 and the stream ending after 3 bytes it returns 3,
     * ending before any byte gives -1, and len 0 returns 0 without reading.
     */
    private int readFullyInto(byte toWrite[], int off, int len) throws IOException {
        int read = 0;
        while (read < len) {
            int readNow = wrapped.read(toWrite, read + off, len - read);
            if (readNow == -1) {
                if (read != 0) {
                    return read;
                }
                return -1;
            }
            read += readNow;
        }
        return read;
    }
}
