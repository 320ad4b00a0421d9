package javax.microedition.a;

import java.io.IOException;

/**
 * IOException raised for connections.
 */
public final class b extends IOException {
    /**
     * Leaves the detail message null.
     */
    public b() { }

    /**
     * Constructs the exception with a detail message.
     *
     * @param s the detail message
     */
    public b(String s) {
        super(s);
    }
}
