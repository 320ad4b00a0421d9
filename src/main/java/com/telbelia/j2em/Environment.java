package com.telbelia.j2em;

/**
 * Emulator-wide settings read by the phone API: the emulated screen size, set by EmulatorCore,
 * and the feature switches.
 */
public final class Environment
{
    public static boolean enabled;
    /**
     * Set by EmulatorCore; getWidth() and getHeight() of every Displayable read these two fields.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static boolean debugOverlay;
    public static boolean smoothScaling;
    public static boolean soundEnabled;
    public static boolean fullscreen;
    public static boolean vibrationEnabled;
}
