/*
 * Class loader that defines classes itself from raw bytes rather than handing loadClass to its
 * parent. A dotted name becomes a slash path ending in .class, which is looked up among the
 * resources of the loader that loaded this class; failing that, each URL of the parent is joined
 * with the path and tried as a resource name. Bytes found are defined and resolved here.
 */
package com.telbelia.j2em.a;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Truco para forzar la carga de clases desde un URL.
 */
public final class PathClassLoader extends ClassLoader {

    private PathClassLoader(ClassLoader parent) {
        super(parent);
    }

    private Class defineFromUrls(String name) {
        // The parent must be a URLClassLoader; any other parent makes this cast throw
        // ClassCastException.
        URLClassLoader ucl = (URLClassLoader)getParent();
        String path = name.replace('.','/') + ".class";
        byte[] b = readResourceBytes(path);
        if (b == null) {
            // Buscar recurso en cada URL
            for (URL url : ucl.getURLs()) {
                String urlStr = url.toString() + File.separatorChar + path;
                b = readResourceBytes(urlStr);
                if (b != null) {
                    break;
                }
            }
        }
        // With no bytes found nothing is defined and null is returned instead of throwing.
        Class c = null;
        if (b != null) {
            c = defineClass(name,b,0,b.length);
            resolveClass(c);
        }
        return c;
    }

    @Override
    public final Class loadClass(String name) {
        System.out.println("loading class '" + name + "'");
        return defineFromUrls(name);
    }

    private byte[] readResourceBytes(String name) {
        try {
            // A missing resource gives a null stream, so reading it fails inside the try and null
            // is returned.
            InputStream stream = this.getClass().getClassLoader().getResourceAsStream(name);
            // Reads to the end of the stream, whatever available() reports.
            DataInputStream dis = new DataInputStream(stream);
            byte[] data = dis.readAllBytes();
            dis.close();
            return data;
        } catch (Exception ex) {
            return null;
        }
    }
}
