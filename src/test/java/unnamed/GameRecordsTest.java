/*
 * Saves one SCREV record before the game boots, then checks that the game reads it back into its
 * settings and records, shows French texts, and goes from splash to menu with no language picker.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Map;

import javax.microedition.storage.RecordStore;

import org.junit.Test;

import com.telbelia.j2em.Harness;

import app.App;

public class GameRecordsTest {
    @Test
    public void theRecordsOfAnEarlierRunAreReadBackAtStart() throws Exception {
        Harness.freshRecords();
        // as an earlier run saved them: music off, French, Expert, level 4, best score 1234
        byte[] saved = {0, 2, 3, 4, 0, 0, 0x04, (byte) 0xD2};
        // As the checks below read it: byte 0 music, 1 language, 2 difficulty, 3 level, and the
        // last four bytes 0x000004D2, the score 1234.
        RecordStore.openStore("SCREV", true).addRecord(saved, 0, saved.length);
        ((Map) GameTest.get(RecordStore.class, "openStores")).clear();

        // The openStores table was just cleared, so booting makes the game load SCREV afresh
        // rather than reuse the store opened above.
        Harness.boot("app.App");
        Harness.waitFor(() -> KeyManager.instance != null && App.gameScreen != null, 5000);
        assertFalse(App.musicEnabled);
        assertEquals(2, App.langIndex);
        assertEquals(3, App.gameScreen.difficulty);
        assertEquals(4, App.gameScreen.maxLevel);
        assertEquals(4, App.gameScreen.bestLevel);
        assertEquals(1234, App.gameScreen.bestScore);
        assertEquals("Niveau", App.texts[0]);

        // no language picker: the splash leads to the menu, without music
        assertTrue(Harness.waitFor(() -> Harness.pixel(120, 160) == 0xFF00FF, 10000));
        Harness.press(KeyEvent.VK_SPACE);
        Thread.sleep(300);
        assertEquals(0, App.screen.menuState);
        assertNull(GameTest.get(App.class, "currentMusic"));
        // RIGHT from Play moves to the records item, which OK opens.
        Harness.press(KeyEvent.VK_RIGHT);
        Harness.press(KeyEvent.VK_ENTER);
        assertTrue(Harness.waitFor(() -> App.scrollMenu.mode == 1 && GameTest.showing(App.scrollMenu), 2000));
        assertArrayEquals(new String[] {"Niveau maximum", "4", "Meilleur score", "1234"}, (String[]) GameTest.get(App.scrollMenu, "items"));
    }
}
