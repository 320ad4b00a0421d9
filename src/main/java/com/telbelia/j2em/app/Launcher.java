package com.telbelia.j2em.app;

/**
 * Builds the emulator's main window on the event thread and shows it.
 */
final class Launcher implements Runnable {

    @Override
    public void run() {
        // Swing components are created here, which is why this runs on the event thread.
        new App().setVisible(true);
    }
}
