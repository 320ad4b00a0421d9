package javax.microedition.media;

/**
 * Provides controls.
 *
 */
public interface ControlProvider {
    
    /**
     * Returns control instance. If desired control type could not be found,
     * returns null.
     * @param type control type
     * @return Control subclass instance.
     */
    public Control getControl(String type);
    
    /**
     * Returns a list containing all controls.
     * @return An array of controls.
     */
    public Control[] getControls();
}
