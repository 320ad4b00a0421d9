package com.a.a.graphics;

import java.awt.image.BufferedImage;

import javax.microedition.graphics.f;
import javax.microedition.graphics.g;
import javax.microedition.graphics.h;

/**
 * Creates painters and images.
 */
public final class PainterFactory {
    private static h decodeImage (byte[] data, int offset,int length){
        return h.a (data, offset, length);
    }

    /**
    * Creates new empty image.
    * @param width int current width.
    * @param height int current height.
    * @throws java.lang.IllegalArgumentException on invalid size: 0 or less (negative).
    */
    private static h newImage(int width, int height) {
        if (width > 0 && height > 0) {
            final h res = new h();
            res.a = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            return res;
        }
        throw new IllegalArgumentException();
    }

    /** Creates a painter for the given graphics. */
    public static Painter create(g surface){
        return new AwtPainter (surface);
    }

    private static f newFrame(int p1, int p2){
        return f.a(p1, p2, p2);
    }
}
