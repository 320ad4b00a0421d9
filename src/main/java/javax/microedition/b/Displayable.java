package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;

/**
 * Base class of everything that can be made the current screen.
 */
public class Displayable {

    /**
     * Read from Environment, so every screen reports the same height and width.
     */
    public static int getHeight() {
        return Environment.screenHeight;
    }

    public static int getWidth() {
        // Same source as getHeight(); both stay 0 until EmulatorCore sets the screen size.
        return Environment.screenWidth;
    }

    /**
     * Kept per instance, while width and height are shared by all screens.
     */
    private String name;
    private javax.microedition.graphics.Bitmap image;

    private String getName() {
        return name;
    }

    private boolean isShown() {
        // True only if this object is the engine's current screen, compared by identity.
        return this == EmulatorCore.getInstance().getDisplayable();
    }

    private void setName(String name) {
        this.name = name;
    }

    /**
     * Final and empty, so subclasses cannot react to size changes through it.
     */
    public final void sizeChanged(int width, int height) {
    }

    /**
     * Empty hook; Canvas overrides it as final, so only subclasses that are not Canvas can hook
     * it.
     */
    protected void i() {

    }

}
