package javax.microedition.a;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * A connection which allows for output operations.
 */
public interface d extends a_2 {

    /**
     * @return an output stream for writing bytes to this connection.
     */
    OutputStream a();


    /**
     * @return a data output stream for writing to this connection.
     */
    DataOutputStream b();
}
