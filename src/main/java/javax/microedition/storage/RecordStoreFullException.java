/*
 * Subtype of RecordStoreException; only its no-argument constructor is public.
 */
package javax.microedition.storage;

public final class RecordStoreFullException extends RecordStoreException {
    public RecordStoreFullException() {}
    private RecordStoreFullException(String s) {
        super(s);
    }
}
