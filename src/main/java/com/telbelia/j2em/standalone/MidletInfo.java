package com.telbelia.j2em.standalone;

/**
 * The "midlet" section of /game-info.json.
 */
final class MidletInfo {
    /**
     * These fields have no defaults, so any the file leaves unset stay null.
     */
    String title;
    String icon;
    String className;
    String launcherClass;
}
