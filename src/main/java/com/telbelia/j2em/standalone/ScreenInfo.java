package com.telbelia.j2em.standalone;

/**
 * The "screen" section of /game-info.json: the phone screen size, the window scale and the
 * scanline levels.
 */
final class ScreenInfo {
    /**
     * Defaults are 240 by 320 at scale 2; scanlines has none and starts null.
     */
    int width = 240;
    int height = 320;
    int scale = 2;
    float[] scanlines;
}
