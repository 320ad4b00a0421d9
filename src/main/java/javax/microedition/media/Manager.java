/*
 * Chooses a Player implementation for an input stream by MIME type. createPlayer compares the type
 * without regard to case and wraps the stream in a MidiPlayer for audio/midi or a WavePlayer for
 * audio/x-wav. Any other type, including null, ends in a MediaException that names the type. Both
 * player constructors read the stream as soon as they are built.
 */
package javax.microedition.media;

import java.io.InputStream;

import sun.reflect.generics.reflectiveObjects.NotImplementedException;

public final class Manager
{

    private static String DEVICE_TONE_URL = "device://tone";

    /** Supported media types */
    private static String[] SUPPORTED_TYPES;

    static
    {
        String[] supportedTypes = new String[] {
        /**
         * WAVE audio files.
         */
        "audio/x-wav",
        "audio/basic",
        /**
         * MPEG-1 Layer 3 audio (known as MP3).
         */
        "audio/mpeg",
        /**
         * MIDI
         */
        "audio/midi",
        /**
         * Tone Sequence
         */
        "audio/x-tone-seq" };
    }

    public static Player createPlayer(InputStream stream, String mediaType)
            throws MediaException
    {
        Player player = null;

        /* Attempt to find player type */
        if ("audio/midi".equalsIgnoreCase(mediaType))
        {
            player = new MidiPlayer(stream);
        }
        else if ("audio/x-wav".equalsIgnoreCase(mediaType))
        {
            player = new WavePlayer(stream);
        }

        if (player != null)
        {
            return player;
        }
        // Reached for every unmatched type; a null mediaType gives the message "Type not
        // supported: null", since equalsIgnoreCase(null) returns false.
        throw new MediaException("Type not supported: " + mediaType);
    }

    private static Player createNullPlayer()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    private static void notImplemented()
    {
        throw new NotImplementedException();
    }
}
