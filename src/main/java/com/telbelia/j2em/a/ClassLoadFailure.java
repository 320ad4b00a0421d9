/*
 * Checked ClassNotFoundException subtype that carries only a message and adds no state.
 */
package com.telbelia.j2em.a;

/**
 * Subclase de ClassNotFoundException.
 */
final class ClassLoadFailure extends ClassNotFoundException {
    private static final long serialVersionUID = 1L;
    public ClassLoadFailure(String s) {
        super(s);
    }
}
