package javax.microedition.media;

/**
 * Player controls.
 *
 */
public interface Control {

    /**
     * Requests control to attach to target player.
     * @param player player target to attach to
     * @return Control instance representing attached reference
     */
    public Control attach(Player player);
}
