/*
 * Keeps a screen-sized offscreen Bitmap that is drawn onto the canvas at each paint, and records
 * held game keys as a bitmask. keyPressed sets bit 1 << getGameAction(keyCode) and keyReleased
 * clears it, each before passing the event on to the base canvas. Flushing only calls markDirty on
 * the emulator core.
 */
package javax.microedition.graphics.transform;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public abstract class IconWidget extends javax.microedition.b.Canvas {

    private Bitmap buffer;

    private int keyStates;

    protected IconWidget() {
        // Bitmap.create throws if either screen dimension is not positive; the buffer starts
        // white.
        this.buffer = Bitmap.create(Environment.screenWidth,Environment.screenHeight);
    }

    @Override
    protected final void paint(final PaintContext graphics) {
        // Anchor 20 is TOP|LEFT, so the buffer is drawn with its top-left at the origin.
        graphics.drawBitmap(this.buffer,0,0,20);
    }

    private void flushGraphics(){
        flushGraphics(0,0,Environment.screenWidth,Environment.screenHeight);
    }

    private static void flushGraphics(final int x, final int y, final int width, final int height){
        EmulatorCore.getInstance().markDirty();
    }

    private PaintContext createPainter(){
        // Each call opens a new painter on the buffer, with clip, colour, font and stroke reset.
        return this.buffer.createPainter();
    }
    /**
     * Each mask equals 1 << game action, e.g. FIRE_PRESSED 256 = 1 << 8, matching the bits that
     * keyPressed sets.
     */
    private static int UP_PRESSED = 2;
    private static int DOWN_PRESSED = 64;
    private static int LEFT_PRESSED = 4;
    private static int RIGHT_PRESSED = 32;

    private static int FIRE_PRESSED = 256, GAME_A_PRESSED = 512, GAME_B_PRESSED = 1024, GAME_C_PRESSED = 2048, GAME_D_PRESSED = 4096;

    private int getKeyStates(){
        return this.keyStates;
    }

    @Override
    public final void keyPressed(final int keyCode){
        final int i = getGameAction(keyCode);
        // Index 0 is never recorded in keyStates, because a zero index also marks an unknown key.
        if(i!=0){
            // The bit is set before super.keyPressed, so handlers reached from it already see the
            // key as held.
            this.keyStates |= 1 << i;
        }
        super.keyPressed(keyCode);
    }

    @Override
    public final void keyReleased(final int keyCode){
        final int i = getGameAction(keyCode);
        if(i!=0){
            this.keyStates &= ~(1 << i);
        }
        super.keyReleased(keyCode);
    }
}
