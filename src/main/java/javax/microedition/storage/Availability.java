package javax.microedition.storage;

/**
 * Provides availability check functionality.
 */
public interface Availability {
    /**
     * Returns true when object is available.
     */
    public boolean isAvailable();
}
