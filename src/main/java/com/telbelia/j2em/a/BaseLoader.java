package com.telbelia.j2em.a;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Loads the MIDlet's classes and resources: a URLClassLoader over the system class loader, to
 * which ClassPathHelper adds the MIDlet JAR. Classes are looked up in the parent first, so the
 * emulator's own API classes are shared with the MIDlet; resources in the MIDlet JAR first, then
 * in the parent.
 */
public final class BaseLoader extends URLClassLoader {

    /**
     * Created by the first getInstance() call, with the system class loader as parent.
     */
    private static BaseLoader instance;

    boolean delegateToParent = true;

    private BaseLoader(ClassLoader parent) {
        // Starts with no URLs; until the MIDlet JAR is added, every class and resource lookup
        // falls through to the parent.
        super(new URL[0], parent);
    }

    public static BaseLoader getInstance() {
        if (instance == null) {
            instance = new BaseLoader(ClassLoader.getSystemClassLoader());
        }
        return instance;
    }

    /**
     * MIDlets name resources from the root, "/icon.png"; class loaders take "icon.png".
     */
    static String normalizeName(String name) {
        return name.startsWith("/") ? name.substring(1) : name;
    }

    @Override
    public URL getResource(String name) {
        // An exception inside the privileged action gives null, the same result as a resource that
        // is not found.
        return (URL) run(new ResourceUrlAction(this, normalizeName(name)));
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        URL url = getResource(name);
        // A name with no URL gives null, and so does a URL whose stream fails to open.
        return (url == null) ? null : (InputStream) run(new UrlStreamAction(this, url));
    }

    private static Object run(PrivilegedExceptionAction action) {
        try {
            return AccessController.doPrivileged(action);
        } catch (PrivilegedActionException e) {
            return null;
        }
    }
}
