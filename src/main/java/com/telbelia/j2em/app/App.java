/*
 * Launcher window for the emulator: it takes a MIDlet JAR path and a WxH resolution from its
 * fields or from command-line flags, and on start reads the JAR manifest, configures the
 * EmulatorCore singleton and opens a DisplayFrame that shows the running MIDlet. As the emulator's
 * listener it repaints that frame on each frame callback and closes it when the emulator stops.
 */
package com.telbelia.j2em.app;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;

import com.telbelia.j2em.AppListener;
import com.telbelia.j2em.EmulatorCore;
import com.telbelia.j2em.a.ClassPathHelper;

public class App extends javax.swing.JFrame implements AppListener  {

    /**
     * Read by the constructor, so main must store the arguments before any App is built.
     */
    private static String[] startArgs;
    private boolean autoRun;

    private DisplayFrame emulatorWindow;
    
    private EmulatorCore emulator;
    private javax.swing.JTextArea outputArea;
    private javax.swing.JScrollPane outputScroll;
    private javax.swing.JLabel resolutionLabel;
    private javax.swing.JTextField resolutionField;
    private javax.swing.JLabel jarLabel;
    private javax.swing.JTextField jarField;
    private javax.swing.JButton startButton;
    private javax.swing.JPanel outputPanel;
    private String lastText;
    /**
     * Cleared by -nout, which leaves standard output on the console.
     */
    private boolean outputEnabled = true;
    
    public App() {
        // Components must exist before parseArgs, since parsing writes straight into the JAR and
        // resolution fields.
        initComponents();
        setTitle("J2eMulator v0.61");
        emulator = EmulatorCore.getInstance();
        emulator.setFrameListener(this); /* Para recibir requerimientos de refresco de pantalla, salir, etc */
        this.parseArgs(startArgs);
        // Standard output and error are both rerouted into the text area through one PrintStream,
        // after parsing so that -nout can take effect.
        if (outputEnabled) {
            OutputAreaStream os = new OutputAreaStream(this.outputArea);
            PrintStream ps = new PrintStream(os);
            System.setOut(ps);
            System.setErr(ps);
        }
        // Autorun comes last, so messages printed while loading already land in the output area.
        if (autoRun) {
            this.startEmulator();
        }
    }


    /**
     * Puts the JAR on the MIDlet class path, parses the resolution, reads the MIDlet-1 manifest
     * entry, then configures EmulatorCore, opens the display window and loads the MIDlet's main
     * class; a failure to add the JAR is only printed and loading goes on.
     */
    final void startEmulator() {
        File jarFile = new File(jarField.getText());
        try {
            ClassPathHelper.addFile(jarFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // "240x320" splits into 240 and 320; text without an x leaves one element and the read of
        // res[1] throws, and non-numeric parts throw NumberFormatException.
        String[] res = resolutionField.getText().split("x");
        /* Width & height */
        int scrw = Integer.parseInt(res[0]);
        int scrh = Integer.parseInt(res[1]);

        BufferedImage ico = null;
        JarFile jar = null;
        Manifest manif;
        try {
            jar = new JarFile(jarFile);
            manif = jar.getManifest();
        } catch (IOException e) {
            e.printStackTrace();
            manif = null;
        }
        Attributes mainAttr = manif.getMainAttributes();
        // MIDlet-1 holds name, icon and class separated by commas; "Game, /icon.png, com.x.Main"
        // gives title "Game", icon entry "icon.png" once the leading slash is dropped, and main
        // class "com.x.Main".
        String midDescriptor = mainAttr.getValue("MIDlet-1");
        String[] fields = midDescriptor.split(",");
        String title = fields[0].trim();
        try {
            String iconName = fields[1].trim();
            // An empty icon field or a missing entry leaves ico null, so the window gets no icon.
            if (iconName.length() > 0) {
                if (iconName.charAt(0) == '/') {
                    iconName = iconName.substring(1);
                }
                ZipEntry entry = jar.getEntry(iconName);
                if (entry != null) {
                    ico = ImageIO.read(jar.getInputStream(entry));
                }
            }
            // Closing the JAR closes the icon's stream too.
            jar.close();
        } catch (IOException e) {}
        // Read outside the try, which only catches IOException.
        String mainClass = fields[2].trim();
        // Record stores live in a folder named after the MIDlet title, with one %s slot per file;
        // title "Game" gives rs/Game/%s.rs.
        EmulatorCore.getInstance().setFilePattern("rs/" + title + "/%s.rs");
        // Must precede creating DisplayFrame, whose constructor sizes itself from the emulator's
        // width and height.
        EmulatorCore.getInstance().setScreenSize(scrw, scrh);
        emulatorWindow = new DisplayFrame();
        emulatorWindow.setTitle(title);
        emulatorWindow.setIconImage(ico);
        EmulatorCore.getInstance().setManifest(manif);
        EmulatorCore.getInstance().loadApplication(mainClass);
    }


    /**
     * Unloads the running MIDlet before disposing its display window; the launcher window stays
     * open.
     */
    private void closeWindow(boolean closeApp) {
        EmulatorCore.getInstance().unloadApplication();
        emulatorWindow.dispose();
    }

    /**
     * Flags match by prefix, later ones overwrite earlier values and unknown ones are ignored;
     * "-jar:game.jar" sets the JAR field to "game.jar" and "-res:176x208" sets the resolution.
     */
    private void parseArgs(String[] args) {
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.startsWith("-jar:")) {
                this.jarField.setText(arg.substring(5));
            } else if (arg.startsWith("-res:")) {
                this.resolutionField.setText(arg.substring(5));
            } else if (arg.startsWith("-autorun")) {
                this.autoRun = true;
            } else if (arg.startsWith("-nout")) {
                this.outputEnabled = false;
            }
        }
    }

