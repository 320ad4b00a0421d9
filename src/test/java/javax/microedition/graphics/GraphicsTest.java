/*
 * Draws through a PaintContext on a 200x60 Bitmap and reads its image back pixel by pixel to check
 * PNG decoding, int RGB arrays, text anchors, and clip with translate.
 */
package javax.microedition.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.b.Font;

import org.junit.Test;

public class GraphicsTest {
    private final Bitmap surface = Bitmap.create(200, 60);
    private final PaintContext g = surface.createPainter();

    /**
     * Drops the alpha byte so pixels compare as plain 0xRRGGBB.
     */
    private int at(int x, int y) {
        return surface.image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void pngBytesDecodeIntoABitmap() throws Exception {
        BufferedImage png = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
        png.setRGB(2, 1, 0x123456);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Two bytes go before the PNG so decode must respect its offset and length, here 2 and
        // data.length - 2.
        out.write(new byte[] {9, 9});
        ImageIO.write(png, "png", out);
        byte[] data = out.toByteArray();
        Bitmap image = Bitmap.decode(data, 2, data.length - 2);
        assertEquals(3, image.getWidth());
        assertEquals(2, image.getHeight());
        g.drawBitmap(image, 10, 10, 0);
        // The image drawn at (10,10) with anchor 0 puts its pixel (2,1) at (12,11).
        assertEquals(0x123456, at(12, 11));
    }

    @Test
    public void rgbDataIsDrawnFromItsOffsetByScanline() {
        int[] rgb = {0, 0xFF0000, 0x00FF00, 0, 0x0000FF, 0xFFFF00};
        // Offset 1 and scanline 3 take rgb[1] and rgb[2] for the first row and rgb[4] and rgb[5]
        // for the second; the stride skips rgb[3].
        g.drawRgb(rgb, 1, 3, 5, 5, 2, 2, false);
        assertEquals(0xFF0000, at(5, 5));
        assertEquals(0x00FF00, at(6, 5));
        assertEquals(0x0000FF, at(5, 6));
        assertEquals(0xFFFF00, at(6, 6));
    }

    /**
     * Gives the first and last columns holding any non-white pixel, both -1 on a blank surface.
     */
    private int[] inkColumns() {
        int first = -1, last = -1;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 60; y++) {
                if (at(x, y) != 0xFFFFFF) {
                    last = x;
                    if (first < 0) {
                        first = x;
                    }
                    break;
                }
            }
        }
        return new int[] {first, last};
    }

    @Test
    public void textIsAnchoredByTheWidthOfTheFontItIsDrawnIn() {
        g.setFont(Font.getFont(0, 1, 8));
        g.setColor(0);
        g.drawText("MWMWMWMW", 150, 10, 8 | 16);
        int[] ink = inkColumns();
        assertTrue("right edge at " + ink[1], ink[1] <= 150 && ink[1] >= 146);
        // A new AWT Graphics on the image paints in white by default, so this wipes the surface
        // back to the colour inkColumns treats as blank.
        surface.image.getGraphics().fillRect(0, 0, 200, 60);
        g.drawText("MWMWMWMW", 100, 10, 1 | 16);
        ink = inkColumns();
        assertEquals(100, (ink[0] + ink[1]) / 2, 2);
        // with BASELINE, y is the baseline: the capitals stand on it
        surface.image.getGraphics().fillRect(0, 0, 200, 60);
        g.drawText("MW", 10, 40, 64 | 4);
        int top = 60, bottom = 0;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 200; x++) {
                if (at(x, y) != 0xFFFFFF) {
                    top = Math.min(top, y);
                    bottom = y;
                }
            }
        }
        assertTrue(top + ".." + bottom, top < 35 && bottom <= 40);
    }

    @Test
    public void clipAndTranslateBoundDrawing() {
        g.setColor(0xFF0000);
        // The clip covers only x and y 10..14, so the 100x50 fill reaches (14,14) but not (15,15).
        g.setClip(10, 10, 5, 5);
        g.fillRect(0, 0, 100, 50);
        assertEquals(0xFF0000, at(14, 14));
        assertEquals(0xFFFFFF, at(15, 15));
        g.setClip(0, 0, 200, 60);
        g.translate(50, 20);
        g.fillRect(0, 0, 2, 2);
        assertEquals(0xFF0000, at(51, 21));
        assertEquals(0xFFFFFF, at(49, 19));
        // The translation moves the origin but not the clip, which in the new coordinates starts
        // at x = -50.
        assertEquals(-50, g.getClipX());
    }
}
