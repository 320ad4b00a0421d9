package javax.microedition.b;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Audio player. Media type 5 is played through a {@link Clip}; other types only track the state.
 * States: 0 started, 1 stopped, 3 closed.
 */
public class b {

    private static int a = 1;
    private static int b = 2;
    private static int c = 3;
    private static int d = 4;
    private static int e = 5;
    private static int f = 6;
    private static int g = 7;
    private static int h = 8;

    private String i;
    private String j;
    private int k;
    private int l;
    private int m;

    private static int n = 1;
    private static int o = 5;
    private static int p = 0;
    private static int q = 1;
    private static int r = 3;

    private int s;

    private int t;
    private com.a.a.audio.PlayerListener u;

    private Clip v;

    private b(String type, int priority, int other) {
        this(type, null, priority, other);
    }

    /**
     * A priority outside 1..8 throws IllegalArgumentException, and a null type throws
     * NullPointerException.
     */
    private b(String type, String longLabel, int priority, int other) {
        System.out.println("TODO: Command( String shortLabel, String longLabel, int commandType, int priority )");
        if (priority > 0 && priority <= 8) {
            this.k = priority;
            this.l = other;
            if (type == null)
                throw new NullPointerException();
            i = type;
            j = null;
        } else {
            throw new IllegalArgumentException();
        }
    }

    private String f() {
        return i;
    }

    private String g() {
        return j;
    }

    private int h() {

        return k;
    }

    private int i() {
        return l;
    }

    private int j() {
        return m;
    }

    private void b(int value) {
        m = value;
    }

    private void a(String shortLabel, String longLabel) {
        if (shortLabel == null)
            throw new NullPointerException();
        this.i = shortLabel;
        this.j = longLabel;
    }

    private final void a(int type, int priority) {

        // Same 1..8 range as the constructor.
        if (type > 0 && type <= 8) {
            k = type;
            this.l = priority;
        } else {
            throw new IllegalArgumentException();
        }

    }

    private b(byte[] data, int type) {
        // Starts closed, so a failed load leaves it at 3; a successful load moves it to 1.
        t = 3;   // Closed
        a(data, type);
    }

    private b(int dataType, long length) {
        t = 3;
        a();
    }

    /**
     * Loads the given audio data. For type 5 the data is opened as a clip.
     */
    public void a(byte[] data, int type) {
        // s holds the media type; only type 5 gets a Clip, and the others only track state.
        s = type;

        try {
            if (type == 5) {
                // Any failure while getting or opening the clip moves the player to 3, where play
                // calls return at once.
                if (v != null)
                    v.close();
                v = AudioSystem.getClip();
                final AudioInputStream ais = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
                v.open(ais);
                // The end point -1 means the last frame, so the whole clip loops.
                v.setLoopPoints(0, -1);
                v.setFramePosition(0);
            }
            c(1);    // Realized
        } catch (Exception e) {
            c(3);  // Closed
            e.printStackTrace();
        }
    }

    public void a() {
        s = 1;
        c(1);    // Realized
    }

    /**
     * @return the current state
     */
    public int b() {
        return t;
    }

    private void c(int newState) {
        if (newState != t) {
            this.t = newState;
        }
    }

    /**
     * Plays the clip from the start, looping it the given number of times
     * or endlessly if the count is not positive.
     */
    public void a(int numLoops) {

        // Check if closed
        if (t == 3)
            return;

        // Clip.loop(n) plays n more times after the first pass, so n plays loop n - 1 times; 0 or less
        // loops endlessly.
        if (s == 5) {
            if (numLoops <= 0)
                numLoops = Clip.LOOP_CONTINUOUSLY;

            // Stopping and rewinding makes a replay start from frame 0.
            if (t == 0)
                v.stop();

            v.setFramePosition(0);
            v.loop(numLoops == Clip.LOOP_CONTINUOUSLY ? numLoops : numLoops - 1);
        }

        // Non-clip types move to 0 as well, as state only.
        c(0);    // STARTED

    }

    /**
     * Stops the clip if it is playing.
     */
    public void c() {

        // Clip.stop keeps the position, so d() resumes from where it stopped.
        if (t == 0) {   // STARTED
            if (s == 5) {
                v.stop();
            }
            c(1);    // PAUSED
        }
    }

    /**
     * Resumes the clip if it is stopped.
     */
    public void d() {
        // Only a stopped clip resumes; a non-clip player stays at 1.
        if (t == 1 && s == 5) {
            v.start();
            c(0);    // STARTED
        }
    }

    /**
     * Stops and releases the clip and moves to the closed state.
     */
    public void e() {
        // The clip is closed and dropped, and only a new a(byte[], int) brings the player out of
        // state 3.
        if (s == 5 && v != null) {
            v.stop();
            v.close();
            v = null;
        }
        c(3);    // CLOSED
    }

    private static void k() {

    }

    private static int l() {
        return 1;
    }

    private static int d(int type) {
        if (type == 5) {
            return 0x10;
        }
        return 0;
    }

    private static int[] m() {
        return new int[]{5};
    }

    /**
     * Sets the listener for this player.
     *
     * @param listener the listener, or null to unset it.
     */
    public void a(com.a.a.audio.PlayerListener listener) {
        this.u = listener;
    }

    public b() {
    }

    private static void n() {

    }

    private static void o() {

    }

    private static void p() {

    }

    private static void q() {

    }

}
