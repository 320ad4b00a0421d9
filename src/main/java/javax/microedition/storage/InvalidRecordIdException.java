/*
 * Subtype of RecordStoreException; only its no-argument constructor is public.
 */
package javax.microedition.storage;

public final class InvalidRecordIdException extends RecordStoreException {
    public InvalidRecordIdException() {}
    private InvalidRecordIdException(String s) {
        super(s);
    }
}
