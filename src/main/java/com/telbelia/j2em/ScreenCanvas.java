/*
 * AWT component that shows the emulator's screen bitmap. The constructor sizes it to
 * EmulatorCore's width and height and attaches the shared key and mouse handlers, so input reaches
 * the current Canvas. Each paint stretches the screen image to the component size in an ARGB back
 * buffer, adds the optional overlay, and copies the result to the window. refresh schedules that
 * paint on the AWT thread.
 */
package com.telbelia.j2em;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public final class ScreenCanvas extends Canvas
{
    BufferedImage buffer;
    private Image overlay;
    private final KeyListener keyListener;

    public ScreenCanvas(boolean clickGamepad)
    {
        {
            {
                // EmulatorCore's KeyHandler routes the keys to the current displayable.
                keyListener = EmulatorCore.getInstance().getKeyHandler();
            }
            {
                // Bounds come from the screen size at construction; a later setScreenSize does not
                // resize this component.
                int width = EmulatorCore.getWidth();
                setBounds(0, 0, width, EmulatorCore.getHeight());
                addKeyListener(keyListener);
                {
                    addMouseListener(EmulatorCore.getInstance().getMouseHandler());
                    addMouseMotionListener(EmulatorCore.getInstance().getMouseHandler());
                }
            }
        }
    }

    public final void setOverlay(Image overlay)
    {
        {
            this.overlay = overlay;
        }
    }

    public final void refresh()
    {
        repaint();
    }

    private Graphics getBackBuffer()
    {
        // Rebuilt, cleared to black, whenever the component size differs from the buffer; for
        // example, resizing from 240 by 320 to 480 by 640 gives a new buffer into which the screen
        // image is stretched twice as large.
        if ((buffer == null)
                || (buffer.getWidth() != getWidth())
                || (buffer.getHeight() != getHeight()))
        {
            buffer = new BufferedImage(getWidth(), getHeight(),
                    BufferedImage.TYPE_INT_ARGB);
            {
                Graphics2D g = buffer.createGraphics();
                g.setColor(Color.black);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.dispose();
            }
        }
        return buffer.getGraphics();
    }

    @Override
    public final void paint(Graphics g)
    {

        Graphics bg = getBackBuffer();
        {
            {
                BufferedImage img = EmulatorCore.getInstance().getScreenImage();
                bg.drawImage(img, 0, 0, getWidth(), getHeight(), null);
            }
            if ((overlay != null))
            {
                // The overlay is drawn unscaled at the top-left corner, over the screen image.
                bg.drawImage(overlay, 0, 0, null);
            }
            g.drawImage(buffer, 0, 0, null);
        }
        // Only the back-buffer Graphics is disposed; g belongs to AWT.
        bg.dispose();
    }

    @Override
    public final void update(Graphics g)
    {
        // Skipping the default update, which clears the background before painting, prevents
        // flicker between frames.
        this.paint(g);
    }

    private void saveScreenshot()
    {
        // Saves the last composed frame, overlay included, as a PNG in the working directory,
        // named with the time down to the second, so two saves within one second overwrite each
        // other.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        File outputFile = new File("screenshot_" + sdf.format(new Date()) + ".png");
        try
        {
            ImageIO.write(buffer, "PNG", outputFile);
            System.out.println("Screenshot saved: " + outputFile.getAbsolutePath());
        }
        catch (IOException e)
        {
            {
                e.printStackTrace();
            }
        }
    }
}
