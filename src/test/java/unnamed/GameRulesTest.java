/*
 * Boots the game once for both tests, then checks that the text loader keeps a long line whole and
 * that a diagonal scroll of the tile map redraws every pixel of the view.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

import org.junit.BeforeClass;
import org.junit.Test;

import com.telbelia.j2em.Harness;

import app.App;

/** Rules the game's screens rest on: its text files and its scrolling map. */
public class GameRulesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot("app.App");
        Harness.waitFor(() -> KeyManager.instance != null, 5000);
    }

    @Test
    public void aTextLineLongerThanItsBufferIsReadWhole() throws Exception {
        String line = "x".repeat(300);
        // The file goes into the class-path root of the test classes, so /long.txt resolves to it;
        // the line is 300 characters.
        Files.writeString(new File(GameRulesTest.class.getResource("/").toURI()).toPath().resolve("long.txt"), line + "\nend");
        assertArrayEquals(new String[] {line, "end"}, App.loadWrappedText("/long.txt", null, 0));
    }

    @Test
    public void scrollingUpAndSidewaysRedrawsTheWholeUncoveredColumn() throws Exception {
        TileMap map = new TileMap();
        map.loadAssets();
        map.resize(240, 289);
        map.loadLevel("/level1.map");
        map.scrollTo(255, 383, true);
        // the scratch buffer holds an older frame: magenta shows what is not redrawn
        Bitmap back = (Bitmap) GameTest.get(map, "backImage");
        PaintContext g = back.createPainter();
        g.setColor(0xFF00FF);
        g.fillRect(0, 0, 240, 289);
        // Moving 15 left and 19 up at once uncovers a strip on two sides; none of the 240x289
        // front image may keep the magenta painted into the back buffer.
        map.scrollTo(map.cameraX - 15, map.cameraY - 19, false);
        Bitmap front = (Bitmap) GameTest.get(map, "frontImage");
        for (int y = 0; y < 289; y++) {
            for (int x = 0; x < 240; x++) {
                assertTrue(x + "," + y, (front.image.getRGB(x, y) & 0xFFFFFF) != 0xFF00FF);
            }
        }
    }
}
