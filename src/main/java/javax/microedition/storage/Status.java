package javax.microedition.storage;

/**
 * Provides a status value.
 */
public interface Status {
    /**
     * Three status constants, covering the range -1 through 1.
     */
    public final static int STATUS_MINUS_1 = -1;
    public final static int STATUS_0 = 0;
    public final static int STATUS_1 = 1;

    /** Gets current status. **/
    public int getStatus();
}
