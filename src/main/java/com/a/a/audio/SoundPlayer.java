package com.a.a.audio;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Sound player backed by a Java Sound clip.
 * Only data of type TYPE_CLIP is actually played.
 */
public class SoundPlayer {

    private int mType;
    private static int TYPE_UNKNOWN = 1;
    private static int TYPE_CLIP = 5;
    private int mState;
    private static int STATE_STARTED = 0;
    private static int STATE_STOPPED = 1;
    private static int STATE_CLOSED = 3;
    private Clip mClip;
    private PlayerListener mListener;

    /**
     * Creates a player for the given sound data.
     * @param data byte[] buffer containing sound data.
     * @param type int type of sound.
     */
    private SoundPlayer(byte[] data, int type) {
        mState = STATE_CLOSED;
        mType = type;
        try {
            // Other types create no clip and are only tracked through the state.
            if (type == TYPE_CLIP) {
                mClip = AudioSystem.getClip();
                // Inits context. 
                AudioInputStream ais =
                        AudioSystem.getAudioInputStream(
                        new ByteArrayInputStream(data));
                mClip.open(ais);
                // Loop facility.
                mClip.setLoopPoints(0, -1);
                mClip.setFramePosition(0);
            }
            setState(STATE_STOPPED);
        } catch (Exception e) {
            // A failed open leaves the player closed, so loop and start do nothing.
            setState(STATE_CLOSED);
            e.printStackTrace();
        }
    }

    /**
     * Creates a player without sound data; both arguments are ignored.
     */
    private SoundPlayer(int type, long flags) {
        mState = STATE_CLOSED;
        mType = TYPE_UNKNOWN;
        setState(STATE_STOPPED);
    }

    /**
     * Loads sound.
     * @param type int type of sound.
     */
    public final void load(byte[] data, int type) {
        mType = type;
        try {
            if (type == TYPE_CLIP) {
                if (mClip != null) {
                    mClip.close();
                }
                mClip = AudioSystem.getClip();
                // Inits context.
                AudioInputStream ais =
                        AudioSystem.getAudioInputStream(
                        new ByteArrayInputStream(data));
                mClip.open(ais);
                // Loop facility.
                mClip.setLoopPoints(0, -1);
                mClip.setFramePosition(0);
            }
            setState(STATE_STOPPED);
        } catch (Exception e) {
            setState(STATE_CLOSED);
            e.printStackTrace();
        }
    }

    /**
     * Resets.
     */
    public final void reset() {
        mType = TYPE_UNKNOWN;
        setState(STATE_STOPPED);
    }

    /**
     * Returns state.
     *
     * @return int state.
     */
    public final int getState() {
        return mState;
    }

    /**
     * Sets current state.
     * Used internally.
     */
    private void setState(int state) {
        // The only path that changes mState.
        if (state != mState) {
            mState = state;
        }
    }

    /**
     * Plays.
     * @param ntimes int times to loop, playback infinitely if 0 or less is passed.
     */
    public final void loop(int ntimes) {
        if (mState == STATE_CLOSED) {
            return;
        }
        if (mType == TYPE_CLIP) {
            // Clip.loop counts extra repeats, so ntimes plays are ntimes - 1 repeats; a non-positive
            // count here means forever.
            if (ntimes <= 0) {
                ntimes = Clip.LOOP_CONTINUOUSLY;
            }
            // Stopping a started clip first lets it restart from frame 0.
            if (mState == STATE_STARTED) {
                mClip.stop();
            }
            mClip.setFramePosition(0);
            mClip.loop(ntimes == Clip.LOOP_CONTINUOUSLY ? ntimes : ntimes - 1);
        }
        // Becomes started even for non-clip types, which then never play.
        setState(STATE_STARTED);
    }

    /**
     * Stops now.
     */
    public final void stop() {
        if (mState == STATE_STARTED) {
            if (mType == TYPE_CLIP) {
                mClip.stop();
            }
            setState(STATE_STOPPED);
        }
    }

    /**
     * Starts.
     */
    public final void start() {
        // Only a stopped clip can start; for other types the state stays stopped.
        if (mState == STATE_STOPPED) {
            if (mType == TYPE_CLIP) {
                mClip.start();
                setState(STATE_STARTED);
            }
        }
    }

    /**
     * Releases the clip and closes this player.
     */
    public final void close() {
        if (mType == TYPE_CLIP && mClip != null) {
            mClip.stop();
            mClip.close();
            mClip = null;
        }
        setState(STATE_CLOSED);
    }

    /**
     * Default priority.
     *
     * @return int priority.
     */
    private static int getDefaultPriority() {
        return 1;
    }

    /**
     * Get supported types.
     *
     * @return int[] sound types.
     */
    private static int[] getSupportedTypes() {
        return new int[]{TYPE_CLIP};
    }

    /**
     * Returns the flags of a sound type: 16 for TYPE_CLIP, 0 otherwise.
     *
     * @return int type flags.
     */
    private static int getTypeFlags(int type) {
        if (type == TYPE_CLIP) {
            return 16;
        }
        return 0;
    }

    /**
     * Sets a listener.
     *
     * @param pl PlayerListener object to assign to this player.
     */
    public final void setListener(PlayerListener pl) {
        mListener = pl;
    }

    public SoundPlayer() {
    }

    /**
     * Does nothing on this implementation.
     */
    private static void reservedHook() {
        return;
    }

    private static void onInit() {
    }

    private static void onPrepare() {
    }

    private static void onRelease() {
    }

    private static void onFinish() {
    }
}
