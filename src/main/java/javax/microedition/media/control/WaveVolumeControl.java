/*
 * Gives a sampled-audio player volume and mute through the master-gain and mute controls of its
 * Clip. attach must run before any other method, because it fetches the two controls that the rest
 * of the class reads and writes.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.WavePlayer;
import javax.sound.sampled.BooleanControl;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

public class WaveVolumeControl implements VolumeControl {
    
    private Player player;
    private javax.sound.sampled.Clip clip;
        
    private FloatControl gainControl;
    private BooleanControl muteControl;
    
    
    @Override
    public final Control attach(Player player) {
        clip = ((WavePlayer)player).getClip();
        gainControl = 
            (FloatControl) clip.getControl(FloatControl.Type.MASTER_GAIN);
      muteControl = 
        (BooleanControl) clip.getControl(BooleanControl.Type.MUTE);
      return this;
    }
    
    @Override
    public final void mute() {
        muteControl.setValue(true);
    }
    
    @Override
    public final boolean isMuted() {
        return muteControl.getValue();
    }
    
    /**
     * 
     * @param v [0-100]
     */
    @Override
    public final int setLevel(int v) {
        
        float gainDB;
        // Converts the 0-100 level to decibels as 20*log10(v/100); 100 gives 0 dB and 50 gives
        // about -6.02 dB.
        double ratio = v / 100.0;
        
     
        gainDB = (float) (Math.log(ratio) / Math.log(10.0) * 20.0);
        // a level of 0 gives -Infinity, which the control rejects
        if (gainDB < gainControl.getMinimum()) {
            gainDB = gainControl.getMinimum();
        }
        gainControl.setValue(gainDB);
        
        return v;
    }
    
    /**
     * 
     * @return v [0-100]
     */
    @Override
    public final int getLevel() {        
        // Inverts the decibel conversion as 10^(dB/20)*100, rounded, so -6.02 dB reads back as 50.
        return (int) Math.round(Math.pow(10.0, gainControl.getValue() / 20.0) * 100.0);
    }
    
}
