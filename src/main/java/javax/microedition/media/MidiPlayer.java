/*
 * Plays a MIDI stream through a Java Sound sequencer while tracking the Player life cycle in the
 * int field state. The constructor loads and opens everything and sets STATE_STOPPED. Start, stop,
 * reset, realize and prefetch then move state and drive the sequencer, and close releases the
 * sequencer and returns to STATE_UNREALIZED, where the state checks throw IllegalStateException.
 * Controls are found by class name with a MIDI prefix, and two static helpers build affine image
 * transforms for orientation codes 0 to 7.
 */
package javax.microedition.media;

import com.a.a.audio.PlayerListener;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.io.InputStream;

import javax.microedition.media.control.MIDIVolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;

/**
 * MIDI decoder.
 * 
 */
public class MidiPlayer implements Player {

    /* MIDI sequence. */
    private Sequence sequence;
    /* MIDI sequencer. */
    private Sequencer sequencer;
    /* State. */
    private int state;
    private PlayerListener listener;
    /**
     * Orientation codes; buildTransform matches these same numbers as literal case labels.
     */
    private static int TRANS_NONE = 0;
    private static int TRANS_MIRROR_ROT180 = 1;
    private static int TRANS_MIRROR = 2;
    private static int TRANS_ROT180 = 3;
    private static int TRANS_MIRROR_ROT270 = 4;
    private static int TRANS_ROT90 = 5;
    private static int TRANS_ROT270 = 6;
    private static int TRANS_MIRROR_ROT90 = 7;

