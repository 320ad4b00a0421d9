package javax.microedition.storage;

import com.a.a.audio.PlayerListener;
import com.telbelia.j2em.EmulatorCore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Persistent record store with a simple API.
 *
 */
public final class RecordStore {
    /** Closed store */
    private static int STATE_CLOSED = 0;
    /** Open store */
    private static int STATE_OPEN = 1;

    /**
     * Cache keyed by store name. openStore checks it first, so repeated opens of a cached name
     * share one instance.
     */
    private static Map openStores = new HashMap();

    /** Store name */
    private String name;

    /** Records; a deleted record is null */
    private ArrayList records;

    /** Last modified */
    private long lastModified;

    /** Version. */
    private int version;

    /** Internal state. */
    private boolean open;

    private RecordStore(String name) {
        this.name = name;
        records = new ArrayList();
        // A newly built store starts open with version 0 and no records.
        open = true;
        lastModified = System.currentTimeMillis();
        version = 0;
    }

    /**
     * Ensures that record store is open and throws exception if it is not so.
     * 
     * @throws RecordStoreNotOpenException
     *            if record store is not open.
     */
    private void ensureOpen() throws RecordStoreNotOpenException {
        if (!this.open) {
            throw new RecordStoreNotOpenException();
        }

    }

    /**
     * Flushes internal representation of record store to file.
     */
    private void flushToFile() {
        // Every write bumps the version and timestamp, then rewrites the whole file.
        lastModified = System.currentTimeMillis();
        version++;
        saveToFile();
    }

    public final int addRecord(byte[] data, int offset, int numBytes)
            throws RecordStoreNotOpenException {
        /* Create a new array containing only desired part of the data */
        byte[] record = new byte[numBytes];
        System.arraycopy(data, offset, record, 0, numBytes);
        /* Check status */
        ensureOpen();
        /* Find index for new record */
        int index = 0;
        // Reuses the first deleted slot, so IDs of deleted records are handed out again. With
        // slots [A, null, C] the new record gets ID 2.
        while (index < records.size() && records.get(index) != null) {
            index++;
        }
        /* Add or replace entry */
        if (index + 1 <= records.size()) {
            /* Replace */
            records.set(index, record);
        } else {
            /* Add */
            records.add(record);
        }
        flushToFile();
        /* 1 based */
        return index + 1;
    }

    private void closeStore() throws RecordStoreNotOpenException {
        /* Check status */
        ensureOpen();
        /* Mark as closed */
        open = false;
    }

    /**
     * The slot is nulled rather than removed, so the IDs of later records stay stable.
     */
    private void deleteRecord(int recordId) throws InvalidRecordIdException,
            RecordStoreNotOpenException {
        /* Check state */
        ensureOpen();
        /* Check validity of desired record ID */
        if (recordId <= 0 || recordId > records.size()) {
            throw new InvalidRecordIdException();
        }
        /* Perform delete */
        records.set(recordId - 1, null);
        /* Flush */
        flushToFile();
    }

    private static void deleteStore(String recordStoreName)
            throws RecordStoreNotFoundException {
        // Only names present in the open-store map are accepted. Any other name throws, even if
        // its file exists.
        if (openStores.get(recordStoreName) == null) {
            throw new RecordStoreNotFoundException();
        }
        File associatedFile = EmulatorCore.getInstance().resolveFile(
                recordStoreName);
        associatedFile.delete();
        openStores.remove(recordStoreName);
    }

    private static PlayerListener unsupportedOwner() {
        throw new UnsupportedOperationException("Not implemented");
    }

    private long getLastModified() throws RecordStoreNotOpenException {
        ensureOpen();
        return lastModified;
    }

    private String getName() throws RecordStoreNotOpenException {
        ensureOpen();
        return name;
    }

    /**
     * Uses the same slot search as addRecord, so it predicts the ID the next add will return.
     */
    private int getNextRecordId() throws RecordStoreNotOpenException {
        /* Ensure OPEN mode */
        ensureOpen();
        /* Find first free index */
        int index = 0;
        while (index < records.size() && records.get(index) != null) {
            index++;
        }
        /* Otherwise, return append position */
        return index + 1;
    }

    public final int getNumRecords() throws RecordStoreNotOpenException {
        ensureOpen();
        // Counts deleted slots too, so this is the highest valid ID rather than the number of live
        // records.
        return records.size();
    }

    public final byte[] getRecord(int recordId) throws RecordStoreException {
        /* Ensure store is open */
        ensureOpen();
        /* Validate index */
        if (recordId <= 0 || recordId > records.size()) {
            throw new InvalidRecordIdException();
        }
        /* Record is deleted */
        byte[] rec;
        if ((rec = (byte[]) records.get(recordId - 1)) == null) {
            throw new RecordStoreException();
        }
        // Returns the stored array itself, not a copy. Changes made through it alter the store
        // without a flush.
        return rec;
    }

