package javax.microedition.storage;

/**
 * Storage interface for data persistence.
 */
public interface Storage {
    /** Returns true if storage is ready. **/
    public boolean isReady();

    /** Returns true if storage is empty. */
    public boolean isEmpty();

    /** Returns true if storage is full */
    public boolean isFull();

    /** Flushes data. **/
    public void flush();

    /** Returns record count. **/
    public int size();

    /** Gets data stored in this storage. **/
    public byte[] getData();

    /** Gets number of records this storage holds. */
    public int getCount();

    /** Gets index of active record. */
    public int getIndex();

    /** Gets active record bytes. */
    public byte[] getBytes();

    /** Commits data. */
    public void commit();

    /** Rolls back uncommitted data. */
    public void rollback();

    /** Compacts storage data. */
    public void compact();
}
