/*
 * Provides one shared Java Sound mixer that hands out new source data lines and clips, which track
 * their play position from the system clock and send their audio nowhere.
 */
package soundstub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * STAND-IN SOUND DEVICE, not part of the product: these machines have no audio device. A Java
 * Sound mixer whose source data lines and clips take audio at its real pace and discard it, so
 * sequencers, synthesizers and clips open, play and end as on a real device, in silence.
 */
public final class StubMixerProvider extends MixerProvider {

    static final Mixer.Info INFO = new Mixer.Info("Stand-in mixer", "Stand-in", "Discards audio at real pace", "1") { };
    private static final StubMixer MIXER = new StubMixer();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] { INFO };
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info == null || info.equals(INFO)) {
            return MIXER;
        }
        throw new IllegalArgumentException("not this provider's mixer: " + info);
    }

    static final AudioFormat DEFAULT = new AudioFormat(44100f, 16, 2, true, false);

    /** Common state of the stand-in lines: open, format, and time-based playback position. */
    abstract static class StubLine implements DataLine {
        AudioFormat format = DEFAULT;
        boolean open;
        boolean running;

        public boolean isOpen() { return open; }
        public void open() throws javax.sound.sampled.LineUnavailableException { open = true; }
        public void close() { running = false; open = false; }
        public AudioFormat getFormat() { return format; }
        public boolean isRunning() { return running; }
        public boolean isActive() { return isRunning(); }
        /**
         * Flushing does nothing here, so the queued bytes still count toward available and drain,
         * unlike a Java Sound SourceDataLine, whose flush discards its queued data.
         */
        public void flush() { }
        public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
        public int getFramePosition() { return (int) getLongFramePosition(); }
        public long getMicrosecondPosition() { return (long) (getLongFramePosition() * 1e6 / format.getFrameRate()); }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) {
            for (Control c : getControls()) if (c.getType() == type) return true;
            return false;
        }
        public Control getControl(Control.Type type) {
            for (Control c : getControls()) if (c.getType() == type) return c;
            throw new IllegalArgumentException("unsupported control: " + type);
        }
        /**
         * Listeners are ignored here, so no OPEN, START, STOP or CLOSE LineEvent ever arrives,
         * unlike Java Sound lines, which send these events to their registered listeners.
         */
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }

    /** A source data line whose write blocks while its buffer is full, as a device draining it would. */
    static final class StubSourceDataLine extends StubLine implements SourceDataLine {
        private int bufferSize;
        private long written;
        private long startNanos;

        public void open(AudioFormat fmt, int size) {
            format = fmt;
            bufferSize = size > 0 ? size : (int) (fmt.getFrameRate() * fmt.getFrameSize() / 2);
            written = 0;
            startNanos = System.nanoTime();
            open = true;
        }
        public void open(AudioFormat fmt) { open(fmt, AudioSystem.NOT_SPECIFIED); }
        public void start() { running = true; }
        /**
         * Stopping only clears the running flag, and the clock-based position in bytesPlayed keeps
         * advancing while stopped, unlike a stopped Java Sound line, which stops consuming queued
         * data.
         */
        public void stop() { running = false; }
        public int getBufferSize() { return bufferSize; }
        public Line.Info getLineInfo() { return new DataLine.Info(SourceDataLine.class, format); }
        private long bytesPlayed() {
            double bytesPerSecond = format.getFrameRate() * format.getFrameSize();
            return Math.min(written, (long) ((System.nanoTime() - startNanos) / 1e9 * bytesPerSecond));
        }
        public long getLongFramePosition() { return bytesPlayed() / format.getFrameSize(); }
        public int available() { return (int) Math.max(0, bufferSize - (written - bytesPlayed())); }
        public void drain() { sleepUntilQueuedBelow(0); }
        public int write(byte[] b, int off, int len) {
            if (written < bytesPlayed()) {
                // the line ran dry: playback restarts from now
                startNanos = System.nanoTime() - (long) (written / (format.getFrameRate() * format.getFrameSize()) * 1e9);
            }
            written += len;
            sleepUntilQueuedBelow(bufferSize);
            return len;
        }
        private void sleepUntilQueuedBelow(long queued) {
            while (open && written - bytesPlayed() > queued) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** A clip that holds its data and moves its position with the clock while it runs. */
    static final class StubClip extends StubLine implements Clip {
        private byte[] data = new byte[0];
        private int frameLength;
        private long startFrame;
        private long startNanos;
        private int loopStart;
        private int loopEnd = -1;
        private int loops;
        private final FloatControl gain = new FloatControl(FloatControl.Type.MASTER_GAIN, -80f, 6.0206f, 0.01f, -1, 0f, "dB") { };
        private final BooleanControl mute = new BooleanControl(BooleanControl.Type.MUTE, false) { };

        public void open(AudioFormat fmt, byte[] bytes, int off, int len) {
            format = fmt;
            data = java.util.Arrays.copyOfRange(bytes, off, off + len);
            frameLength = len / fmt.getFrameSize();
            loopStart = 0;
            loopEnd = frameLength - 1;
            startFrame = 0;
            open = true;
        }
        public void open(AudioInputStream stream) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            byte[] bytes = out.toByteArray();
            open(stream.getFormat(), bytes, 0, bytes.length);
        }
        public Line.Info getLineInfo() { return new DataLine.Info(Clip.class, format); }
        public Control[] getControls() { return new Control[] { gain, mute }; }
        public int getBufferSize() { return data.length; }
        public int available() { return 0; }
        public int getFrameLength() { return frameLength; }
        public long getMicrosecondLength() { return (long) (frameLength * 1e6 / format.getFrameRate()); }

        /** Where playback is now: the start frame plus the frames played since, through the loops. */
        public long getLongFramePosition() {
            if (!running) {
                return startFrame;
            }
            long p = startFrame + (long) ((System.nanoTime() - startNanos) / 1e9 * format.getFrameRate());
            long span = loopEnd + 1 - loopStart;
            if (loops != 0 && span > 0 && p > loopEnd) {
                long passes = (p - loopEnd - 1) / span + 1;
                p = (loops == LOOP_CONTINUOUSLY || passes <= loops) ? loopStart + (p - loopEnd - 1) % span : p - loops * span;
            }
            if (p >= frameLength) {
                startFrame = frameLength;
                running = false;
                return frameLength;
            }
            return p;
        }
        public boolean isRunning() {
            getLongFramePosition();
            return running;
        }
        public void setFramePosition(int frames) {
            startFrame = Math.max(0, Math.min(frames, frameLength));
            startNanos = System.nanoTime();
        }
        public void setMicrosecondPosition(long micros) { setFramePosition((int) (micros * format.getFrameRate() / 1e6)); }
        public void setLoopPoints(int start, int end) {
            loopStart = start;
            loopEnd = (end == -1) ? frameLength - 1 : end;
        }
        public void start() {
            if (!running && open) {
                if (startFrame >= frameLength) {
                    startFrame = 0;
                }
                startNanos = System.nanoTime();
                running = true;
            }
        }
        public void loop(int count) {
            stop();
            loops = count;
            start();
        }
        public void stop() {
            startFrame = getLongFramePosition();
            running = false;
            loops = 0;
        }
        public void drain() {
            while (isRunning() && loops != LOOP_CONTINUOUSLY) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** The mixer: any number of source data lines and clips, no target lines. */
    static final class StubMixer implements Mixer {
        private final Line.Info[] sources = {
            new DataLine.Info(SourceDataLine.class, DEFAULT), new DataLine.Info(Clip.class, DEFAULT)
        };

        public Mixer.Info getMixerInfo() { return INFO; }
        public Line.Info[] getSourceLineInfo() { return sources.clone(); }
        public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }
        public Line.Info[] getSourceLineInfo(Line.Info info) { return isLineSupported(info) ? new Line.Info[] { info } : new Line.Info[0]; }
        public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }
        public boolean isLineSupported(Line.Info info) {
            Class<?> c = info.getLineClass();
            return c == SourceDataLine.class || c == Clip.class;
        }
        public Line getLine(Line.Info info) {
            if (info.getLineClass() == SourceDataLine.class) {
                return new StubSourceDataLine();
            }
            if (info.getLineClass() == Clip.class) {
                return new StubClip();
            }
            throw new IllegalArgumentException("unsupported line: " + info);
        }
        public int getMaxLines(Line.Info info) { return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0; }
        /**
         * This is always empty here, even while lines are open, whereas a Java Sound Mixer returns
         * the source lines that are currently open on it.
         */
        public Line[] getSourceLines() { return new Line[0]; }
        public Line[] getTargetLines() { return new Line[0]; }
        public void synchronize(Line[] lines, boolean maintainSync) { throw new IllegalArgumentException("no synchronization"); }
        public void unsynchronize(Line[] lines) { }
        public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) { return false; }
        public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }
        /**
         * Open and close have no effect here and isOpen is always true, unlike a Java Sound Mixer,
         * whose open state follows these calls.
         */
        public void open() { }
        public void close() { }
        public boolean isOpen() { return true; }
        public Control[] getControls() { return new Control[0]; }
        public boolean isControlSupported(Control.Type type) { return false; }
        public Control getControl(Control.Type type) { throw new IllegalArgumentException("unsupported control: " + type); }
        public void addLineListener(LineListener listener) { }
        public void removeLineListener(LineListener listener) { }
    }
}
