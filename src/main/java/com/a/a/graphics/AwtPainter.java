package com.a.a.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.microedition.b.Font;
import javax.microedition.graphics.PaintContext;
import javax.microedition.graphics.Bitmap;
import javax.microedition.media.MidiPlayer;

/**
 * Painter that draws through the Graphics2D of a PaintContext.
 */
public class AwtPainter implements Painter {
    // surface
    private PaintContext surface;
    private Graphics2D canvas;
    private int lastPixel;
    /**
     * Both flip flags together; rotationIndex maps them with each angle.
     */
    private static final int FLIP_FLAGS = FLIP_HORIZONTAL | FLIP_VERTICAL;
    // alpha channel
    private static final boolean useAlpha = true;

    /**
     * Prepares graphics objects.
     */
    public AwtPainter(final PaintContext surface){
        this.surface = surface;
        this.canvas = surface.getGraphics();
    }
    /**
     * Sets color; does nothing on this implementation.
     * @param color pass 0xAARRGGBB.
     */
    public final void setColor(final int color) {
    }

    /**
     * Draw image.
     * @param image image to use.
     * @param x x-coord where to draw.
     * @param y y-coord where to draw.
     * @param rotation combined flip and rotation flags.
     */
    public final void drawImage(final Bitmap image, final int x, final int y,
            final int rotation) {
        final AffineTransformOp op = MidiPlayer.createTransformOp(rotationIndex (rotation),
                image.getWidth(), image.getHeight(), useAlpha);

        // The transform op is sized from the image's width and height.
        canvas.drawImage(image.image, op, x, y);
    }

    /**
     * Draws a triangle outline in the given 0xAARRGGBB color.
     */
    public final void drawTriangle(final int x1, final int y1,
            final int x2, final int y2,
            final int x3, final int y3, final int color) {
        // we may want to restore that properly
        final Color oldColor = canvas.getColor();
        // Color with hasAlpha true reads the top byte as alpha, so 0xAARRGGBB is expected.
        canvas.setColor(new Color(color, true));
        canvas.drawPolygon(new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, 3);
        canvas.setColor(oldColor);
    }

    /**
     * Fills a triangle in the given 0xAARRGGBB color.
     */
    public final void fillTriangle(final int x1, final int y1, final int x2,
            final int y2, final int x3,
            final int y3, final int color) {
        final Color oldColor = canvas.getColor();
        canvas.setColor(new Color(color, true));
        canvas.fillPolygon(new int[] {x1, x2, x3}, new int[] {y1, y2, y3}, 3);
        canvas.setColor(oldColor);
    }

    /**
     * Draws a polygon outline translated by (xOffset, yOffset).
     */
    public final void drawPolygon(final int[] xPoints, final int xOffset, final int[] yPoints,
            final int yOffset, final int nPoints, final int color) {
        final Color oldColor = canvas.getColor();
        final AffineTransform oldT = canvas.getTransform();
        canvas.setColor(new Color(color, true));
        // The translation is undone right after, leaving later drawing unaffected.
        canvas.translate(xOffset, yOffset);
        canvas.drawPolygon(xPoints, yPoints, nPoints);
        canvas.setTransform(oldT);
        canvas.setColor(oldColor);
    }

    /**
     * Fills a polygon translated by (xOffset, yOffset).
     */
    public final void fillPolygon(final int[] xPoints, final int xOffset, final int[] yPoints,
            final int yOffset, final int nPoints, final int color) {
        final Color oldColor = canvas.getColor();
        final AffineTransform oldT = canvas.getTransform();
        canvas.setColor(new Color(color, true));
        canvas.translate(xOffset, yOffset);
        canvas.fillPolygon(xPoints, yPoints, nPoints);
        canvas.setTransform(oldT);
        canvas.setColor(oldColor);
    }

