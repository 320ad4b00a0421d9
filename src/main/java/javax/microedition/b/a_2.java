package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;
import javax.microedition.graphics.PaintContext;

/**
 * Abstract screen with key code tables. The public final methods forward
 * to the protected methods that subclasses override.
 */
public abstract class a_2 extends e {
    private static int a = 1;
    private static int b = 6;
    private static int c_2 = 2;
    private static int d_2 = 5;
    private static int f = 8;
    private static int g = 9;
    private static int h_2 = 10;
    private static int i = 11;
    private static int j = 12;
    private static int k = '0';
    private static int l = '1';
    private static int m = '2';
    private static int n = '3';
    private static int o = '4';
    private static int p = '5';
    private static int q = '6';
    private static int r = '7';
    private static int s = '8';
    private static int t = '9';
    private static int u = '*';
    private static int v = '#';
    private static int w = -1;
    private static int x = -2;
    private static int y = -3;
    private static int z = -4;
    private static int A = -5;
    private static int B = -6;
    private static int C = -7;

    /**
     * Parallel to e_2: the name at index i belongs to the code at index i, so "STAR" at 17 maps to
     * 42. Both must hold 19 entries, because the lookups start at 18.
     */
    private static String[] D = {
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
    public static final int[] e_2 = {
            48, 49, 50, 51,
            52, 53, 54, 55,
            56, 57, -1, -2,
            -3, -4, -5, -6, -7, 42, 35
    };
    // Maps the game actions to the corresponding keycode
    private static final int[] E = new int[] { 0, -1, -3, 0, 0, -4, -2, 0, -5,
            42, 35, -6, -7 };

    /**
     * Gets the game action associated with the specified key code.
     *
     * @param keyCode the key code to look up
     * @return the game action, or zero if the key has none.
     */
    public static int d( int keyCode ) {
        // Keypad digits and arrow codes map to the same action: 50 and -1 both give 1.
        switch (keyCode) {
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
    private static int c(int action) {
        // Actions of 13 or more give 0; a negative action throws ArrayIndexOutOfBoundsException.
        if(action < 13) {
            return E[action];
        }
        return 0;
    }

    /*
     * gets the key code from the string
     */
    private static int a(String name) {
        return d(name);
    }

    /**
     * This returns the key code from the key name
     * @param name the key name
     * @return the keyCode
     */
    public static int d(String name) {
        // Matching is exact and case-sensitive; an unknown name throws IllegalArgumentException.
        for(int i= 18; i >= 0; i--) {
            if(name.equals(D[i])) {
                return e_2[i];
            }
        }
        throw new IllegalArgumentException();
    }

    /*
     * Retrieves the name for the specified key
     */
    private static String g(int keyCode) {
        // Reverse of d(String); a code not in e_2 throws IllegalArgumentException.
        int i = 18;
        while(true) {
            if(keyCode == e_2[i]) {
                return D[i];
            }
            if(--i < 0) {
                break;
            }
        }
        throw new IllegalArgumentException();
    }

    private static String h(int key) {
        for(int i=18; i >= 0 ;i--) {
            if(key == e_2[i]) {
                return D[i];
            }
        }
        throw new IllegalArgumentException();
    }

    private static boolean a() {
        return Environment.debugOverlay;
    }
    private static boolean l() {
        return Environment.smoothScaling;
    }

    private static boolean m() {
        return Environment.soundEnabled;
    }

    /**
     * Empty by default; only d() calls it.
     */
    protected void b() {

    }

    public final void d() {
        b();
    }

    private static boolean n() {
        return Environment.fullscreen;
    }

    protected void a(int keyCode) {

    }

    protected void b(int keyCode) {

    }

    private static void o() {

    }

    private static void p() {

    }

    private static void q() {

    }

    private static void r() {

    }

    public final void e(int keyCode) {
        a(keyCode);
    }

    public final void f(int keyCode) {
        b(keyCode);
    }

    private void i(int keyCode) {

    }

    /**
     * Forwards to the abstract a(g), which every subclass must implement.
     */
    public final void b(PaintContext pc) {
        a(pc);
    }

    public final void a(int x, int y) {

    }

    public final void b(int x, int y) {

    }

    public final void c(int x, int y) {

    }

    public static void e() {
        EmulatorCore.getInstance().invalidate();
    }

    /**
     * The region is ignored and the engine is marked dirty as a whole.
     */
    private static void a(int x, int y, int width, int height) {
        EmulatorCore.getInstance().markDirty();
    }

    public static void f() {
        EmulatorCore.getInstance().waitForFrame();
    }

    public static void g() {

    }

    protected void c() {

    }

    public final void h() {
        c();
    }

    protected abstract void a(PaintContext pc);

    /**
     * Final and empty, so subclasses cannot hook this method of e.
     */
    @Override
    final protected void i() {

    }
}
