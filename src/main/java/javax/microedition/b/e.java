package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;

/**
 * Base class of everything that can be made the current screen.
 */
public class e {

    /**
     * Read from Environment, so every screen reports the same height, j(), and width, k().
     */
    public static int j() {
        return Environment.screenHeight;
    }

    public static int k() {
        return Environment.screenWidth;
    }

    private String a;
    private javax.microedition.graphics.Bitmap b;

    private String a() {
        return a;
    }

    private boolean b() {
        final javax.microedition.core.Application app = EmulatorCore.getInstance().getApplication();
        final d display = app.sprite;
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
