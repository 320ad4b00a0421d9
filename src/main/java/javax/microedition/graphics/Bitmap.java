/*
 * Wraps one AWT BufferedImage as a drawable bitmap. The bitmap is built by decoding bytes or a
 * loader resource, by allocating a white ARGB canvas, or from a region or an ARGB array. The
 * public image field is null after a failed decode, so the size getters report 0 then. Drawing
 * goes through createPainter, which opens a PaintContext on the image with a full-bitmap clip,
 * black colour, the default font and stroke 0.
 */
package javax.microedition.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.b.Font;
import javax.microedition.graphics.transform.ImageOrientation;

import com.telbelia.j2em.a.BaseLoader;

import lombok.SneakyThrows;

public final class Bitmap {

    /**
     * PaintContext draws into this field and reads it directly; it is null when decoding produced
     * no image.
     */
    public BufferedImage image;

    /**
     * Decodes the bytes from data[offset] up to offset+length. An IOException is printed and the
     * Bitmap keeps a null image; ImageIO.read also returns null when no reader accepts the format.
     */
    public static Bitmap decode(final byte[] data, final int offset, final int length) {
        final Bitmap b = new Bitmap();
        try {
            b.image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    private static Bitmap copy( final Bitmap bitmap ){
        final Bitmap result = new Bitmap();
        // getSubimage over the full bounds shares pixel data with the source, so later drawing on
        // either one shows in both.
        result.image = bitmap.image.getSubimage( 0, 0, bitmap.image.getWidth(), bitmap.image.getHeight() );
        return result;
    }

    private static Bitmap applyFilter( final Bitmap image, final int x, final int y, final int width, final int height, final int transform ){
        final Bitmap result = new Bitmap();
        result.image = ImageOrientation.createOrientationOp(transform,width,height,true).filter( image.image.getSubimage( x, y, width, height ), null );
        return result;
    }

    private static Bitmap read( final InputStream stream ) throws IOException {
        final BufferedImage image = ImageIO.read(stream);
        final Bitmap bitmap = new Bitmap();
        bitmap.image = image;
        return bitmap;
    }

    public static Bitmap create(final int w, final int h){
        // Both sides must be positive, otherwise IllegalArgumentException is thrown, e.g. for
        // create(0, 10).
        if(w>0&&h>0){
            final Bitmap b = new Bitmap();
            b.image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = (Graphics2D)b.image.getGraphics();
            // New ARGB pixels start fully transparent; the fill makes the canvas opaque white.
            g.setColor( Color.WHITE );
            g.fillRect(0, 0, w, h);
            return b;
        }
        throw new IllegalArgumentException();
    }

    @SneakyThrows
    public static Bitmap loadResource(final String path) throws IOException {
        // try-with-resources closes the loader stream after decoding, also when ImageIO throws.
        try (InputStream stream = BaseLoader.getInstance().getResourceAsStream(path)) {
            final BufferedImage image = ImageIO.read(stream);
            final Bitmap b = new Bitmap();
            b.image = image;
            return b;
        }
    }

    private static Bitmap fromArgb(final int[] data, final int w, final int h){
        final Bitmap b = create(w,h);
        // Overwrites every pixel from data with a row stride of w, so data needs at least w*h
        // entries.
        b.image.setRGB( 0, 0, w, h, data, 0, w );
        return b;
    }

    public final PaintContext createPainter() {
        final PaintContext graphics = new PaintContext(this);
        graphics.setClip(0,0,getWidth(),getHeight());
        graphics.setColor( 0 );
        graphics.setFont( Font.getDefault() );
        graphics.setStrokeStyle( 0 );
        return graphics;
    }

    public final int getHeight(){
        if(this.image!=null) return this.image.getHeight();
        return 0;
    }

    private void getPixels(int[] dst, int dstOffset, int dstStride, int x, int y, int width, int height){
        image.getRGB(x,y,width,height,dst,dstOffset,dstStride);
    }

    public final int getWidth(){
        if(this.image!=null) return this.image.getWidth();
        return 0;
    }

    private static boolean isAvailable(){
        return true;
    }

}
