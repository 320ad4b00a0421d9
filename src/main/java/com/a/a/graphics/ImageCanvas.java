package com.a.a.graphics;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

import com.telbelia.j2em.Environment;

/**
 * Canvas base class with an off-screen image of the screen size.
 */
public abstract class ImageCanvas extends javax.microedition.b.Canvas {
  /**
   * Negative key codes, the form used for soft keys and arrows.
   */
  private static int KEY_LEFT_SOFT = -1,KEY_RIGHT_SOFT = -2,KEY_UP = -3,
        KEY_DOWN = -4,KEY_FIRE = -5,KEY_LEFT = -6,KEY_RIGHT = -7,KEY_ACTION_A = -10,
        KEY_ACTION_B = -11;
    private Bitmap image;
    protected ImageCanvas(){
    // Sized from the emulator screen as it is when the canvas is built.
    image = Bitmap.create(Environment.screenWidth,Environment.screenHeight);
    };

    private PaintContext getGraphics() {return image.createPainter();}
}
