/*
 * Fixed-size window holding one ScreenCanvas, sized so that its content area equals the
 * EmulatorCore screen size.
 */
package com.telbelia.j2em.app;

import java.awt.Insets;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.ScreenCanvas;

/**
 * Ventana donde se va a mostrar el contenido del emulador.
 */
public final class DisplayFrame extends JFrame {

    ScreenCanvas screen;

    public DisplayFrame() {
        super();
        screen = new ScreenCanvas(true);
        getContentPane().add(screen);
        setResizable(false);
        // Closing from the title bar does nothing; App disposes the window when the emulator
        // stops.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setVisible(true);
        // Insets are read after setVisible, once the frame has a native peer; a 240x320 screen
        // with insets 8, 8, 31 and 8 gives a 256x359 frame.
        Insets insets = getInsets();
        setSize(EmulatorCore.getInstance().getWidth() + insets.left + insets.right,EmulatorCore.getInstance().getHeight() + insets.top + insets.bottom);
    }


    @SuppressWarnings("unused")
	private void resizeToScreen() {
        Insets insets = getInsets();
        setSize(EmulatorCore.getInstance().getWidth() + insets.left + insets.right,EmulatorCore.getInstance().getHeight() + insets.top + insets.bottom);
    }

}
