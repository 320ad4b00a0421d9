package com.telbelia.j2em.a;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public final class ClassPathHelper {
    
    private static final Class[] URL_PARAMS = new Class[]{URL.class};
    
    @SuppressWarnings("unused")
	private static void addPath(String pathString) throws IOException {
        File f = new File(pathString);
        ClassPathHelper.addFile(f);
    }

    /**
     * Makes the given file visible to the MIDlet class loader; a missing file still yields a URL
     * and is not checked here.
     */
    public static void addFile(File file) throws IOException {
        URL url = file.toURI().toURL();
        ClassPathHelper.addUrl(url);
    }

    private static void addUrl(URL u) throws IOException {
        // The MIDlet loader is a URLClassLoader on every JDK, unlike the system loader.
        URLClassLoader sysLoader = BaseLoader.getInstance();
        Class<URLClassLoader> sysClass = URLClassLoader.class;
        try {
            // addURL is protected, so it is looked up reflectively and opened with setAccessible
            // before being invoked on the MIDlet loader.
            Method method = sysClass.getDeclaredMethod("addURL",URL_PARAMS);
            method.setAccessible(true);
            method.invoke(sysLoader,new Object[]{ u });
        } catch (Throwable t) {
            // Any reflective failure is reported as a single IOException and the cause is dropped.
            throw new IOException("Error, could not add URL to MIDlet classloader");
        }
    }

}
