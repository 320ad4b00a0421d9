package javax.microedition.graphics.transform;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.Environment;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

/**
 * Displayable that paints one offscreen bitmap sized to the screen at creation.
 */
public abstract class IconWidget extends javax.microedition.b.Canvas {

    private Bitmap icon;

    private int flags;

    protected IconWidget() {
        // Screen size is read once, so the bitmap does not follow later screen size changes.
        this.icon = Bitmap.create(Environment.screenWidth,Environment.screenHeight);
    }

    @Override
    protected final void paint(final PaintContext graphics) {
        // Anchor 20 is TOP|LEFT, so the icon is drawn with its top-left at the origin.
        graphics.drawBitmap(this.icon,0,0,20);
    }

    private void logFrame(){
        logRegion(0,0,Environment.screenWidth,Environment.screenHeight);
    }

    private static void logRegion(final int x, final int y, final int width, final int height){
        // The region is ignored; the whole screen is always marked dirty.
        EmulatorCore.getInstance().markDirty();
    }

    private PaintContext createPainter(){
        return this.icon.createPainter();
    }
    private static int VCENTER_FLAG = 2;
    private static int BASELINE_FLAG = 64;
    private static int LEFT_FLAG = 4;
    private static int BOTTOM_FLAG = 32;

    private static int FLAG_256 = 256, FLAG_512 = 512, FLAG_1024 = 1024, FLAG_2048 = 2048, FLAG_4096 = 4096;

    private int getFlags(){
        return this.flags;
    }

    @Override
    public final void keyPressed(final int keyCode){
        final int i = getGameAction(keyCode);
        // Index 0 is never recorded in flags, because a zero index also marks an unknown key.
        if(i!=0){
            this.flags |= 1 << i;
        }
        // The superclass is always told, even when no local bit changed.
        super.keyPressed(keyCode);
    }

    @Override
    public final void keyReleased(final int keyCode){
        final int i = getGameAction(keyCode);
        if(i!=0){
            this.flags &= ~(1 << i);
        }
        super.keyReleased(keyCode);
    }
}