    /**
     * Unsupported operation.
     */
    public final void beginFrame() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unsupported operation.
     */
    public final void endFrame() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Draws ARGB 4444 pixels.
     * The alpha flag, anchor and manipulation arguments are ignored; the
     * pixels are always drawn with both flips and a 270 degree rotation.
     * @param rgb pixel data.
     * @param trans ignored.
     * @param offset index of the first pixel.
     * @param stride pixels per source row.
     * @param x x-coord.
     * @param y y-coord.
     * @param width of band.
     * @param height of band.
     * @param anchor ignored.
     * @param manipulation ignored.
     */
    public final void drawPixels(final short[] rgb, final boolean trans,
            int offset, final int stride,
            final int x, final int y, final int width, final int height,
            final int anchor, final int manipulation) {

        // Each 4-bit channel is shifted into the high nibble of its byte, e.g. 0xF00F becomes
        // 0xF00000F0: opaque blue with the low bits clear.
        int[] buffer = new int[width * height];
        final int delta = stride - width;
        int num = 0;
        // The outer loop counts rows and the inner one the width pixels of each row.
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                final int tmp = rgb[offset];
                // working out ARGB 4444 to 0xAARRGGBB
                buffer[num++] = tmp << 16 & 0xf0000000  // a
                        | tmp << 12 & 0x00f00000        // r
                        | tmp << 8 & 0x0000f000         // g
                        | tmp << 4 & 0x000000f0;        // b
                offset++;
            }
            // Skips the padding between the end of one source row and the next.
            offset += delta;
        }

        try {
            // Throws IllegalArgumentException for a zero or negative size, which is caught below.
            final BufferedImage img = new BufferedImage(width, height,
                    BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, width, height, buffer, 0, width);
            AffineTransformOp op = MidiPlayer.createTransformOp(rotationIndex(FLIP_FLAGS | Painter.ANGLE_270),
                    width, height, useAlpha);
            canvas.drawImage(img, op, x, y);
        } catch (IllegalArgumentException e) {
            // nothing is drawn for an invalid size
        }
    }

    /**
     * Unsupported operation.
     */
    public final void resetClip() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unsupported operation.
     */
    public final void restoreState() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads pixels of the surface image, starting at its top left corner,
     * as ARGB 4444.
     */
    public final void readPixels(short[] rgb, int stride, final int x,
            final int y, final int width, int height, final int flags) {
        final Bitmap image = surface.getBitmap();
        final BufferedImage buf = image.image;
        int wt = width, ht = height;
        // offset
        int p = 0;
        // Ignores x and y, so reading always starts at the top left corner.
        int delta = stride - wt;
        for (int i = 0; i != ht; i++) {
            for (int j = 0; j != wt; j++) {

                final int rgbCode = buf.getRGB(j, i);
                // working out 0xAARRGGBB to ARGB 4444
                rgb[p++] = (short) (rgbCode >> 16 & 0xf000 // a
                        | rgbCode >> 12 & 0x0f00 // r
                        | rgbCode >> 8 & 0x00f0 // g
                        | rgbCode >> 4 & 0x000f); // b
            }
            p += delta;
        }
    }

    /**
     * Returns the ARGB 8888 pixel format.
     */
    public final int getPixelFormat() {
        return Painter.CODE_8888;
    }

    /**
     * Unsupported operation.
     */
    public final int getClipWidth() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Maps combined flip and rotation flags to the transform index
     * passed to MidiPlayer.createTransformOp.
     * @param flags caller manipulation combined flip and rotation
     * @return returns mapped index for rotation angles.
     */
    private static int rotationIndex(int flags) {
        int currentFlip = 0;

        // filter flip
        final int mask = 0xf000;
        // Only bits 12 to 15 count as flips, so FLIP_HORIZONTAL and FLIP_VERTICAL can be combined.
        currentFlip = flags & mask;
        // filter rotation that has reachable values: 0, 90, 180, 270
        // an unknown flip falls through to the exception
        switch (flags & 0xfff) {
            // The eight results 0 to 7 cover the four rotations, each with and without a mirror; a
            // full flip at 180 degrees gives 0, no change.
            case 0:
                switch (currentFlip) {
                    case 0:
                        return 0;
                    case Painter.FLIP_HORIZONTAL:
                        return 2;
                    case Painter.FLIP_VERTICAL:
                        return 1;
                    case FLIP_FLAGS:
                        return 3;
                }
            case Painter.ANGLE_90:
                switch (currentFlip) {
                    case 0:
                        return 6;
                    case Painter.FLIP_HORIZONTAL:
                        return 7;
                    case Painter.FLIP_VERTICAL:
                        return 4;
                    case FLIP_FLAGS:
                        return 5;
                }
            case Painter.ANGLE_180:
                switch (currentFlip) {
                    case 0:
                        return 3;
                    case Painter.FLIP_HORIZONTAL:
                        return 1;
                    case Painter.FLIP_VERTICAL:
                        return 2;
                    case FLIP_FLAGS:
                        return 0;
                }
            case Painter.ANGLE_270:
                switch (currentFlip) {
                    case 0:
                        return 5;
                    case Painter.FLIP_HORIZONTAL:
                        return 4;
                    case Painter.FLIP_VERTICAL:
                        return 7;
                    case FLIP_FLAGS:
                        return 6;
                }
            // Angles other than 0, 90, 180 and 270 land here.
            default:
                throw new UnsupportedOperationException("manipulation not supported: " +
                        flags);
        }
    }

    public AwtPainter() {
    }

    private static Bitmap decodeImage(byte[] data, int offset, int length) {
        return Bitmap.decode(data, offset, length);
    }

    /**
     * Creates new empty image.
     * @throws java.lang.IllegalArgumentException on invalid size: 0 or less.
     */
    private static Bitmap newImage(int width, int height) {
        if (width > 0 && height > 0) {
            final Bitmap res = new Bitmap();
            res.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            return res;
        }
        throw new IllegalArgumentException();
    }

    public static Painter create(PaintContext surface) {
        return new AwtPainter(surface);
    }

    private static Font newFont(int face, int style) {
        // The second argument is given twice to Font.getFont.
        return Font.getFont(face, style, style);
    }
}
