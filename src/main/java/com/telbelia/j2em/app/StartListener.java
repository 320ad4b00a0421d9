package com.telbelia.j2em.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Start button: starts the emulator with the JAR and resolution typed into the window.
 */
final class StartListener implements ActionListener {

    private final App app;

    StartListener(App app) {
        this.app = app;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Reading the JAR path and resolution from the window is left to App.startEmulator().
        app.startEmulator();
    }
}
