package com.telbelia.j2em.a;

import java.io.IOException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

final class UrlStreamAction implements PrivilegedExceptionAction {

    private URL url;
    private BaseLoader owner;


    /**
     * Only the URL is stored; the owner argument is not kept.
     */
    UrlStreamAction(BaseLoader owner, URL url) {
        this.url = url;
    }

    /**
     * Ejecuta el acceso
     * @return El resultado de la acción
     * @throws IOException Error accediendo al URL
     */
    public final Object run() throws IOException {
        // The caller owns the returned stream and must close it.
        return url.openStream();
    }

}
