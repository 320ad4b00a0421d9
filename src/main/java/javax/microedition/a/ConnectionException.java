package javax.microedition.a;

import java.io.IOException;

/**
 * IOException raised for connections.
 */
public final class ConnectionException extends IOException {
    /**
     * Leaves the detail message null.
     */
    public ConnectionException() { }

    /**
     * Constructs the exception with a detail message.
     *
     * @param s the detail message
     */
    public ConnectionException(String s) {
        // The message becomes the IOException detail message returned by getMessage().
        super(s);
    }
}
