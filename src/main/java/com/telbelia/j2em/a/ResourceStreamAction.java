/*
 * Privileged action that, when run, returns the owner loader's resource stream for the name after
 * passing it through BaseLoader.normalizeName.
 */
package com.telbelia.j2em.a;

import java.security.PrivilegedExceptionAction;

final class ResourceStreamAction implements PrivilegedExceptionAction {

    private String resourceName;
    private BaseLoader owner;

    ResourceStreamAction(BaseLoader owner, String resourceName) {
        this.owner = owner;
        this.resourceName = resourceName;
    }

    public final Object run() {
        return owner.getResourceAsStream(BaseLoader.normalizeName(resourceName));
    }
}
