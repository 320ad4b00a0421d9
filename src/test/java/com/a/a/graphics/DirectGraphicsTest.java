/*
 * Draws through a Painter wrapped around a 40x40 Bitmap and checks the resulting pixels. The cases
 * are image flips and rotations, ARGB triangles and polygons with offsets and blending, and 4444
 * pixel arrays written and read back. JUnit 4 makes a new instance for each test method, so each
 * test starts from a fresh surface. The white expectations show that untouched pixels read white.
 */
package com.a.a.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.graphics.Bitmap;

import org.junit.Test;

public class DirectGraphicsTest {
    private final Bitmap surface = Bitmap.create(40, 40);
    private final Painter painter = PainterFactory.create(surface.createPainter());

    /**
     * Drops alpha, so the expected values are written as 0xRRGGBB.
     */
    private int at(int x, int y) {
        return surface.image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    public void imagesAreDrawnWithFlipAndRotationFlags() {
        Bitmap image = Bitmap.create(2, 1);
        image.image.setRGB(0, 0, 0xFFFF0000);
        image.image.setRGB(1, 0, 0xFF0000FF);
        painter.drawImage(image, 0, 0, 0);
        assertEquals(0xFF0000, at(0, 0));
        // The flip swaps the pair, so blue lands at x 10 and red at x 11.
        painter.drawImage(image, 10, 0, Painter.FLIP_HORIZONTAL);
        assertEquals(0x0000FF, at(10, 0));
        assertEquals(0xFF0000, at(11, 0));
        // a quarter turn counter-clockwise stands the pair up, its right end on top
        painter.drawImage(image, 20, 0, Painter.ANGLE_90);
        assertEquals(0x0000FF, at(20, 0));
        assertEquals(0xFF0000, at(20, 1));
        // A half turn reverses the row and the horizontal flip reverses it back, so red is again
        // at x 30.
        painter.drawImage(image, 30, 0, Painter.ANGLE_180 | Painter.FLIP_HORIZONTAL);
        assertEquals(0xFF0000, at(30, 0));
    }

    @Test
    public void trianglesAndPolygonsTakeArgbColours() {
        // Right triangle with legs of 10: (2, 2) is inside it, while (9, 9) lies past the edge x +
        // y = 10 and stays white.
        painter.fillTriangle(0, 0, 10, 0, 0, 10, 0xFFFF0000);
        assertEquals(0xFF0000, at(2, 2));
        assertEquals(0xFFFFFF, at(9, 9));
        // Only the outline is drawn: (25, 0) is on the top edge and (22, 2) is inside the
        // triangle, so it stays white.
        painter.drawTriangle(20, 0, 30, 0, 20, 10, 0xFF00FF00);
        assertEquals(0x00FF00, at(25, 0));
        assertEquals(0xFFFFFF, at(22, 2));
        // translated by (0, 20), half transparent red over white
        painter.fillPolygon(new int[] {0, 10, 10, 0}, 0, new int[] {0, 0, 10, 10}, 20, 4, 0x80FF0000);
        // With alpha 0x80 over white, red stays 0xFF while the blue channel drops to about half,
        // so the check allows 0x60 to 0xA0.
        int blend = at(5, 25);
        assertEquals(0xFF, blend >> 16);
        assertTrue(Integer.toHexString(blend), (blend & 0xFF) > 0x60 && (blend & 0xFF) < 0xA0);
        // Both offsets are 20, giving corners (20, 20), (25, 20) and (25, 25); (22, 20) lies on
        // the top edge.
        painter.drawPolygon(new int[] {0, 5, 5}, 20, new int[] {0, 0, 5}, 20, 3, 0xFF0000FF);
        assertEquals(0x0000FF, at(22, 20));
    }

    @Test
    public void pixelsAreDrawnAndReadAs4444() {
        short[] green = new short[16];
        java.util.Arrays.fill(green, (short) 0xF0F0);
        // A 4x4 block at (10, 10) from rows of 4 starting at offset 0, so it covers x and y 10 to
        // 13 and leaves (15, 15) white.
        painter.drawPixels(green, true, 0, 4, 10, 10, 4, 4, 0, 4444);
        // 4444 alpha F is 0xF0: nearly opaque green over the white
        int drawn = at(11, 11);
        assertTrue(Integer.toHexString(drawn), drawn >> 16 < 0x20 && (drawn >> 8 & 0xFF) >= 0xF0 && (drawn & 0xFF) < 0x20);
        assertEquals(0xFFFFFF, at(15, 15));
        short[] read = new short[40 * 40];
        // Reads all 40 rows back into rows 40 wide; white reads as 0xFFFF, and the drawn pixel at
        // index 11 * 40 + 11 = 451 reads back as 0xF0F0.
        painter.readPixels(read, 40, 0, 0, 40, 40, 4444);
        assertEquals((short) 0xFFFF, read[0]);
        assertEquals((short) 0xF0F0, read[11 * 40 + 11]);
        // The exchange format was 4444, but the surface reports its own format as 8888.
        assertEquals(Painter.CODE_8888, painter.getPixelFormat());
        // a band two wide and one high, from offset 1 of rows of three: red then blue, turned upright
        painter.drawPixels(new short[] {0, (short) 0xFF00, (short) 0xF00F, 0, 0, 0}, true, 1, 3, 20, 20, 2, 1, 0, 4444);
        assertTrue(Integer.toHexString(at(20, 21)), at(20, 21) >> 16 > 0xE0 && (at(20, 21) & 0xFF) < 0x20);
        assertTrue(Integer.toHexString(at(20, 20)), at(20, 20) >> 16 < 0x20 && (at(20, 20) & 0xFF) > 0xE0);
    }
}
