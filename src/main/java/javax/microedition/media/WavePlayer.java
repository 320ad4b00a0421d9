/*
 * Plays WAV audio through a Java Sound Clip that holds the whole decoded stream, using the same
 * int state model as the MIDI player. The constructor opens the clip and sets STATE_STOPPED.
 * Start, stop, reset, realize and prefetch then move state and drive the clip, and close returns
 * the player to STATE_UNREALIZED. setLoopCount only stores the loop count, which is applied when
 * start calls clip.loop.
 */
package javax.microedition.media;

import com.a.a.audio.PlayerListener;

import java.io.BufferedInputStream;
import java.io.InputStream;

import javax.microedition.media.control.WaveVolumeControl;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * WAVE audio player.
 * 
 * 
 */
public final class WavePlayer implements Player {

    /** Audio stream. */
    private AudioInputStream audioStream;
    /** Clip. */
    private Clip clip;
    /** State. */
    private int state;
    private PlayerListener listener;
    /**
     * Number of loops for playback. Set with setLoopCount method(s).
     */
    private int loopCount;

    public WavePlayer(InputStream is) {
        super();

        /* Create audio stream and clip. */
        try {
            // AudioSystem.getAudioInputStream needs a stream that supports mark and reset to probe
            // the file format, and BufferedInputStream provides that.
            if (!(is instanceof BufferedInputStream)) {
                /* Have to make it a buffered input stream. */
                is = new BufferedInputStream(is);
            }
            audioStream = AudioSystem.getAudioInputStream(is);
            audioStream.getFormat();
            clip = AudioSystem.getClip();

            clip.open(audioStream);
            // An end point of -1 means the last frame, so each loop covers the whole clip.
            clip.setLoopPoints(0, -1);
            // Zero extra loops, so start plays the clip once until setLoopCount changes it.
            loopCount = 0;
            state = Player.STATE_STOPPED;
        } catch (Exception ex) {
            // Errors are only printed; state then stays 0, STATE_UNREALIZED, so state-checked
            // calls throw IllegalStateException.
            ex.printStackTrace();
        }
    }

    @Override
    public final void setEventListener(PlayerListener listener) {
    }

    @Override
    public final void close() {
        if (state != STATE_UNREALIZED) {
            /* Release resources. */
            if (clip.isRunning()) {
                clip.stop();
            }
            if (clip.isOpen()) {
                clip.close();
            }
            state = STATE_UNREALIZED;
        }
    }

    @Override
    public final void realize() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        // From STOPPED or STARTED, the clip halts and state steps back to REALIZED, so the next
        // start rewinds through reset.
        if (state == STATE_PREFETCHED || state == STATE_REALIZED) {
            return;
        }
        if (clip.isRunning()) {
            clip.stop();
        }
        /* Set realize state. */
        state = STATE_REALIZED;
    }

    @Override
    public final String getContentType() {
        return "audio/x-wav";
    }

    @Override
    public final long getDuration() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        return clip.getMicrosecondLength();
    }

    @Override
    public final long getMediaTime() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        return clip.getMicrosecondPosition();
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void reset() throws MediaException {
        // A running player is not rewound; any other state is stopped, set to frame 0 and marked
        // STOPPED.
        if (state == STATE_STARTED) {
            return;
        }
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        try {
            if (clip.isRunning()) {
                clip.stop();
            }
            clip.setFramePosition(0);
            state = STATE_STOPPED;
        } catch (Exception e) {
            throw new MediaException(e.getMessage());
        }
    }

    @Override
    public final void prefetch() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        if (state < STATE_PREFETCHED) {
            state = STATE_PREFETCHED;
        }
    }

    @Override
    public final void deallocate() {
    }

    @Override
    public final void setLoopCount(int count) {
        // -1 loops forever; a count of n plays n times, n - 1 repeats of the clip.
        loopCount = count < 0 ? Clip.LOOP_CONTINUOUSLY : count - 1;
    }

    @Override
    public final long setMediaTime(long time) {
        /* State check. */
        if (state == STATE_REALIZED || state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        clip.setMicrosecondPosition(time);
        return clip.getMicrosecondPosition();
    }

    /**
     * UNREALIZED throws, and REALIZED and PREFETCHED rewind first. STOPPED has no case, so it
     * resumes at the frame where stop left it.
     */
    @Override
    public final void start() throws MediaException {
        /* Ensure right state. */
        switch (state) {
            case STATE_UNREALIZED:
                throw new IllegalStateException();
            case STATE_REALIZED:
            case STATE_PREFETCHED:
                reset();
                break;
            case STATE_STARTED:
                // A clip that played to its end on its own is still STARTED: it plays again from
                // its start.
                if (clip.isRunning()) {
                    return;
                }
                clip.setFramePosition(0);
        }
        // Uses loop rather than start so the stored count applies; a count changed during playback
        // takes effect only at the next start.
        clip.loop(loopCount);
        state = STATE_STARTED;
    }

    @Override
    public final void stop() {
        /* Ensure state. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        // Keeps the frame position and always ends in STOPPED.
        clip.stop();
        state = STATE_STOPPED;
    }

    /**
     * Looks up the class by name as the MIDI player does, but with a Wave prefix: VolumeControl
     * becomes javax.microedition.media.control.WaveVolumeControl. Failures are printed and give
     * null.
     */
    @Override
    public final Control getControl(String type) {
        /* Try to find control. */
        Control control = null;
        try {
            String controlClassName = ("Wave" + type);
            if (controlClassName.indexOf('.') == -1) {
                controlClassName = "javax.microedition.media.control."
                        + controlClassName;
            }
            Class controlClass = Class.forName(controlClassName);
            control = ((Control) controlClass.newInstance()).attach(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return control;
    }

    @Override
    public final Control[] getControls() {
        return new Control[] { new WaveVolumeControl().attach(this) };
    }

    /**
     * Returns the clip itself; calls made through it leave state unchanged.
     */
    public final Clip getClip() {
        return clip;
    }
}
