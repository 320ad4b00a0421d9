/*
 * Thrown by deleteStore when the name is not in the cache of open stores.
 */
package javax.microedition.storage;

public final class RecordStoreNotFoundException extends RecordStoreException {
    public RecordStoreNotFoundException() {}
    private RecordStoreNotFoundException(String s) {
        super(s);
    }
}
