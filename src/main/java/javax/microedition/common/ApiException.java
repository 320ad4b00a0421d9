package javax.microedition.common;

/**
 * Checked exception for API calls the emulator does not support.
 */
public final class ApiException extends Exception {
    public ApiException(String s) {
        // Checked, so callers must catch or declare it.
        super(s);
    }
}
