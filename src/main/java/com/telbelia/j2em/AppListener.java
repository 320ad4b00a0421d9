package com.telbelia.j2em;

/**
 * Receives the emulator's requests: a new frame is ready to show, and the application stopped.
 */
public interface AppListener
{
    /**
     * Called when a new frame is ready to be shown.
     */
    void onFrame();

    void onStop();
}
