/*
 * Plays MIDI and WAV players from Manager.createPlayer and two Clip-backed sound classes, checking
 * states, media time, loop counts and volume by sleeping against the clips' lengths. The wav and
 * midi helpers make fresh input for each player, so no test shares a player with another.
 */
package javax.microedition.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

import org.junit.Test;

import com.a.a.audio.SoundPlayer;

/** Media players and sound clips, played on the stand-in sound device of stubs/. */
public class SoundTest {
    /** A 0.2 second silent WAV file. */
    static byte[] wav() throws Exception {
        // 8000 frames a second of one signed 8-bit little-endian sample each: 1600 zero bytes last
        // 1600 / 8000 = 0.2 s.
        AudioFormat format = new AudioFormat(8000f, 8, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[1600]), format, 1600), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    static InputStream midi() {
        // A new stream per call, so each player reads the file from its start; a missing resource
        // gives null.
        return SoundTest.class.getResourceAsStream("/title.mid");
    }

    @Test
    public void playersGoThroughTheirStatesAndPlayAtRealPace() throws Exception {
        Player[] players = {Manager.createPlayer(midi(), "audio/midi"), Manager.createPlayer(new ByteArrayInputStream(wav()), "audio/x-wav")};
        // Expected durations in microseconds, the unit of getDuration and getMediaTime; the checks
        // allow 20 ms either way.
        long[] lengths = {500000, 200000};
        for (int i = 0; i < 2; i++) {
            Player p = players[i];
            assertEquals(Player.STATE_STOPPED, p.getState());
            assertEquals(lengths[i], p.getDuration(), 20000);
            p.realize();
            assertEquals(Player.STATE_REALIZED, p.getState());
            p.prefetch();
            assertEquals(Player.STATE_PREFETCHED, p.getState());
            p.start();
            assertEquals(Player.STATE_STARTED, p.getState());
            Thread.sleep(100);
            p.stop();
            long t = p.getMediaTime();
            // After 100 ms of play the time must be at least 50 ms yet short of the whole length,
            // so it follows the clock instead of jumping to the end.
            assertTrue("media time advanced: " + t, t >= 50000 && t < lengths[i]);
            Thread.sleep(100);
            assertEquals(t, p.getMediaTime());
            p.reset();
            assertEquals(0, p.getMediaTime());
            p.close();
            assertEquals(Player.STATE_UNREALIZED, p.getState());
        }
    }

    @Test
    public void loopCountPlaysThatManyTimesOrForever() throws Exception {
        MidiPlayer once = (MidiPlayer) Manager.createPlayer(midi(), "audio/midi");
        WavePlayer twice = (WavePlayer) Manager.createPlayer(new ByteArrayInputStream(wav()), "audio/x-wav");
        WavePlayer ever = (WavePlayer) Manager.createPlayer(new ByteArrayInputStream(wav()), "audio/x-wav");
        // The counts ask for one play, two plays and endless play.
        once.setLoopCount(1);
        twice.setLoopCount(2);
        ever.setLoopCount(-1);
        once.start();
        twice.start();
        ever.start();
        Thread.sleep(300);
        assertTrue(once.getSequencer().isRunning());
        assertTrue(twice.getClip().isRunning());
        // At 800 ms the single 0.5 s MIDI and the two 0.2 s WAV plays, 0.4 s, are over, while the
        // endless clip still runs.
        Thread.sleep(500);
        assertFalse(once.getSequencer().isRunning());
        assertFalse(twice.getClip().isRunning());
        assertTrue(ever.getClip().isRunning());
        // started again after playing out, each plays again
        once.start();
        twice.start();
        assertTrue(once.getSequencer().isRunning());
        assertTrue(twice.getClip().isRunning());
    }

    @Test(expected = MediaException.class)
    public void anUnsupportedTypeIsRefused() throws Exception {
        // Only audio/midi and audio/x-wav are used here; this type must make createPlayer throw
        // MediaException.
        Manager.createPlayer(new ByteArrayInputStream(new byte[0]), "audio/mpeg");
    }

    @Test
    public void volumeControlsSetReadAndMute() throws Exception {
        Player[] players = {Manager.createPlayer(midi(), "audio/midi"), Manager.createPlayer(new ByteArrayInputStream(wav()), "audio/x-wav")};
        for (Player p : players) {
            VolumeControl volume = (VolumeControl) p.getControl("VolumeControl");
            // setLevel hands back the level it applied; a level of 20 may read back one off.
            assertEquals(100, volume.setLevel(100));
            assertEquals(100, volume.getLevel());
            volume.setLevel(20);
            assertEquals(20, volume.getLevel(), 1);
            assertFalse(volume.isMuted());
            volume.mute();
            assertTrue(volume.isMuted());
            p.close();
        }
    }

    /**
     * getDeclaredField looks only at the object's own class, so the field must be declared there,
     * not inherited.
     */
    static Clip clip(Object player, String field) throws Exception {
        Field f = player.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (Clip) f.get(player);
    }

    @Test
    public void soundClipsPlayNTimesOrForeverStopResumeAndClose() throws Exception {
        SoundPlayer sound = new SoundPlayer();
        javax.microedition.b.Sound same = new javax.microedition.b.Sound();
        sound.load(wav(), 5);
        same.load(wav(), 5);
        // These classes report state 1 when loaded, 0 while playing and 3 once closed.
        assertEquals(1, sound.getState());
        assertEquals(1, same.getState());
        // loop(2) must be over within 700 ms, while loop(0) keeps the other clip running past
        // that, longer than one 0.2 s play.
        sound.loop(2);
        same.loop(0);
        assertEquals(0, sound.getState());
        assertEquals(0, same.getState());
        Thread.sleep(300);
        assertTrue(clip(sound, "mClip").isRunning());
        Thread.sleep(400);
        assertFalse(clip(sound, "mClip").isRunning());
        assertTrue(clip(same, "clip").isRunning());

        // stop and start pause and resume the same clip and move the state between 1 and 0.
        same.stop();
        assertEquals(1, same.getState());
        assertFalse(clip(same, "clip").isRunning());
        same.start();
        assertEquals(0, same.getState());
        assertTrue(clip(same, "clip").isRunning());
        // The clips are taken before close so isOpen can still be checked after the players let
        // them go.
        Clip soundClip = clip(sound, "mClip"), sameClip = clip(same, "clip");
        same.close();
        sound.close();
        assertFalse(soundClip.isOpen() || sameClip.isOpen());
        // closing again does nothing
        same.close();
        sound.close();
        assertEquals(3, same.getState());
        assertEquals(3, sound.getState());
    }
}
