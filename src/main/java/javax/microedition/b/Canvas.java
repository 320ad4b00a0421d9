package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;
import javax.microedition.graphics.PaintContext;

/**
 * Abstract screen with key code tables. The public final methods forward
 * to the protected methods that subclasses override.
 */
public abstract class Canvas extends Displayable {
    /**
     * No lookup in this class reads these fields; the tables and switches hard-code the same
     * numbers, so changing a value here changes no mapping.
     */
    private static int UP = 1;
    private static int DOWN = 6;
    private static int LEFT = 2;
    private static int RIGHT = 5;
    private static int FIRE = 8;
    private static int GAME_A = 9;
    private static int GAME_B = 10;
    private static int GAME_C = 11;
    private static int GAME_D = 12;
    /**
     * Digit, star and pound codes are the characters' own values: '0' is 48, '*' 42, '#' 35.
     */
    private static int KEY_NUM0 = '0';
    private static int KEY_NUM1 = '1';
    private static int KEY_NUM2 = '2';
    private static int KEY_NUM3 = '3';
    private static int KEY_NUM4 = '4';
    private static int KEY_NUM5 = '5';
    private static int KEY_NUM6 = '6';
    private static int KEY_NUM7 = '7';
    private static int KEY_NUM8 = '8';
    private static int KEY_NUM9 = '9';
    private static int KEY_STAR = '*';
    private static int KEY_POUND = '#';
    /**
     * Arrow, fire and soft keys use negative codes, so they cannot collide with character codes.
     */
    private static int KEY_UP = -1;
    private static int KEY_DOWN = -2;
    private static int KEY_LEFT = -3;
    private static int KEY_RIGHT = -4;
    private static int KEY_FIRE = -5;
    private static int KEY_SOFT_LEFT = -6;
    private static int KEY_SOFT_RIGHT = -7;

    /**
     * Parallel to KEY_CODES: the name at index i belongs to the code at index i, so "STAR" at 17 maps to
     * 42. Both must hold 19 entries, because the lookups start at 18.
     */
    private static String[] KEY_NAMES = {
            "NUM0",
            "NUM1",
            "NUM2",
            "NUM3",
            "NUM4",
            "NUM5",
            "NUM6",
            "NUM7",
            "NUM8",
            "NUM9",
            "UP",
            "DOWN",
            "LEFT",
            "RIGHT",
            "FIRE",
            "SK_LEFT",
            "SK_RIGHT",
            "STAR",
            "POUND"
    };
    // Key codes in the order of the names above
    public static final int[] KEY_CODES = {
            48, 49, 50, 51,
            52, 53, 54, 55,
            56, 57, -1, -2,
            -3, -4, -5, -6, -7, 42, 35
    };
    // Maps the game actions to the corresponding keycode
    private static final int[] ACTION_KEY_CODES = new int[] { 0, -1, -3, 0, 0, -4, -2, 0, -5,
            42, 35, -6, -7 };

    /**
     * Gets the game action associated with the specified key code.
     *
     * @param keyCode the key code to look up
     * @return the game action, or zero if the key has none.
     */
    public static int getGameAction( int keyCode ) {
        // Keypad digits and arrow codes map to the same action: 50 and -1 both give 1.
        switch (keyCode) {
            // getKeyCode(int) maps each action back to the negative code only: action 1 gives -1,
            // never 50.
            case 50: // 2
            case -1: // u-arrow
                return 1;

            case 52: // 4
            case -3: // l-arrow
                return 2;

            case 54: // 6
            case -4: // r-arrow
                return 5;

            case 56: // 8
            case -2: // d-arrow
                return 6;

            case 53: // 5
            case -5: // s-click
                return 8;

            case 42: // *
                return 9;

            case 35: // #
                return 10;

            // The soft keys give actions 11 and 12, and indexes 11 and 12 of ACTION_KEY_CODES hold
            // -6 and -7, so these round-trip.
            case -6: // left soft key
                return 11;

            case -7: // right soft key
                return 12;
        }


        // no game action for this key
        return 0;
    }

    /*
     * Retrieves the key code for the game action
     */
    private static int getKeyCode(int action) {
        // Actions of 13 or more give 0; a negative action throws ArrayIndexOutOfBoundsException.
        if(action < 13) {
            // ACTION_KEY_CODES has 13 entries, indexes 0 to 12, hence the bound; actions 0, 3, 4
            // and 7 give 0.
            return ACTION_KEY_CODES[action];
        }
        return 0;
    }