    public MidiPlayer(InputStream is) {
        super();
        // Any failure is only printed, so state keeps its default 0, STATE_UNREALIZED, and later
        // state checks throw IllegalStateException.
        try {
            sequence = MidiSystem.getSequence(is);
            sequencer = MidiSystem.getSequencer();
            sequencer.open();
            sequencer.setSequence(sequence);
            state = STATE_STOPPED;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public final void setEventListener(PlayerListener listener) {
    }

    @Override
    public final void close() {
        // After the first close, state is STATE_UNREALIZED, so a second call does nothing.
        if (state != STATE_UNREALIZED) {
            /* Release resources. */
            if (sequencer.isRunning()) {
                sequencer.stop();
            }
            if (sequencer.isOpen()) {
                sequencer.close();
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
        // From STOPPED or STARTED, playback halts and state steps back to REALIZED, so the next
        // start rewinds through reset.
        if (state == STATE_PREFETCHED || state == STATE_REALIZED) {
            return;
        }
        if (sequencer.isRunning()) {
            sequencer.stop();
        }
        /* Set realize state. */
        state = STATE_REALIZED;
    }

    @Override
    public final String getContentType() {
        return "audio/midi";
    }

    @Override
    public final long getDuration() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        return sequencer.getMicrosecondLength();
    }

    @Override
    public final long getMediaTime() {
        /* State check. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        return sequencer.getMicrosecondPosition();
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final void reset() throws MediaException {
        // A running player is not rewound; any other realized state is stopped, moved to position
        // 0 and marked STOPPED.
        if (state == STATE_STARTED) {
            return;
        }
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        try {
            if (sequencer.isRunning()) {
                sequencer.stop();
            }
            sequencer.setMicrosecondPosition(0);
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
        // Once UNREALIZED has thrown, only REALIZED (100) is below PREFETCHED (200), so STOPPED
        // and STARTED keep their state.
        if (state < STATE_PREFETCHED) {
            state = STATE_PREFETCHED;
        }
    }

    @Override
    public final void deallocate() {
    }

    @Override
    public final void setLoopCount(int count) {
        // -1 loops forever; a count of n plays n times, n - 1 repeats of the sequencer.
        sequencer.setLoopCount(count < 0 ? Sequencer.LOOP_CONTINUOUSLY : count - 1);
    }

    @Override
    public final long setMediaTime(long time) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * UNREALIZED throws, and REALIZED and PREFETCHED rewind through reset. STOPPED has no case and
     * falls to sequencer.start, so it resumes where stop left off: after a stop at 2,000,000
     * microseconds it plays on from two seconds in.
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
                // A sequence that played to its end on its own is still STARTED: it plays again
                // from its start.
                if (sequencer.isRunning()) {
                    return;
                }
                sequencer.setMicrosecondPosition(0);
        }
        sequencer.start();
        state = STATE_STARTED;
    }

    @Override
    public final void stop() {
        /* Ensure state. */
        if (state == STATE_UNREALIZED) {
            throw new IllegalStateException();
        }
        // Allowed from REALIZED and PREFETCHED too; the position is kept, so the next start
        // resumes rather than rewinds.
        sequencer.stop();
        state = STATE_STOPPED;
    }

    /**
     * Type VolumeControl loads javax.microedition.media.control.MIDIVolumeControl, while a type
     * containing a dot skips the package prefix. The class needs a public no-argument constructor,
     * and any failure in lookup, creation, cast or attach is printed and gives null.
     */
    @Override
    public final Control getControl(String type) {
        /* Try to find control. */
        Control control = null;
        try {
            String controlClassName = ("MIDI" + type);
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
        // Each call attaches a new volume control instance.
        return new Control[] { new MIDIVolumeControl().attach(this) };
    }

    /**
     * Starting or stopping through the returned sequencer leaves state unchanged.
     */
    public final Sequencer getSequencer() {
        return sequencer;
    }

    /**
     * Leaves sequencer null and state at STATE_UNREALIZED, so the methods that reject that state
     * throw IllegalStateException.
     */
    public MidiPlayer() {
        super();
    }

    /**
     * AffineTransform applies the last-added operation first, so points are scaled, then rotated,
     * then translated. The translation moves the result back into the positive quadrant of a w by
     * h source, and an unknown code gives the identity.
     */
    private static AffineTransform buildTransform(int transformMode,
            int originalWidth, int originalHeight, boolean buildTranslation) {
        AffineTransform transform = new AffineTransform();
        switch (transformMode) {
        /* TRANS_NONE : No transformation */
        case 0:
            break;
        /*
         * TRANS_MIRROR: Reflection along the vertical axis.
         */
        case 2: {
            // With w = 10, x = 0 maps to 10 and x = 10 maps to 0.
            if (buildTranslation) {
                transform.translate(originalWidth, 0);
            }
            transform.scale(-1, 1);
            break;
        }
        /*
         * TRANS_MIRROR_ROT180 Reflection along the horizontal axis.
         */
        case 1: {
            // (x, y) becomes (x, -y), then (x, h - y): a vertical flip.
            if (buildTranslation) {
                transform.translate(0, originalHeight);
            }
            transform.rotate(Math.toRadians(180));
            transform.scale(-1, 1);
            break;
        }
        /*
         * TRANS_MIRROR_ROT270 Reflection combined with a rotation of 270
         * degrees.
         */
        case 4: {
            // (x, y) becomes (y, x), which is already non-negative, so no translation is built.
            transform.rotate(Math.toRadians(270));
            transform.scale(-1, 1);
            break;
        }
        /*
         * TRANS_MIRROR_ROT90 Reflection combined with a rotation of 90
         * degrees.
         */
        case 7: {
            // (x, y) becomes (-y, -x), then (h - y, w - x).
            if (buildTranslation) {
                transform.translate(originalHeight, originalWidth);
            }
            transform.rotate(Math.toRadians(90));
            transform.scale(-1, 1);
            break;
        }
        /*
         * TRANS_ROT90 Rotation of 90 degrees.
         */
        case 5: {
            // (x, y) becomes (-y, x), then (h - y, x), so the output is h wide and w high.
            if (buildTranslation) {
                transform.translate(originalHeight, 0);
            }
            transform.rotate(Math.toRadians(90));
            break;
        }
        /*
         * TRANS_ROT180 Rotation of 180 degrees.
         */
        case 3: {
            // (x, y) becomes (-x, -y), then (w - x, h - y).
            if (buildTranslation) {
                transform.translate(originalWidth, originalHeight);
            }
            transform.rotate(Math.toRadians(-180));
            break;
        }
        /*
         * TRANS_ROT270 Rotation of 270 degrees.
         */
        case 6: {
            // (x, y) becomes (y, -x), then (y, w - x).
            if (buildTranslation) {
                transform.translate(0, originalWidth);
            }
            transform.rotate(Math.toRadians(270));
            break;
        }
        }
        return transform;
    }

    /**
     * Calls buildTransform with true, so the translation step is included; nearest-neighbour
     * interpolation copies pixels without blending them.
     */
    public static AffineTransformOp createTransformOp(int transformMode,
            int originalWidth, int originalHeight, boolean buildTranslation) {
        AffineTransform transform = buildTransform(transformMode, originalWidth,
                originalHeight, true);
        AffineTransformOp op = new AffineTransformOp(transform,
                AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        return op;
    }
}