    private int readRecordInto(int recordId, byte[] data, int offset)
            throws RecordStoreException {
        byte[] fields = getRecord(recordId);
        // The target array needs room for the whole record from offset, otherwise arraycopy
        // throws. Returns the number of bytes copied.
        System.arraycopy(fields, 0, data, offset, fields.length);
        return fields.length;
    }

    private int getRecordSize(int recordId) throws RecordStoreException {
        byte[] field = getRecord(recordId);
        return field.length;
    }

    private int getStoreSize() throws RecordStoreNotOpenException {
        /* Ensure store is open */
        ensureOpen();
        /* Sum up size of all records */
        int size = 0;
        byte[] record;
        for (int i = 0; i < records.size(); i++) {
            record = (byte[]) records.get(i);
            if (record != null) {
                /* Non-deleted block */
                size += 2 + record.length;
            } else {
                size += 2;
            }
        }
        return size;
    }

    private int getSizeAvailable() throws RecordStoreNotOpenException {
        /* Ensure open state */
        ensureOpen();
        // No limit is enforced, so the reported space is always Integer.MAX_VALUE.
        return Integer.MAX_VALUE;
    }

    private int getVersion() throws RecordStoreNotOpenException {
        ensureOpen();
        return version;
    }

    public static RecordStore openStore(String recordStoreName,
            boolean createIfNecessary) {
        RecordStore store = null;
        // Order is cache, then file, then creation; a loaded or created store is cached. Returns
        // null when no store exists and createIfNecessary is false.
        if ((store = (RecordStore) openStores.get(recordStoreName)) == null) {
            store = loadStore(recordStoreName);
        }
        if (store == null && createIfNecessary) {
            /* Proceed with creation */
            store = new RecordStore(recordStoreName);
        }
        if (store != null) {
            openStores.put(recordStoreName, store);
        }
        return store;
    }

    public final void setRecord(int recordId, byte[] newData, int offset,
            int numBytes) throws InvalidRecordIdException,
            RecordStoreNotOpenException {
        /* Ensure store is open */
        ensureOpen();
        /* Validate record id */
        if (recordId <= 0 || recordId > records.size()) {
            throw new InvalidRecordIdException();
        }
        /* Overwrite existing field */
        byte[] replace = new byte[numBytes];
        System.arraycopy(newData, offset, replace, 0, numBytes);
        /* Overwrite with a new array */
        records.set(recordId - 1, replace);
        /* Commit changes */
        flushToFile();
    }

    /**
     * File storage.
     */
    private void saveToFile() {
        File file = EmulatorCore.getInstance().resolveFile(name);
        /* Attempt store creation */
        file.getParentFile().mkdirs();
        try (DataOutputStream os = new DataOutputStream(new FileOutputStream(
                    file))) {
            // File layout: int version, long timestamp, int slot count, then per slot an int
            // length followed by the bytes. For two 3-byte records that is 4+8+4+2*(4+3) = 30
            // bytes.
            os.writeInt(version);
            os.writeLong(lastModified);
            int count = records.size();
            os.writeInt(count);
            for (int i = 0; i < count; i++) {
                byte[] record;
                if ((record = (byte[]) records.get(i)) != null) {
                    /* Not deleted record */
                    os.writeInt(record.length);
                    os.write(record);
                } else {
                    // A deleted slot is written as length 0. A zero-length record is therefore
                    // stored the same way and comes back as deleted on load.
                    os.writeInt(0);
                }
            }
        } catch (FileNotFoundException ex1) {
            // Write errors are only printed. The in-memory change and the bumped version remain
            // either way.
            ex1.printStackTrace();
        } catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * File loading. Loads file contents into internal representation.
     */
    private static RecordStore loadStore(String recordStoreName) {
        RecordStore store = null;
        File file;
        // Returns null when no file exists for the name.
        if ((file = EmulatorCore.getInstance().resolveFile(recordStoreName)).exists()) {
            /* Load from file */
            try (FileInputStream is = new FileInputStream(file)) {
                /*
                 * Store exists as file, create internal representation and load
                 * it with records.
                 */
                store = new RecordStore(recordStoreName);
                /* Load from file */
                DataInputStream dataIS = new DataInputStream(is);
                store.version = dataIS.readInt();
                store.lastModified = dataIS.readLong();
                int count = dataIS.readInt();
                store.records.ensureCapacity(count);
                for (int i = 0; i < count; i++) {
                    byte[] data = null;
                    int dataLength;
                    // Length 0 is read back as a deleted slot (null).
                    if ((dataLength = dataIS.readInt()) != 0) {
                        /* Not deleted record */
                        data = new byte[dataLength];
                        // readFully throws on a truncated file. The exception is printed and the
                        // partly filled store is still returned.
                        dataIS.readFully(data);
                    }
                    store.records.add(data);
                }
                dataIS.close();
            } catch (FileNotFoundException ex1) {
                /* Ignored */
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        }
        return store;
    }
}
