/*
 * Names player events as string constants and declares a single no-argument handleEvent hook for
 * implementers. The constants are compile-time strings, so they can serve as switch labels or map
 * keys.
 */
package javax.microedition.media;

/**
 * Internal events interface.
 * 
 */
public interface PlayerEvents
{

    /**
     * Compare received event names with equals, because a name built at run time is a different
     * object from these literals even when its text matches.
     */
    public final static String EVENT_STARTED = "started";
    public final static String EVENT_STOPPED = "stopped";
    public final static String EVENT_STOPPED_AT_TIME = "stoppedAtTime";
    public final static String EVENT_END_OF_MEDIA = "endOfMedia";
    public final static String EVENT_DURATION_UPDATED = "durationUpdated";
    public final static String EVENT_DEVICE_UNAVAILABLE = "deviceUnavailable";
    public final static String EVENT_DEVICE_AVAILABLE = "deviceAvailable";
    public final static String EVENT_VOLUME_CHANGED = "volumeChanged";
    public final static String EVENT_SIZE_CHANGED = "sizeChanged";
    public final static String EVENT_ERROR = "error";
    public final static String EVENT_CLOSED = "closed";
    public final static String EVENT_RECORD_STARTED = "recordStarted";
    public final static String EVENT_RECORD_STOPPED = "recordStopped";
    public final static String EVENT_RECORD_ERROR = "recordError";
    public final static String EVENT_BUFFERING_STARTED = "bufferingStarted";
    public final static String EVENT_BUFFERING_STOPPED = "bufferingStopped";

    /**
     * Handles internal events.
     */
    public void handleEvent();
}
