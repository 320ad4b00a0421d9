/*
 * Runs a MIDlet in a fixed-size Swing window. main optionally instantiates a Launcher subclass
 * named in the config, then launch binds keys from the config, applies command-line arguments,
 * reads a manifest, sizes the window and hands the MIDlet class name to EmulatorCore. The
 * AppConfig singleton is shared state: parseArgs and readManifest rewrite it before launch reads
 * the screen and MIDlet values. EmulatorCore calls back through AppListener to repaint each frame
 * or end the process.
 */
package com.telbelia.j2em.standalone;

import com.telbelia.j2em.AppListener;
import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.ScreenCanvas;
import com.telbelia.j2em.a.ClassPathHelper;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class Launcher extends JFrame implements AppListener {
    private EmulatorCore engine = EmulatorCore.getInstance();
    private ScreenCanvas canvas = new ScreenCanvas(true);

    /**
     * Window-pixel size, the config size times scale; 240x320 at scale 2 gives 480x640.
     */
    private int screenWidth;
    private int screenHeight;
    private BufferedImage scanlineImage;

    public Launcher() {
        add(canvas);
        setResizable(false);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
    }

    // Darkens every second row of the screen
    private void addScanlines() {
        // Starting at y=1 fills the odd rows, so a height of 640 gets 320 one-pixel strips; the
        // 0.3 alpha keeps the game visible beneath them.
        final BufferedImage image = new BufferedImage(screenWidth, screenHeight, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0f, 0f, 0f, .3f));
        for (int y = 1; y < screenHeight; y+=2) {
            graphics.fillRect(0, y, screenWidth, 1);
        }

        canvas.setOverlay(image);
    }
    
    private BufferedImage loadImage(String path) {
        try {
            final InputStream input;
            // A leading slash makes the lookup start at the classpath root instead of this
            // package, so "icon.png" becomes "/icon.png".
            if(!path.startsWith("/")) {
                path = "/" + path;
            }
            input = getClass().getResourceAsStream(path);
            try (InputStream in = input) {
                return ImageIO.read(in);
            }
        } catch(Exception e) {
            return null;
        }
    }

    private void sizeToScreen() {
        final Insets insets = this.getInsets();
        // Adding the insets makes the client area exactly screenWidth by screenHeight.
        this.setSize(screenWidth + insets.left + insets.right, screenHeight + insets.top + insets.bottom);
        addScanlines();
    }

    private void start() {
        launch(null);
    }

    private void launch(String[] args) {
        final AppConfig config = AppConfig.getInstance();

        if(config.keymap != null) {
            for(Map.Entry e : (Set<Map.Entry>) config.keymap.entrySet()) {
                engine.getKeyHandler().bindKey((String) e.getValue(), (String) e.getKey());
            }
        }

        // parse args
        parseArgs(args);

        // read manifest
        if(engine.getManifest() == null) {
            // The bundled manifest is consulted only if no -jar argument already set one; a
            // missing resource is skipped and read errors are ignored, keeping the JSON values.
            try (InputStream input = getClass().getResourceAsStream("/GAME-MANIFEST.MF")) {
                if (input != null) {
                    readManifest(new Manifest(input));
                }
            } catch (IOException ignore) {
            }
        }

        screenWidth = config.screen.width * config.screen.scale;
        screenHeight = config.screen.height * config.screen.scale;

        // Record stores are placed under a folder named after the title, so "Game" gives
        // "rs/Game/%s.rs".
        engine.setFilePattern("rs/" + config.midlet.title + "/%s.rs");
        engine.setFrameListener(this);
        // The engine gets the unscaled size; only the window uses the scaled one.
        engine.setScreenSize(config.screen.width, config.screen.height);

        // configure window
        if(config.midlet.title != null) {
            this.setTitle(config.midlet.title);
        }
        if(config.midlet.icon != null) {
            this.setIconImage(loadImage(config.midlet.icon));
        }

        // Showing the frame first lets getInsets report the real border when sizeToScreen runs.
        this.setVisible(true);

        sizeToScreen();
        canvas.requestFocus();

        // Loading comes last, after the frame listener and screen size are set on the engine.
        engine.loadApplication(config.midlet.className);
    }

    private static boolean isNullOrEmpty(String str) {
        return (str == null || str.isEmpty());
    }
    private void loadJar(String jarName) {
        try {
            // "*" takes the first .jar in the working directory in File.list order; if there is
            // none the name stays "*".
            if(jarName.equals("*")) {
                for(String path : new File(".").list()) {
                    if (path.toLowerCase().endsWith(".jar")) {
                        jarName = path;
                        break;
                    }
                }
            } else if(!jarName.toLowerCase().endsWith(".jar")) {
                // "game" becomes "game.jar".
                jarName += ".jar";
            }
            final File file = new File(jarName);
            // Add it to classpath
            ClassPathHelper.addFile(file);
            // read manifest
            try (JarFile jar = new JarFile(file)) {
                // This manifest's values then replace the MIDlet title, icon and class from the
                // JSON.
                readManifest(jar.getManifest());
            }
        } catch(Exception e) {
            // Errors are only printed, and launch continues with the settings it already has.
            e.printStackTrace();
        }
    }

    /**
     * A null manifest, such as from a jar without one, leaves the engine and the config unchanged.
     */
    private static void readManifest(Manifest manifest) {
        if(manifest == null) {
            return;
        }
        EmulatorCore.getInstance().setManifest(manifest);

        final Attributes attributes = manifest.getMainAttributes();

        final AppConfig config = AppConfig.getInstance();

        config.midlet.title = attributes.getValue("MIDlet-Name");
        config.midlet.icon = attributes.getValue("MIDlet-Icon");
        String midlet1 = attributes.getValue("MIDlet-1");
        // MIDlet-1 is split on commas as name, icon, class; "Game, /i.png, Main" yields the title
        // "Game" when MIDlet-Name is empty, the icon "/i.png" and the class "Main".
        final String[] midletspl = midlet1.split(",");

        if(isNullOrEmpty(config.midlet.title)) {
            config.midlet.title = midletspl[0].trim();
        }
        if(isNullOrEmpty(config.midlet.icon)) {
            config.midlet.icon = midletspl[1].trim();
        }
        // The class always comes from MIDlet-1, never from MIDlet-Name.
        config.midlet.className = midletspl[2].trim();

    }

    private void parseArgs(String[] args) {
        if(args == null) {
            return;
        }
        // Arguments apply in order, so a later -res replaces an earlier one.
        for(int i = 0, l = args.length; i < l; i++) {
            final String arg = args[i];
            if(arg.startsWith("-jar:")) {
                loadJar(arg.substring(5));
            } else if(arg.startsWith("-res:")) {
                // "-res:176x208" sets width 176 and height 208; non-numeric parts throw
                // NumberFormatException.
                String[] spl = arg.substring(5).split("x");
                AppConfig.getInstance().screen.width = Integer.parseInt(spl[0]);
                AppConfig.getInstance().screen.height = Integer.parseInt(spl[1]);
            }
        }
    }
    
    public static void main(String[] args) {
        Launcher launcher = null;
        // try to use the user defined launcher
        final String launcherClass = AppConfig.getInstance().midlet.launcherClass;
        if(launcherClass != null) {
            try {
                // This needs a public no-argument Launcher subclass; a missing class, a wrong type
                // or a failing constructor silently falls back to the default.
                launcher = (Launcher) Class.forName(launcherClass).newInstance();
            } catch(Exception ignore) {}
        }
        // if no custom launcher. Use default
        if(launcher == null) {
            launcher = new Launcher();
        }
        launcher.launch(args);
    }

    /* --- AppListener -- */

    @Override
    final public void onFrame() { canvas.repaint(); }
    /**
     * When the engine stops, the whole JVM exits with status 0.
     */
    @Override
    final public void onStop() { System.exit(0); }
}
