package javax.microedition.a;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * A connection which allows for output operations.
 */
public interface OutputConnection extends Connection {

    /**
     * @return an output stream for writing bytes to this connection.
     */
    OutputStream openOutputStream();


    /**
     * @return a data output stream for writing to this connection.
     */
    DataOutputStream openDataOutputStream();
}
