/*
 * Receives AWT mouse and motion events from the screen canvas; target is the Canvas that
 * EmulatorCore.setDisplayable assigns. The press, release and drag handlers act only while a
 * target is set and read the event position in canvas pixels. Clicks, enters, exits and plain
 * moves are ignored.
 */
package com.telbelia.j2em;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public final class MouseHandler implements MouseListener, MouseMotionListener
{
    javax.microedition.b.Canvas target = null;

    public final void setTarget(javax.microedition.b.Canvas d)
    {
        target = d;
    }

    @Override
    public final void mousePressed(MouseEvent e)
    {
        if (target != null)
        {
            {
                int x = e.getX();
                int y = e.getY();
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e)
    {
        if (target != null)
        {
            {
                int x = e.getX();
                int y = e.getY();
            }
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
    }

    @Override
    public final void mouseDragged(MouseEvent e)
    {
        if (target != null)
        {
            {
                int x = e.getX();
                int y = e.getY();
            }
        }
    }

    @Override
    public final void mouseMoved(MouseEvent e)
    {
    }
}
