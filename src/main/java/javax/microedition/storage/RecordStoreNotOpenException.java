/*
 * Thrown by ensureOpen when a record store is used after it is closed.
 */
package javax.microedition.storage;

public final class RecordStoreNotOpenException extends RecordStoreException {
    public RecordStoreNotOpenException() {}
    private RecordStoreNotOpenException(String s) {
        super(s);
    }
}