    /*
     * gets the key code from the string
     */
    private static int findKeyCode(String name) {
        // Calls the String overload, not getKeyCode(int).
        return getKeyCode(name);
    }

    /**
     * This returns the key code from the key name
     * @param name the key name
     * @return the keyCode
     */
    public static int getKeyCode(String name) {
        // Matching is exact and case-sensitive; an unknown name throws IllegalArgumentException.
        for(int i= 18; i >= 0; i--) {
            // A null name throws NullPointerException here. Names are unique, so searching from
            // the end does not change the result.
            if(name.equals(KEY_NAMES[i])) {
                return KEY_CODES[i];
            }
        }
        throw new IllegalArgumentException();
    }

    /*
     * Retrieves the name for the specified key
     */
    private static String getKeyName(int keyCode) {
        // Reverse of getKeyCode(String); a code not in KEY_CODES throws IllegalArgumentException.
        int i = 18;
        while(true) {
            if(keyCode == KEY_CODES[i]) {
                return KEY_NAMES[i];
            }
            // Decrementing after the check means index 0 is tested before the loop ends.
            if(--i < 0) {
                break;
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Same lookup as getKeyName(int); both must stay in step with KEY_NAMES and KEY_CODES.
     */
    private static String findKeyName(int key) {
        for(int i=18; i >= 0 ;i--) {
            if(key == KEY_CODES[i]) {
                return KEY_NAMES[i];
            }
        }
        throw new IllegalArgumentException();
    }

    /**
     * Reads Environment on every call instead of keeping a copy, so a change to the switch shows
     * at once.
     */
    private static boolean isDebugOverlay() {
        return Environment.debugOverlay;
    }
    private static boolean isSmoothScaling() {
        return Environment.smoothScaling;
    }

    private static boolean isSoundEnabled() {
        return Environment.soundEnabled;
    }

    /**
     * Empty by default; only callHideNotify() calls it.
     */
    protected void hideNotify() {

    }

    /**
     * Final, so subclasses override hideNotify() rather than this entry point.
     */
    public final void callHideNotify() {
        hideNotify();
    }

    private static boolean isFullscreen() {
        return Environment.fullscreen;
    }

    /**
     * Empty by default; callKeyPressed(int) passes each code here unchanged.
     */
    protected void keyPressed(int keyCode) {

    }

    protected void keyReleased(int keyCode) {

    }

    private static void o() {

    }

    private static void p() {

    }

    private static void q() {

    }

    private static void r() {

    }

    public final void callKeyPressed(int keyCode) {
        keyPressed(keyCode);
    }

    public final void callKeyReleased(int keyCode) {
        keyReleased(keyCode);
    }

    private void i(int keyCode) {

    }

    /**
     * Forwards to the abstract paint(PaintContext), which every subclass must implement.
     */
    public final void callPaint(PaintContext pc) {
        paint(pc);
    }

    /**
     * Final and empty, so pointer input has no effect and subclasses cannot override these
     * methods.
     */
    public final void pointerPressed(int x, int y) {

    }

    public final void pointerReleased(int x, int y) {

    }

    public final void pointerDragged(int x, int y) {

    }

    /**
     * Static, so it acts on the engine as a whole rather than on one canvas.
     */
    public static void repaint() {
        EmulatorCore.getInstance().invalidate();
    }

    /**
     * The region is ignored and the engine is marked dirty as a whole.
     */
    private static void repaint(int x, int y, int width, int height) {
        EmulatorCore.getInstance().markDirty();
    }

    public static void serviceRepaints() {
        // Leaves the wait to the engine instead of painting here.
        EmulatorCore.getInstance().waitForFrame();
    }

    public static void g() {

    }

    protected void showNotify() {

    }

    public final void callShowNotify() {
        showNotify();
    }

    /**
     * Every concrete screen must draw here; in this class only callPaint(PaintContext) calls it.
     */
    protected abstract void paint(PaintContext pc);

    /**
     * Final and empty, so subclasses cannot hook this method of Displayable.
     */
    @Override
    final protected void i() {

    }
}
