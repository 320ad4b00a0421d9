/*
 * Base for an emulated application: subclasses supply startApp, pauseApp and destroyApp, and the
 * final resume and release methods run startApp and destroyApp. Each instance gets its own
 * Display, and release drops that reference after destroyApp returns. Static helpers read manifest
 * attributes and stop the emulator through the shared EmulatorCore instance.
 */
package javax.microedition.core;

import com.telbelia.j2em.EmulatorCore;

import javax.microedition.common.ApiException;

public abstract class Application {
    public javax.microedition.b.Display display = new javax.microedition.b.Display();

    private static String getAttribute(String attrName) {
        return EmulatorCore.getInstance().getManifestAttribute(attrName);
    }

    public static void shutdown() {
        EmulatorCore.getInstance().stop();
    }

    protected abstract void startApp();
    protected abstract void pauseApp();
    protected abstract void destroyApp();
    private static boolean checkSupport() throws ApiException {
        throw new ApiException("Not implemented");
    }
    private static int defaultValue() { return 1; }
    public final void resume() throws AppException { startApp(); }
    public final void release(boolean force) throws AppException { destroyApp(); this.display = null; }
}
