/*
 * Loads game settings once from the classpath resource /game-info.json, read as UTF-8, into three
 * groups: MIDlet details, screen geometry and a key map. Each group is filled only when its JSON
 * section is present. Launcher reads these fields and can overwrite the MIDlet ones from a
 * manifest before the window is built.
 */
package com.telbelia.j2em.standalone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Game settings read from /game-info.json.
 */
public final class AppConfig {

    MidletInfo midlet = new MidletInfo();
    ScreenInfo screen = new ScreenInfo();
    /**
     * Raw map from each JSON key name to its string value; Launcher passes the value first and the
     * key second when binding.
     */
    HashMap keymap = new HashMap();

    /**
     * The JSON is parsed lazily, on the first call, by the private constructor.
     */
    public static AppConfig getInstance() {
        if(instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static AppConfig instance = null;

    private AppConfig() {
        JSONTokener input = new JSONTokener(new InputStreamReader(getClass().getResourceAsStream("/game-info.json"), StandardCharsets.UTF_8));
        JSONObject root = new JSONObject(input);

        JSONObject node;
        JSONArray arr;

        node = root.optJSONObject("midlet");
        if(node != null) {
            midlet.title = node.optString("title", null);
            midlet.icon = node.optString("icon", null);
            midlet.className = node.optString("name", null);
            // The name check runs only when a "midlet" section exists; without that section no
            // check is made.
            if(midlet.className == null) {
                throw new NullPointerException("midlet.name can't be null");
            }
            midlet.launcherClass = node.optString("launcher", null);
        }

        node = root.optJSONObject("screen");
        if(node != null) {
            // These defaults apply only inside a present "screen" section, so a section with only
            // a scale of 3 gives 240x320 at scale 3.
            screen.width = node.optInt("width", 240);
            screen.height = node.optInt("height", 320);
            screen.scale = node.optInt("scale", 2);
            arr = node.optJSONArray("scanlines");
            if(arr != null) {
                // The array keeps the JSON length; getFloat throws if an element is not numeric.
                screen.scanlines = new float[arr.length()];
                for(int i = 0; i < arr.length(); i++) {
                    screen.scanlines[i] = arr.getFloat(i);
                }
            }
        }

        node = root.optJSONObject("keymap");
        if(node != null) {
            for (String key : node.keySet()) {
                // getString throws if a key map value is not a JSON string.
                keymap.put(key, node.getString(key));
            }
        }

    }



}
