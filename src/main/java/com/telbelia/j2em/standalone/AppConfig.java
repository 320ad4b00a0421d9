package com.telbelia.j2em.standalone;

import a.a.a_2;
import a.a.f;
import a.a.i;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Set;

/**
 * Game settings read from /game-info.json.
 */
public final class AppConfig {

    MidletInfo midlet = new MidletInfo();
    ScreenInfo screen = new ScreenInfo();
    HashMap keymap = new HashMap();

    /**
     * The first call builds the instance, which reads the JSON resource; there is no
     * synchronization.
     */
    public static AppConfig getInstance() {
        if(instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static AppConfig instance = null;

    private AppConfig() {
        // /game-info.json is read once, as UTF-8, when the instance is built.
        a_2 input = new a_2(new InputStreamReader(getClass().getResourceAsStream("/game-info.json"), StandardCharsets.UTF_8));
        i root = new i(input);

        i node;
        f arr;

        node = root.e("midlet");
        if(node != null) {
            midlet.title = node.a("title", null);
            midlet.icon = node.a("icon", null);
            midlet.className = node.a("name", null);
            // A midlet section must name the class; a missing midlet section is allowed.
            if(midlet.className == null) {
                throw new NullPointerException("midlet.name can't be null");
            }
            midlet.launcherClass = node.a("launcher", null);
        }

        node = root.e("screen");
        if(node != null) {
            // These reads run only when a screen section exists.
            screen.width = node.a("width", 240);
            screen.height = node.a("height", 320);
            screen.scale = node.a("scale", 2);
            arr = node.d("scanlines");
            if(arr != null) {
                screen.scanlines = new float[arr.a()];
                for(int i = 0; i < arr.a(); i++) {
                    screen.scanlines[i] = arr.b(i);
                }
            }
        }

        node = root.e("keymap");
        if(node != null) {
            // Keys and values are stored as they are; Launcher later passes each value first and
            // each key second.
            for (String key : (Set<String>) node.a()) {
                keymap.put(key, node.a(key));
            }
        }

    }



}
