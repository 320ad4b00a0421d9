package javax.microedition.a;

/**
 * Base interface of the input and output connection types.
 */
public interface a_2 {

    /**
     * Every connection interface in this package extends this one.
     */
    void v();
}
