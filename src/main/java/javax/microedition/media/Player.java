package javax.microedition.media;

import com.a.a.audio.PlayerListener;

/**
 * Player interface represents abstract media source.
 */
public interface Player extends ControlProvider {

    /** Used to denote a value which was not retrieved. */
    final public static long TIME_UNKNOWN = -1;

    /** Logical states of a player. */
    final public static int STATE_REALIZED = 100;
    /**
     * States are ordered REALIZED < PREFETCHED < STOPPED < STARTED, and players compare them
     * numerically, so keep that order.
     */
    final public static int STATE_PREFETCHED = 200;
    final public static int STATE_STOPPED = 300;
    final public static int STATE_STARTED = 400;
    /**
     * Zero, so a player whose state field was never assigned counts as unrealized.
     */
    final public static int STATE_UNREALIZED = 0;

    /**
     * Sets a listener which gets invoked when events are available.
     * 
     * @param listener
     */
    public void setEventListener(PlayerListener listener);

    /**
     * Closes Player to free associated resources.
     */
    public void close();

    /**
     * Makes sure all resources are in place to start the Player.
     */
    public void realize();

    /**
     * Returns MIME type for the player.
     * 
     * @return MIME type.
     */
    public String getContentType();

    /**
     * Returns duration of the data.
     */
    public long getDuration();

    /**
     * Returns current media time.
     */
    public long getMediaTime();

    /**
     * Returns state of the player.
     */
    public int getState();

    /**
     * Resets Player to the beginning of the media.
     * 
     * @throws MediaException
     */
    public void reset() throws MediaException;

    /**
     * Acquires resources and buffers data.
     */
    public void prefetch();

    /**
     * Releases the resources used by the Player.
     */
    public void deallocate();

    /**
     * Sets to loop playback count.
     * 
     * @param count
     */
    public void setLoopCount(int count);

    /**
     * Sets position of media.
     * 
     * @param mediaTime
     */
    public long setMediaTime(long mediaTime);

    /**
     * Starts playing.
     * 
     * @throws MediaException
     */
    public void start() throws MediaException;

    public void stop();
}
