/*
 * Gives a MIDI player volume and mute by driving the channels of a synthesizer. attach must run
 * first: it uses the player's sequencer when that is itself a Synthesizer, or else the system
 * default synthesizer, opens it and routes the sequencer's transmitter to a receiver. Every other
 * method reads or writes the channels of that synthesizer.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MidiPlayer;
import javax.microedition.media.Player;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.Synthesizer;

public class MIDIVolumeControl implements VolumeControl {
    
	private Synthesizer synth;
	private Receiver receiver;
	
    @Override
    public final Control attach(Player player) {
            try {
                    if (((MidiPlayer)player).getSequencer() instanceof Synthesizer) {
                            synth = (Synthesizer)((MidiPlayer)player).getSequencer();
                    } else {
                            synth = MidiSystem.getSynthesizer();
                    }

                    synth.open();
                    // With no default soundbank, sequencer events go to the system default
                    // receiver rather than to this synthesizer's own receiver.
                    if (synth.getDefaultSoundbank() == null) {
                            receiver = MidiSystem.getReceiver();
                    } else {
                            receiver = synth.getReceiver();
                    }
                    ((MidiPlayer)player).getSequencer().getTransmitter().setReceiver(receiver);


            } catch (Exception e) {
                    // A failure is only printed and attach still returns this, so synth or
                    // receiver may be left unassigned.
                    e.printStackTrace();
            }

            return this;
    }
    

    @Override
    public final void mute() {
        for (MidiChannel channel : synth.getChannels()) {
            channel.setMute(true);
        }
    }
    
    @Override
    public final boolean isMuted() {
       // Only the mute flag of channel 0 is reported.
       return synth.getChannels()[0].getMute();
    }
    
    @Override
    public final int setLevel(int level) {
		 MidiChannel[] channels = synth.getChannels();
			// Maps 0-100 onto the MIDI 0-127 range and sends it as controller 7, channel volume,
			// to every channel; for example 50 gives 127*50/100 = 63.5, truncated to 63.
			int vol = (int)(127.0 * level / 100);
			for (int i = 0; i < channels.length; i++) {
				channels[i].controlChange(7, vol);
			}
                        return level;
    }
    
    @Override
    public final int getLevel() {
        // Reverses setLevel using channel 0's controller 7; 63 reads back as 100*63/127 = 49.6,
        // truncated to 49.
        return (int)(100.0 * synth.getChannels()[0].getController(7)/127);
    }
	
}
