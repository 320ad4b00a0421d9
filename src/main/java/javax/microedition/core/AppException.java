/*
 * Checked exception declared by resume and release; only the no-argument constructor is public.
 */
package javax.microedition.core;

public final class AppException extends Exception {
    public AppException() {}
    private AppException(String s) {
        super(s);
    }
}
