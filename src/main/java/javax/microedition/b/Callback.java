package javax.microedition.b;

/**
 * Callback with a single update method.
 */
public interface Callback {
    /**
     * Having a single abstract method, it can be implemented by a lambda.
     */
    void update();
}
