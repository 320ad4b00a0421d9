/*
 * Privileged action that resolves a resource URL through the owner's own findResource, falling
 * back to a non-null parent's getResource only when that yields null and the owner's
 * delegateToParent flag is set.
 */
package com.telbelia.j2em.a;

import java.net.URL;
import java.security.PrivilegedExceptionAction;

final class ResourceUrlAction implements PrivilegedExceptionAction {

    private String resourceName;
    private BaseLoader owner;

    ResourceUrlAction(BaseLoader owner, String resourceName) {
        this.owner = owner;
        this.resourceName = resourceName;
    }

    public final Object run() {
        URL urlResult = owner.findResource(resourceName);
        if (urlResult == null && owner.delegateToParent) {
            if (owner.getParent() != null) {
                urlResult = owner.getParent().getResource(resourceName);
            }
        }
        return urlResult;
    }
}
