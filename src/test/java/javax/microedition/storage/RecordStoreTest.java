/*
 * Saves a store through RecordStore to a file named by the emulator's pattern, then empties the
 * static table of open stores so a reopen must load the records from that file.
 */
package javax.microedition.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import com.telbelia.j2em.EmulatorCore;

public class RecordStoreTest {
    @Test
    public void recordsAreAddedReadSetAndKeptInTheNamedFile() throws Exception {
        File dir = Files.createTempDirectory("rs").toFile();
        // %s takes the store name, so scores is kept in scores.db in the temporary folder.
        EmulatorCore.getInstance().setFilePattern(dir + "/%s.db");
        assertNull(RecordStore.openStore("scores", false));
        RecordStore store = RecordStore.openStore("scores", true);
        // Bytes 1..2 of the array are stored as record 1; ids count up from 1.
        assertEquals(1, store.addRecord(new byte[] {9, 1, 2}, 1, 2));
        assertEquals(2, store.addRecord(new byte[] {3}, 0, 1));
        // Record 1 becomes {4, 5, 6}, three bytes from offset 2.
        store.setRecord(1, new byte[] {9, 9, 4, 5, 6}, 2, 3);
        assertEquals(2, store.getNumRecords());
        try {
            store.getRecord(3);
            fail("record 3 does not exist");
        } catch (InvalidRecordIdException expected) {
        }
        assertEquals(true, new File(dir, "scores.db").isFile());

        // as at the next start: the store is read back from its file
        Field open = RecordStore.class.getDeclaredField("openStores");
        open.setAccessible(true);
        ((Map) open.get(null)).clear();
        RecordStore again = RecordStore.openStore("scores", false);
        assertNotSame(store, again);
        assertEquals(2, again.getNumRecords());
        assertArrayEquals(new byte[] {4, 5, 6}, again.getRecord(1));
        assertArrayEquals(new byte[] {3}, again.getRecord(2));
        // a second open shares the loaded store, so neither overwrites the other's records
        RecordStore twice = RecordStore.openStore("scores", false);
        again.addRecord(new byte[] {7}, 0, 1);
        // Ids keep counting across both handles: 3 went through again, so twice gets 4.
        assertEquals(4, twice.addRecord(new byte[] {8}, 0, 1));
    }
}