    private void initComponents() {
        jarLabel = new javax.swing.JLabel();
        jarField = new javax.swing.JTextField();
        startButton = new javax.swing.JButton();
        resolutionLabel = new javax.swing.JLabel();
        resolutionField = new javax.swing.JTextField();
        outputPanel = new javax.swing.JPanel();
        outputScroll = new javax.swing.JScrollPane();
        outputArea = new javax.swing.JTextArea();

        setDefaultCloseOperation(3);

        jarLabel.setText("JAR");

        startButton.setText("Start");
        startButton.addActionListener(new StartListener(this));

        resolutionLabel.setText("Resolución");

        // Default resolution whenever no -res flag is given.
        resolutionField.setText("240x320");

        outputPanel.setBorder(BorderFactory.createTitledBorder("Output"));

        outputArea.setColumns(20);
        outputArea.setRows(5);
        outputScroll.setViewportView(outputArea);

        GroupLayout outputPanelLayout = new GroupLayout(outputPanel);
        outputPanel.setLayout(outputPanelLayout);
        // The output area prefers 315 by 260 pixels and stretches without limit as the window
        // grows.
        outputPanelLayout.setHorizontalGroup(
                outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE)
                );
        outputPanelLayout.setVerticalGroup(
                outputPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(outputScroll, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Rows: JAR label and stretching field; resolution label, a fixed 74-pixel field, a
        // flexible gap and the Start button; the output panel spans the full width below.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(jarLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jarField, GroupLayout.DEFAULT_SIZE, 284, Short.MAX_VALUE))
                .addGroup(layout.createSequentialGroup()
                .addComponent(resolutionLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(resolutionField, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 115, Short.MAX_VALUE)
                .addComponent(startButton)))
                .addContainerGap())
                .addComponent(outputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(jarLabel)
                .addComponent(jarField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(resolutionLabel)
                .addComponent(resolutionField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(startButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(outputPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );

        pack();
    }


    private void launch() {
        this.startEmulator();
    }

    /**
     * The look-and-feel failure is printed and ignored, and the Launcher is queued on the Swing
     * event thread after the arguments are stored.
     */
    public static void main(String[] args) {
        App.startArgs = args;
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        java.awt.EventQueue.invokeLater(new Launcher());
    }

    @Override
    public void onFrame() {
        // Needs startEmulator to have created the display window.
        this.emulatorWindow.screen.repaint();
    }

    @Override
    public void onStop() {
       // Stop request from the emulator: unload and close the display window.
       this.closeWindow(true);
    }
}
