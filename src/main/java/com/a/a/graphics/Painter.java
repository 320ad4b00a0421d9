/*
 * Declares drawing, pixel-copy and frame operations on a surface, with flag constants for flips,
 * rotation angles and pixel format codes.
 */
package com.a.a.graphics;

import javax.microedition.graphics.Bitmap;

/**
 * Direct drawing operations with flip/rotation flags and pixel format codes.
 */
public interface Painter {
    /**
     * The flip flags use bits 13 and 14, above every angle value, so a flip and an angle can be
     * OR-ed: FLIP_HORIZONTAL | ANGLE_90 is 0x2000 + 0x5A = 0x205A.
     */
    int FLIP_HORIZONTAL = 0x2000;
    int FLIP_VERTICAL = 0x4000;
    int ANGLE_90 = 90;
    int ANGLE_180 = 180;
    int ANGLE_270 = 270;
    int FLIP_X = 1;
    int NO_FLIP = -1;
    int FLIP_Y = 2;
    int TRANSFORM_FOUR = 4;
    int TRANSFORM_EIGHT = 8;
    int CODE_332 = 0x14C;
    int CODE_4444 = 0x115C;
    int CODE_444 = 0x1BC;
    int CODE_555 = 0x22B;
    int CODE_1555 = 0x613;
    int CODE_565 = 0x235;
    int CODE_888 = 0x378;
    int CODE_8888 = 0x22B8;
    
    void setColor(int color);
    void drawImage(Bitmap image, int x, int y, int anchorOrRotation);
    void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color);
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color);
    void drawPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int color);
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int color);
    void beginFrame();
    void endFrame();
    /**
     * stride counts pixels per source row and offset is the index of the first pixel, so row r
     * starts at offset + r*stride.
     */
    void drawPixels(short[] rgb565, boolean referenceAlpha, int offset, int stride, int x, int y, int width, int height, int anchor, int manipulation);
    void resetClip();
    void restoreState();
    void readPixels(short[] out, int stride, int x, int y, int width, int height, int flags);
    int getPixelFormat();
    int getClipWidth();
 
}
