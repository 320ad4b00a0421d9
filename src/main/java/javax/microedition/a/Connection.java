package javax.microedition.a;

/**
 * Base interface of the input and output connection types.
 */
public interface Connection {

    /**
     * Every connection interface in this package extends this one.
     */
    void v();
}
