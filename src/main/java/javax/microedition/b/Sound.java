package javax.microedition.b;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Audio player. Media type 5 is played through a {@link Clip}; other types only track the state.
 * States: 0 started, 1 stopped, 3 closed.
 */
public class Sound {

    private static int a = 1;
    private static int b = 2;
    private static int c = 3;
    private static int d = 4;
    private static int e = 5;
    private static int f = 6;
    private static int g = 7;
    private static int h = 8;

    private String label;
    private String longLabel;
    private int commandType;
    private int priority;
    private int m;

    /**
     * Both values share the type field: reset() sets 1, and 5 selects the Clip path in every
     * method.
     */
    private static int TYPE_UNKNOWN = 1;
    private static int TYPE_CLIP = 5;
    /**
     * Only these three states occur: 0 and 1 between start and stop, and 3 after close() or a
     * failed load.
     */
    private static int STATE_STARTED = 0;
    private static int STATE_STOPPED = 1;
    private static int STATE_CLOSED = 3;

    /**
     * Stays 0 after new Sound(), which is neither 1 nor 5, so only the state is tracked until
     * load() or reset() runs.
     */
    private int type;

    private int state;
    private com.a.a.audio.PlayerListener listener;

    private Clip clip;

    private Sound(String label, int commandType, int priority) {
        this(label, null, commandType, priority);
    }

    /**
     * A command type outside 1..8 throws IllegalArgumentException, and a null label throws
     * NullPointerException.
     */
    private Sound(String label, String longLabel, int commandType, int priority) {
        System.out.println("TODO: Command( String shortLabel, String longLabel, int commandType, int priority )");
        if (commandType > 0 && commandType <= 8) {
            this.commandType = commandType;
            this.priority = priority;
            if (label == null)
                throw new NullPointerException();
            this.label = label;
            this.longLabel = null;
        } else {
            throw new IllegalArgumentException();
        }
    }

    private String getLabel() {
        return label;
    }

    private String getLongLabel() {
        return longLabel;
    }

    private int getCommandType() {

        return commandType;
    }

    private int getPriority() {
        return priority;
    }

    private int j() {
        return m;
    }

    private void b(int value) {
        m = value;
    }

    /**
     * Only the short label is required; longLabel may be null.
     */
    private void setLabels(String shortLabel, String longLabel) {
        if (shortLabel == null)
            throw new NullPointerException();
        this.label = shortLabel;
        this.longLabel = longLabel;
    }

    private final void setCommandType(int type, int priority) {

        // Same 1..8 range as the constructor.
        if (type > 0 && type <= 8) {
            commandType = type;
            this.priority = priority;
        } else {
            throw new IllegalArgumentException();
        }

    }

    private Sound(byte[] data, int type) {
        // Starts closed, so a failed load leaves it at 3; a successful load moves it to 1.
        state = STATE_CLOSED;
        load(data, type);
    }

    private Sound(int dataType, long length) {
        state = STATE_CLOSED;
        // reset() moves the player from 3 to 1 with type 1, so it does not stay closed.
        reset();
    }

    /**
     * Loads the given audio data. For type 5 the data is opened as a clip.
     */
    public void load(byte[] data, int type) {
        // Only type 5 gets a Clip, and the others only track state.
        this.type = type;

        try {
            if (type == TYPE_CLIP) {
                // Any failure while getting or opening the clip moves the player to 3, where play
                // calls return at once.
                if (clip != null)
                    clip.close();
                clip = AudioSystem.getClip();
                // The bytes must be in a format AudioSystem recognizes, such as WAV; null data
                // also ends in state 3.
                final AudioInputStream ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
                clip.open(ais);
                // The end point -1 means the last frame, so the whole clip loops.
                clip.setLoopPoints(0, -1);
                clip.setFramePosition(0);
            }
            // Types other than 5 reach 1 here without opening anything.
            setState(STATE_STOPPED);
        } catch (Exception e) {
            setState(STATE_CLOSED);
            e.printStackTrace();
        }
    }

    public void reset() {
        // Sets type 1 and state 1, so later calls only track the state.
        type = TYPE_UNKNOWN;
        setState(STATE_STOPPED);
    }

    /**
     * @return the current state
     */
    public int getState() {
        return state;
    }

    private void setState(int newState) {
        if (newState != state) {
            this.state = newState;
        }
    }

    /**
     * Plays the clip from the start, looping it the given number of times
     * or endlessly if the count is not positive.
     */
    public void loop(int numLoops) {

        // Check if closed
        if (state == STATE_CLOSED)
            return;

        // Clip.loop(n) plays n more times after the first pass, so n plays loop n - 1 times; 0 or less
        // loops endlessly.
        if (type == TYPE_CLIP) {
            if (numLoops <= 0)
                numLoops = Clip.LOOP_CONTINUOUSLY;

            // Stopping and rewinding makes a replay start from frame 0.
            if (state == STATE_STARTED)
                clip.stop();

            clip.setFramePosition(0);
            // For example, numLoops 3 calls clip.loop(2), three passes in all; numLoops 1 calls
            // clip.loop(0), a single pass.
            clip.loop(numLoops == Clip.LOOP_CONTINUOUSLY ? numLoops : numLoops - 1);
        }

        // Non-clip types move to 0 as well, as state only.
        setState(STATE_STARTED);

    }

    /**
     * Stops the clip if it is playing.
     */
    public void stop() {

        // Clip.stop keeps the position, so start() resumes from where it stopped.
        if (state == STATE_STARTED) {
            if (type == TYPE_CLIP) {
                clip.stop();
            }
            // A player in state 1 or 3 is left as it is.
            setState(STATE_STOPPED);
        }
    }

    /**
     * Resumes the clip if it is stopped.
     */
    public void start() {
        // Only a stopped clip resumes; a non-clip player stays at 1.
        if (state == STATE_STOPPED && type == TYPE_CLIP) {
            clip.start();
            setState(STATE_STARTED);
        }
    }

    /**
     * Stops and releases the clip and moves to the closed state.
     */
    public void close() {
        // The clip is closed and dropped, and only a new load(byte[], int) brings the player out of
        // state 3.
        if (type == TYPE_CLIP && clip != null) {
            clip.stop();
            clip.close();
            clip = null;
        }
        // Runs for every type, so any player ends in state 3.
        setState(STATE_CLOSED);
    }

    private static void reservedHook() {

    }

    private static int getDefaultPriority() {
        return 1;
    }

    private static int getTypeFlags(int type) {
        if (type == TYPE_CLIP) {
            return 0x10;
        }
        return 0;
    }

    private static int[] getSupportedTypes() {
        // Lists only type 5, the one type that load() plays.
        return new int[]{TYPE_CLIP};
    }

    /**
     * Sets the listener for this player.
     *
     * @param listener the listener, or null to unset it.
     */
    public void setListener(com.a.a.audio.PlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Leaves state at its default 0, which is the started state, and type at 0.
     */
    public Sound() {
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
