package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;

/**
 * Static access to the screen shown by the running application.
 */
public final class Display {
    private static int a = 3;
    private static int b = 2;
    private static int c_2 = 0;
    private static int d = 1;
    private static int e = 2;
    private static int f = 3;
    private static int g = 4;
    private static int h = 5;
    private static int i = 1;

    /**
     * Tasks go to the engine's queue instead of running directly.
     */
    private static void callSerially(Runnable r) {
        EmulatorCore.getInstance().postTask(r);
    }

    /**
     * Gets the screen that is currently shown.
     *
     * @return the current screen
     */
    public static Displayable getCurrent() {
        // The current screen is held by EmulatorCore, so every Display sees the same one.
        return EmulatorCore.getInstance().getDisplayable();
    }

    /**
     * Gets the display object held by an application.
     *
     * @param app the application
     * @return the display object of the application
     */
    public static Display getDisplay(javax.microedition.core.Application app) {
        // Reads the application's display field; a null app throws NullPointerException.
        return app.display;
    }

    private static boolean isVibrationEnabled() {
        return Environment.vibrationEnabled;
    }

    private static int c() {
        return 0xFF;
    }

    private static int numColors() {
        // 16777216 is 2 to the 24th, the number of 24-bit RGB colours.
        return 16777216;
    }

    /**
     * Makes the given screen the current one.
     *
     * @param surface the screen to show
     */
    public static void setCurrent(Displayable surface) {
        // Replaces the engine-wide screen; the previous one is not kept here.
        EmulatorCore.getInstance().setDisplayable(surface);
    }

    private static boolean e() {
        return true;
    }
}
