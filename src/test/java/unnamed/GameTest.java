/*
 * Plays one booted instance of the game with tests run in name order, a_ to j_, so an early
 * failure leaves later tests on the wrong screen and no test can run alone. Helpers read and write
 * private fields by reflection, wait on conditions with the game's state in the failure message,
 * and scan screen pixels for a colour. The menu position is App.screen.menuState; the level's
 * phase is GameScreen's private state, named by the constants.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.media.MidiPlayer;
import javax.microedition.media.Player;
import javax.microedition.storage.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.telbelia.j2em.Harness;

import app.App;

/**
 * The bundled game played through the emulator's keys, one job a step, each step starting where
 * the one before left the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * The keys the tests press: arrows, Enter for OK and Escape for back.
     */
    static final int UP = KeyEvent.VK_UP, LEFT = KeyEvent.VK_LEFT, RIGHT = KeyEvent.VK_RIGHT, OK = KeyEvent.VK_ENTER, BACK = KeyEvent.VK_ESCAPE;
    /**
     * state values as these tests see them; 4 and 6 are never checked.
     */
    static final int INTRO = 1, OBJECTIVE = 2, PLAYING = 3, DEAD = 5, GAME_OVER = 7;

    /**
     * A Class owner means a static field of that class, any other owner an instance field declared
     * on its runtime class itself, not a superclass; reflection failures become AssertionError so
     * callers need no throws clause.
     */
    static Object get(Object owner, String name) {
        try {
            Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Instance fields only, and the value must match the field's type exactly, hence the short
     * cast for lavaRise.
     */
    static void set(Object owner, String name, Object value) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(owner, value);
    }

    static GameScreen game() {
        return App.gameScreen;
    }

    static TileMap map() {
        return (TileMap) get(game(), "map");
    }

    static int state() {
        return ((Number) get(game(), "state")).intValue();
    }

    /**
     * True when the KeyManager's private target field refers to this screen.
     */
    static boolean showing(Screen screen) {
        return get(KeyManager.instance, "target") == screen;
    }

    static void await(String what, java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        boolean met = Harness.waitFor(condition, millis);
        // The message reads state, posY and lives after the wait, so it shows where the game was
        // when time ran out.
        assertTrue(what + ": state " + state() + " y " + game().controller.posY + " lives " + game().controller.lives, met);
    }

    /** Is the colour drawn anywhere in the rectangle? */
    static boolean drawn(int colour, int x0, int y0, int x1, int y1) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (Harness.pixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    /** From the menu's Play item: the level picker, then the level (past help before level 1). */
    static void startLevel() throws InterruptedException {
        // Precondition: the cursor is on Play. The third OK is pressed only when the scroll menu
        // showed up after the level pick.
        assertEquals(0, App.screen.menuState);
        Harness.press(OK);
        Harness.press(OK);
        if (showing(App.scrollMenu)) {
            Harness.press(OK);
        }
        await("the level starts", () -> state() == INTRO, 3000);
    }

    /** Past the level's messages into play; a bonus level has no objective message. */
    static void pastTheMessages() throws InterruptedException {
        Harness.press(OK);
        if (!game().bonusLevel) {
            Harness.press(OK);
        }
    }

    /** Past the level's messages, holding thrust until the top exit is reached or the player dies. */
    static void flyUp() throws InterruptedException {
        pastTheMessages();
        Harness.down(UP);
        // Gives up after 15 s; either outcome returns, so callers check which one happened.
        await("the player reaches the exit or dies", () -> game().controller.atTop || game().controller.dying, 15000);
        Harness.up(UP);
    }

    @BeforeClass
    public static void boot() throws Exception {
        Harness.boot("app.App");
    }

    @Test
    public void a_theSplashLeadsAFirstRunToTheLanguagePicker() throws Exception {
        await("splash", () -> Harness.pixel(120, 160) == 0xFF00FF, 10000);
        // App.running is true on the splash and false once the menu is reached.
        assertTrue(App.running);
        Harness.press(KeyEvent.VK_SPACE);
        // Menu state 12 is the language picker; RIGHT then OK picks index 1, whose texts[0] is
        // Level.
        await("language picker", () -> App.screen.menuState == 12, 3000);
        Harness.press(RIGHT);
        Harness.press(OK);
        await("menu", () -> App.screen.menuState == 0, 3000);
        assertFalse(App.running);
        assertEquals(1, App.langIndex);
        assertEquals("Level", App.texts[0]);
    }

    @Test
    public void b_theMenuWrapsSkipsContinueAndBacksOutOfPickers() throws Exception {
        // From Play, RIGHT lands on 2, skipping Continue (1); LEFT goes back to 0 and a second
        // LEFT wraps to the last item, 8.
        Harness.press(RIGHT);
        assertEquals(2, App.screen.menuState);
        Harness.press(LEFT);
        Harness.press(LEFT);
        assertEquals(8, App.screen.menuState);
        // RIGHT wraps from 8 to 0, and OK on Play opens picker 11, which BACK leaves.
        Harness.press(RIGHT);
        Harness.press(OK);
        assertEquals(11, App.screen.menuState);
        Harness.press(BACK);
        assertEquals(0, App.screen.menuState);
        // Three RIGHTs go 0, 2, 3, 4, the difficulty item.
        for (int i = 0; i < 3; i++) {
            Harness.press(RIGHT);
        }
        assertEquals(4, App.screen.menuState);
        Harness.press(OK);
        Harness.press(RIGHT);
        // BACK drops the picker's choice, so difficulty stays 1.
        Harness.press(BACK);
        assertEquals(4, App.screen.menuState);
        assertEquals(1, game().difficulty);
    }

    @Test
    public void c_titleMusicPlaysInTheMenuAndTheMusicItemTurnsItOff() throws Exception {
        // The menu's title music is a MidiPlayer held in App's static currentMusic.
        Player music = (Player) get(App.class, "currentMusic");
        assertTrue(music instanceof MidiPlayer);
        assertEquals(Player.STATE_STARTED, music.getState());
        // LEFT from 4 reaches 3, the music item. OK once turns music off, clearing currentMusic
        // and closing the old player to UNREALIZED; OK again turns it on with currentMusic
        // STARTED.
        Harness.press(LEFT);
        assertEquals(3, App.screen.menuState);
        Harness.press(OK);
        assertFalse(App.musicEnabled);
        assertNull(get(App.class, "currentMusic"));
        assertEquals(Player.STATE_UNREALIZED, music.getState());
        Harness.press(OK);
        assertTrue(App.musicEnabled);
        assertEquals(Player.STATE_STARTED, ((Player) get(App.class, "currentMusic")).getState());
    }

    @Test
    public void d_difficultyAndLanguageAreChosenInTheirPickers() throws Exception {
        // RIGHT to 4 and OK open the difficulty picker; LEFT then OK set 0 and return to 4.
        Harness.press(RIGHT);
        Harness.press(OK);
        Harness.press(LEFT);
        Harness.press(OK);
        assertEquals(4, App.screen.menuState);
        assertEquals(0, game().difficulty);
        // RIGHT to 5 and OK open the language picker, 12; LEFT picks index 0, whose texts[0] is
        // Nivel.
        Harness.press(RIGHT);
        Harness.press(OK);
        assertEquals(12, App.screen.menuState);
        Harness.press(LEFT);
        Harness.press(OK);
        assertEquals(0, App.langIndex);
        assertEquals("Nivel", App.texts[0]);
        // The pick returns to item 5; OK reopens the picker and RIGHT moves back to index 1.
        Harness.press(OK);
        Harness.press(RIGHT);
        Harness.press(OK);
        assertEquals("Level", App.texts[0]);
        assertEquals(5, App.screen.menuState);
    }

    @Test
    public void e_helpScrollsByKeysAboutByItselfAndRecordsShowsTheRecords() throws Exception {
        // RIGHT to 6 and OK open help, scroll mode 0, where holding numpad 8 for 600 ms must lower
        // scrollY.
        Harness.press(RIGHT);
        Harness.press(OK);
        await("help", () -> showing(App.scrollMenu), 2000);
        assertEquals(0, App.scrollMenu.mode);
        int top = (Integer) get(App.scrollMenu, "scrollY");
        Harness.down(KeyEvent.VK_NUMPAD8);
        Thread.sleep(600);
        Harness.up(KeyEvent.VK_NUMPAD8);
        assertTrue((Integer) get(App.scrollMenu, "scrollY") < top);
        Harness.press(BACK);
        await("menu", () -> showing(App.screen), 2000);

        // RIGHT to 7 opens About, mode 4, whose scrollY falls within 500 ms with no key held.
        Harness.press(RIGHT);
        Harness.press(OK);
        await("about", () -> showing(App.scrollMenu) && App.scrollMenu.mode == 4, 2000);
        int start = (Integer) get(App.scrollMenu, "scrollY");
        Thread.sleep(500);
        assertTrue((Integer) get(App.scrollMenu, "scrollY") < start);
        Harness.press(BACK);
        await("menu", () -> showing(App.screen), 2000);

        // Five LEFTs from 7 go 6, 5, 4, 3, 2, the records item.
        for (int i = 0; i < 5; i++) {
            Harness.press(LEFT);
        }
        assertEquals(2, App.screen.menuState);
        Harness.press(OK);
        await("records", () -> showing(App.scrollMenu) && App.scrollMenu.mode == 1, 2000);
        assertArrayEquals(new String[] {"Highest level", "1", "Best score", "100"}, (String[]) get(App.scrollMenu, "items"));
        Harness.press(BACK);
        await("menu", () -> showing(App.screen), 2000);
        // Continue is skipped while no level was left
        Harness.press(LEFT);
        assertEquals(0, App.screen.menuState);
    }

    @Test
    public void f_aLevelPlaysFromItsMessagesUpThroughPickupsToTheNextLevel() throws Exception {
        startLevel();
        assertNull("the music stops when a level starts", get(App.class, "currentMusic"));
        // Easy: 70% of the five gifts
        assertEquals(3, game().progressWidth);
        await("level message", () -> drawn(App.backgroundColor, 60, 120, 180, 160), 2000);
        Harness.press(OK);
        assertEquals(OBJECTIVE, state());
        Harness.press(OK);
        assertEquals(PLAYING, state());
        // posY grows downward: falling raises it and thrust lowers it.
        int y = game().controller.posY;
        Thread.sleep(400);
        assertTrue("gravity pulls down", game().controller.posY > y);
        assertTrue("fuel bar", drawn(0xFF8000, 90, 19, 120, 25));
        assertTrue("gift counter", drawn(0x00FF00, 203, 301, 219, 317));

        Harness.down(UP);
        Thread.sleep(600);
        assertTrue("thrust burns fuel", game().controller.energy < 128);
        assertTrue("thrust lifts", game().controller.posY < y);
        // tileIds is row-major, 8 tiles a row: 7 * 8 + 3 is row 7, column 3; the taken can and the
        // fallen spike both leave id 3 behind.
        await("the fuel can is taken", () -> map().tileIds[7 * 8 + 3] == 3, 5000);
        assertTrue("the tank is refilled", game().controller.energy > 110);
        // Gifts are worth 25 each: the first makes 25 and all five 125, and the text +25 is shown.
        await("first gift", () -> game().controller.score == 25, 5000);
        assertTrue(Arrays.asList((String[]) get(game(), "texts")).contains("+25"));
        await("exit", () -> game().controller.atTop, 10000);
        Harness.up(UP);
        assertEquals(5, map().collected);
        assertEquals(125, game().controller.score);
        assertEquals("the hanging spike fell as the player passed under it", 3, map().tileIds[1 * 8 + 4]);

        await("next level", () -> state() == INTRO, 10000);
        // Finishing the level moves to level 2 and saves it as byte 3 of SCREV's record 1.
        assertEquals(2, ((Number) get(game(), "level")).intValue());
        byte[] saved = RecordStore.openStore("SCREV", false).getRecord(1);
        assertEquals(2, saved[3]);
    }

    @Test
    public void g_theExitStaysClosedWithoutEnoughGiftsAndA1upAddsALife() throws Exception {
        pastTheMessages();
        // The centre of column 5 with 32-pixel tiles: 5 * 32 + 16 = 176.
        game().controller.posX = 5 * 32 + 16;
        Harness.down(UP);
        await("a life", () -> game().controller.lives == 4, 5000);
        Thread.sleep(3000);
        // With UP still held after 3 s the player rests at posY 16 yet atTop stays false, the exit
        // being closed without enough gifts, and App.texts[8] appears among the floating texts.
        assertEquals(16, game().controller.posY);
        assertFalse(game().controller.atTop);
        assertTrue(Arrays.asList((String[]) get(game(), "texts")).contains(App.texts[8]));
        Harness.up(UP);
    }

    @Test
    public void h_leavingALevelReturnsToTheMenuAndContinuePausesUntilAKey() throws Exception {
        Harness.press(BACK);
        await("menu", () -> showing(App.screen), 2000);
        // BACK mid-level leaves the cursor on Continue, 1, which is no longer skipped.
        assertEquals(1, App.screen.menuState);
        Harness.press(OK);
        await("the level again", () -> showing(game()), 2000);
        assertEquals(PLAYING, state());
        assertTrue(KeyManager.instance.paused);
        // While paused posY must not move for 500 ms, gravity included.
        int y = game().controller.posY;
        Thread.sleep(500);
        assertEquals(y, game().controller.posY);
        await("pause message", () -> drawn(App.backgroundColor, 60, 140, 180, 160), 2000);
        Harness.press(OK);
        assertFalse(KeyManager.instance.paused);
    }

    @Test
    public void i_spikesLavaAndWallsCostLivesUntilTheGameIsOver() throws Exception {
        // the static spike at column 1, row 8
        game().controller.posX = 32 + 16;
        // posX 48 and posY 272 are the centres of column 1 and row 8.
        game().controller.posY = 8 * 32 + 16;
        await("killed by the spike", () -> state() == DEAD, 2000);
        assertEquals(3, game().controller.lives);
        // deathCause reads 0 for the spike and the floor and 1 for the lava.
        assertEquals(0, get(game().controller, "deathCause"));
        await("the level restarts", () -> state() == INTRO, 8000);
        pastTheMessages();
        // the lava, rising, reaches the player
        set(map(), "lavaRise", (short) (game().controller.posY * 10));
        await("killed by the lava", () -> state() == DEAD, 2000);
        assertEquals(2, game().controller.lives);
        assertEquals(1, get(game().controller, "deathCause"));
        await("the level restarts", () -> state() == INTRO, 8000);
        pastTheMessages();
        // With no key held the player falls and dies on the floor.
        await("killed by the floor", () -> state() == DEAD, 5000);
        assertEquals(1, game().controller.lives);
        assertEquals(0, get(game().controller, "deathCause"));
        await("the level restarts", () -> state() == INTRO, 8000);
        pastTheMessages();
        // The fourth death uses the last life; game over is drawn in red, then the menu returns on
        // Play.
        await("killed", () -> state() == DEAD, 5000);
        assertEquals(0, game().controller.lives);
        await("game over", () -> drawn(0xFF0000, 100, 150, 140, 170), 3000);
        await("menu", () -> showing(App.screen), 8000);
        assertEquals(0, App.screen.menuState);
    }

    @Test
    public void j_levelFiveWithEveryGiftLeadsToTheBonusAndNoNextLevelToTheEnding() throws Exception {
        // Both fields are written directly so level 5 is reached without playing levels 1 to 4.
        game().maxLevel = 5;
        game().bestLevel = 5;
        startLevel();
        // Flying straight up must collect enough gifts to open the exit, and reaching it leads to
        // the bonus level.
        flyUp();
        assertTrue(game().controller.atTop);
        await("the bonus level", () -> game().bonusLevel && state() == INTRO, 8000);
        await("bonus message", () -> drawn(App.backgroundColor, 60, 120, 180, 160), 2000);
        flyUp();
        // After the bonus the state is game over, 7, with bonusLevel cleared, and the ending in
        // scroll mode 2 opens with Congratulations!.
        await("game over", () -> state() == GAME_OVER, 8000);
        assertFalse(game().bonusLevel);
        await("the ending", () -> showing(App.scrollMenu) && App.scrollMenu.mode == 2, 10000);
        assertEquals("Congratulations!", ((String[]) get(App.scrollMenu, "items"))[0]);
    }
}
