package com.a.a.graphics;

import java.awt.image.BufferedImage;

import javax.microedition.b.Font;
import javax.microedition.graphics.PaintContext;
import javax.microedition.graphics.Bitmap;

/**
 * Creates painters and images.
 */
public final class PainterFactory {
    private static Bitmap decodeImage (byte[] data, int offset,int length){
        return Bitmap.decode (data, offset, length);
    }

    /**
    * Creates new empty image.
    * @param width int current width.
    * @param height int current height.
    * @throws java.lang.IllegalArgumentException on invalid size: 0 or less (negative).
    */
    private static Bitmap newImage(int width, int height) {
        if (width > 0 && height > 0) {
            final Bitmap res = new Bitmap();
            res.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            return res;
        }
        throw new IllegalArgumentException();
    }

    /** Creates a painter for the given graphics. */
    public static Painter create(PaintContext surface){
        return new AwtPainter (surface);
    }

    private static Font newFont(int face, int style){
        return Font.getFont(face, style, style);
    }
}
