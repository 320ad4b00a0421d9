package javax.microedition.a;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * A connection which allows for input operations, either as a plain
 * input stream or as a data input stream.
 */
public interface InputConnection extends Connection {

    /**
     * @return an input stream for reading bytes from this connection.
     */
    InputStream openInputStream();

    /**
     * @return a data input stream for reading from this connection.
     */
    DataInputStream openDataInputStream();

}
