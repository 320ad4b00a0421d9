/*
 * Base checked exception of the record store, with or without a message.
 */
package javax.microedition.storage;

public class RecordStoreException extends Exception {
    
    public RecordStoreException() {}
    
    public RecordStoreException(String s) {
        super(s);
    }
    
}
