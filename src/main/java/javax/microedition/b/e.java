package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.GameFlags;

/**
 * Base class of everything that can be made the current screen.
 */
public class e {

    /**
     * Read from GameFlags, so every screen reports the same width and height.
     */
    public static int j() {
        return GameFlags.gameWidth;
    }

    public static int k() {
        return GameFlags.gameHeight;
    }

    private String a;
    private h b;

    private String a() {
        return a;
    }

    private boolean b() {
        final javax.microedition.c.a_2 app = EmulatorCore.getInstance().getApplication();
        final d display = app.p;
        // True only if this object is the engine's current screen, compared by identity.
        return this == EmulatorCore.getInstance().getDisplayable();
    }

    private void a(String name) {
        this.a = name;
    }

    /**
     * Final and empty, so subclasses cannot react to size changes through it.
     */
    public final void d(int width, int height) {
    }

    protected void i() {

    }

}
