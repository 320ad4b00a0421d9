/*
 * Runs a single emulator instance. It holds the screen bitmap (240 by 320 by default), loads one
 * Application class, and drives a UI thread that paints the current Canvas into that bitmap and
 * runs posted tasks. loadApplication starts the thread and resumes the application, and
 * unloadApplication or stop clear the running flag so the loop exits after its current pass.
 * setDisplayable picks the Canvas that the loop paints and that the key and mouse handlers feed,
 * and invalidate or markDirty request the next paint. The loop and waitForFrame share the lock
 * monitor, and ScreenCanvas reads the finished bitmap through getScreenImage.
 */
package com.telbelia.j2em;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.jar.Manifest;

import com.a.a.graphics.AwtPainter;
import com.a.a.graphics.Painter;
import com.telbelia.j2em.a.BaseLoader;

import javax.microedition.core.AppException;
import javax.microedition.core.Application;
import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public final class EmulatorCore
{
    private static String version = "0.61";
    private int frameRate = 20;
    /**
     * Milliseconds per frame: at the default 20 frames per second this is 1000 / 20 = 50, and a
     * rate of 0 gives 0, which makes the loop sleep only 1 ms per pass.
     */
    private long frameDelay = (frameRate != 0) ? 1000 / frameRate : 0;
    /**
     * Volatile because the UI loop reads it on its own thread while load, unload and stop change
     * it from the caller's thread.
     */
    private volatile boolean running = false;
    KeyHandler keyHandler;
    MouseHandler mouseHandler;
    /**
     * Released by the UI loop once after each paint it performs.
     */
    private final Semaphore frameSemaphore = new Semaphore(1);
    private Runnable shutdownTask;
    private Bitmap screenBuffer;
    private Manifest manifest;
    private Application application;
    private javax.microedition.b.Displayable displayable;
    /**
     * Same object as displayable when that is a Canvas, otherwise null; only this one is painted
     * and receives input.
     */
    private javax.microedition.b.Canvas currentDisplayable;
    /**
     * Starts true so the first pass after a Canvas is set paints it; the loop clears it before
     * painting.
     */
    private boolean repaintPending;
    private AppListener frameListener;
    private String filePattern;
    private static EmulatorCore instance;
    private static Bitmap testImage = null;
    private static short[] testPixels;

    public final static EmulatorCore getInstance()
    {
        // Lazy creation: the first caller builds the instance and runs the constructor's property
        // and screen setup, and later calls return the same object.
        if (instance == null)
            instance = new EmulatorCore();
        return instance;
    }

    /**
     * Sets the microedition system properties, with the locale taken from the JVM default as a
     * language tag such as en-US. It then allocates a black 240 by 320 screen buffer and new key
     * and mouse handlers.
     */
    private EmulatorCore()
    {
        {
            int width;
            int height;
            Environment.enabled = false;
            System.setProperty("microedition.configuration", "cdc");
            System.setProperty("microedition.encoding", "UTF-8");
            {
                System.setProperty("microedition.locale", Locale.getDefault().toLanguageTag());
            }
            System.setProperty("microedition.platform", "J2eM");
            width = 240;
            height = 320;
            Environment.screenWidth = width;
            Environment.screenHeight = height;
            screenBuffer = Bitmap.create(Environment.screenWidth, Environment.screenHeight);
            {
                Graphics2D g = screenBuffer.image.createGraphics();
                g.setColor(Color.black);
                g.fillRect(0, 0, width, height);
            }
            displayable = null;
            repaintPending = true;
            keyHandler = new KeyHandler();
            mouseHandler = new MouseHandler();
        }
    }
    /**
     * Repeats the constructor's setup but builds the buffer through setScreenSize; it replaces the
     * key and mouse handlers, so listeners registered with the old ones no longer get targets from
     * setDisplayable.
     */
    private void init()
    {
        {
            Environment.enabled = false;
            System.setProperty("microedition.configuration", "cdc");
            System.setProperty("microedition.encoding", "UTF-8");
            {
                System.setProperty("microedition.locale", Locale.getDefault().toLanguageTag());
            }
            System.setProperty("microedition.platform", "J2eM");
            {
                int width;
                int height;
                width = 240;
                height = 320;
                {
                    setScreenSize(width, height);
                }
                displayable = null;
                repaintPending = true;
                keyHandler = new KeyHandler();
                mouseHandler = new MouseHandler();
            }
        }
    }

    public final KeyHandler getKeyHandler()
    {
        return keyHandler;
    }

    public final MouseHandler getMouseHandler()
    {
        return mouseHandler;
    }

    public final Manifest getManifest()
    {
        return manifest;
    }

    public final void setManifest(Manifest m)
    {
        manifest = m;
    }

    /**
     * Integer division truncates, so 30 fps gives 33 ms per frame, about 30.3 frames per second.
     */
    private void setFrameRate(int rate)
    {
        frameRate = rate;
        frameDelay = 1000 / rate;
    }

    public final void loadApplication(String jarPath)
    {
        // Only one application at a time: a second call returns at once until unloadApplication
        // clears the field.
        if (application != null)
        {
            return;
        }

        try
        {
            {
                BaseLoader loader = BaseLoader.getInstance();
                // The argument goes to the loader unchanged, and the returned class is built
                // through its no-argument constructor; any failure is printed and leaves
                // application null, so no UI thread starts.
                Class appClass = loader.loadClass(jarPath);
                application = (Application) appClass.newInstance();
            }
        }
        catch (Exception ex)
        {
            {
                ex.printStackTrace();
            }
        }

        if (application != null)
        {
            try
            {
                // Set before the thread starts so the loop condition holds on its first check.
                running = true;
                {
                    // A Thread can be started only once, so each load runs the UI loop in a new one.
                    uiThread = new Thread(uiLoop, "J2eM.UI-Thread");
                    uiThread.start();
                    {
                        {
                            // resume runs on the caller's thread while the UI loop is already
                            // polling.
                            application.resume();
                        }
                    }
                }
            }
            catch (AppException ex)
            {
                {
                    ex.printStackTrace();
                }
            }
        }
    }

    public final void unloadApplication()
    {
        // Acts only while running. Clearing the flag first lets the loop finish its current pass
        // and exit. The application is released, and the field is cleared even if release throws,
        // so loadApplication can start another.
        if (running)
        {
            running = false;
            try
            {
                {
                    application.release(true);
                }
            }
            catch (AppException ex)
            {
                {
                    ex.printStackTrace();
                }
            }
            application = null;
        }
    }

    /**
     * Replaces the screen bitmap with a new black one of the given size; anything drawn before is
     * lost, and getScreenImage returns the new image from then on.
     */
    public final void setScreenSize(int w, int h)
    {
        {
            Environment.screenWidth = w;
            Environment.screenHeight = h;
            screenBuffer = Bitmap.create(Environment.screenWidth, Environment.screenHeight);
            {
                Graphics2D g = screenBuffer.image.createGraphics();
                g.setColor(Color.black);
                g.fillRect(0, 0, w, h);
            }
        }
    }

    public static int getWidth()
    {
        {
            return Environment.screenWidth;
        }
    }

    public static int getHeight()
    {
        {
            return Environment.screenHeight;
        }
    }

    public final BufferedImage getScreenImage()
    {
        {
            return screenBuffer.image;
        }
    }

    /**
     * Paints the current Canvas and notifies the frame listener as the UI loop does, but without
     * taking the lock or checking repaintPending.
     */
    private void dispatchFrame()
    {
        if ((currentDisplayable != null))
        {
            {
                {
                    currentDisplayable.callPaint(screenBuffer.createPainter());
                }
                if ((frameListener != null))
                {
                    frameListener.onFrame();
                }
            }
        }
    }

    /**
     * Loads /test.png once into a static 16-bit pixel array. It then draws one-pixel lines through
     * the screen centre and places the image with its top-left corner at that centre; on a 240 by
     * 320 screen that is x = 120, y = 160.
     */
    private void drawTestPattern(PaintContext g)
    {
        {
            if ((testImage == null))
            {
                try
                {
                    testImage = Bitmap.loadResource("/test.png");
                    testPixels = new short[testImage.getWidth() * testImage.getHeight()];
                    {
                        {
                            Painter p = AwtPainter.create(testImage.createPainter());
                            p.readPixels(testPixels, testImage.getWidth(), 0, 0, testImage.getWidth(), testImage.getHeight(), 4444);
                        }
                    }
                }
                catch (IOException ex)
                {
                }
            }
            {
                int width = Environment.screenWidth;
                int height = Environment.screenHeight;
                int cx = width / 2;
                int cy = height / 2;
                int imgW = testImage.getWidth();
                int imgH = testImage.getHeight();
                {
                    {
                        g.setColor(0xFFFF00);
                        g.fillRect(cx, 0, 1, height);
                        g.fillRect(0, cy, width, 1);
                        {
                            Painter p = AwtPainter.create(g);
                            p.drawPixels(testPixels, true, 0, imgW, cx, cy, imgW, imgH, 24846, 4444);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tasks from postTask, run by the UI loop in insertion order and one per pass; at 50 ms
     * frames, ten queued tasks take about ten passes, roughly 500 ms.
     */
    private final LinkedList taskQueue = new LinkedList();

    /**
     * Monitor guarding the paint step; the loop calls notifyAll on it every pass, and that wakes
     * waitForFrame.
     */
    private Object lock = new Object();

    private Thread uiThread;

    /**
     * Each pass paints if a Canvas is set and a repaint was requested, wakes waiters, runs at most
     * one queued task, then sleeps for the rest of the frame.
     */
    private final Runnable uiLoop =
            () -> {
                while (running)
                {
                    try
                    {
                        {
                            long now = System.currentTimeMillis();
                            // Deadline taken before painting, so paint and task time count against
                            // the frame.
                            long nextFrame = now + frameDelay;
                            {
                                {
                                    synchronized (lock)
                                    {
                                        if ((currentDisplayable != null) && repaintPending)
                                        {
                                            repaintPending = false;
                                            {
                                                if ((currentDisplayable != null))
                                                {
                                                    currentDisplayable.callPaint(screenBuffer.createPainter());
                                                    if ((frameListener != null))
                                                    {
                                                        frameListener.onFrame();
                                                    }
                                                }
                                            }
                                            frameSemaphore.release();
                                        }
                                        // Runs every pass whether or not a frame was painted, so
                                        // waitForFrame returns after at most one pass rather than
                                        // after a paint.
                                        lock.notifyAll();
                                    }
                                    Runnable task;
                                    synchronized (taskQueue)
                                    {
                                        task = (Runnable) taskQueue.poll();
                                        if (task != null)
                                        {
                                            // The task runs while the queue is locked, so postTask
                                            // from other threads blocks until it finishes; a task
                                            // that posts from this thread does not block, because
                                            // the monitor is reentrant.
                                            task.run();
                                        }
                                    }
                                    if (frameDelay != 0)
                                    {
                                        {
                                            // If painting and the task took 60 ms of a 50 ms
                                            // frame, wait is -10 and the loop still sleeps 1 ms
                                            // before the next pass.
                                            long wait = nextFrame - System.currentTimeMillis();
                                            if (wait > 0)
                                            {
                                                Thread.sleep(wait);
                                            }
                                            else
                                            {
                                                Thread.sleep(1);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        Thread.sleep(1);
                                    }
                                }
                            }
                        }
                    }
                    catch (InterruptedException ex)
                    {
                        {
                            // An interrupt is printed, and the loop continues as long as running
                            // stays true.
                            ex.printStackTrace();
                        }
                    }
                }
            };

    public final Application getApplication()
    {
        return application;
    }

    /**
     * Only displayables of type Canvas receive input and repaints; any other type sets the handler
     * targets to null. The new displayable is shown before the old one is hidden.
     */
    public final void setDisplayable(javax.microedition.b.Displayable d)
    {
        {
            // Captured before the fields change so the hide goes to the previous canvas; if the
            // same canvas is set again, it gets a show followed by a hide.
            javax.microedition.b.Canvas old = currentDisplayable;
            displayable = d;
            currentDisplayable = (d instanceof javax.microedition.b.Canvas)
                    ? (javax.microedition.b.Canvas) d : null;
            // A non-Canvas displayable leaves both handlers with a null target, so they drop
            // input.
            keyHandler.target = currentDisplayable;
            mouseHandler.target = currentDisplayable;
            if ((currentDisplayable != null))
            {
                currentDisplayable.callShowNotify();
            }
            if ((old != null))
            {
                old.callHideNotify();
            }
        }
    }

    public final javax.microedition.b.Displayable getDisplayable()
    {
        return displayable;
    }

    private static void placeholder()
    {
    }

    private javax.microedition.b.Canvas getCurrentDisplayable()
    {
        {
            return currentDisplayable;
        }
    }

    public final FontMetrics getFontMetrics2()
    {
        // Uses a new Graphics from the screen image on each call, so the metrics are those of that
        // Graphics' default font.
        return screenBuffer.image.getGraphics().getFontMetrics();
    }

    /**
     * Null tasks are ignored; the others wait for the UI loop, which must be running for them to
     * execute.
     */
    public final void postTask(Runnable task)
    {
        if (task != null)
        {
            {
                {
                    synchronized (taskQueue)
                    {
                        taskQueue.addLast(task);
                    }
                }
            }
        }
    }

    public final String getManifestAttribute(String key)
    {
        // Null when no manifest is set or when the main section lacks the key.
        return (getManifest() != null)
                ? getManifest().getMainAttributes().getValue(key) : null;
    }

    /**
     * Only sets the flag; the paint happens on the UI thread's next pass, so several calls within
     * one frame give one paint.
     */
    public final void invalidate()
    {
        repaintPending = true;
    }

    public final void markDirty()
    {
        repaintPending = true;
    }

    public final void waitForFrame()
    {
        synchronized (lock)
        {
            // Returns at once on the UI thread, which would otherwise wait for a notify that only
            // it can send.
            if (Thread.currentThread() == uiThread)
                return;
            // waiting on the AWT event thread would freeze the window
            if ("AWT-EventQueue-0".equals(Thread.currentThread().getName()))
                return;
            try
            {
                // Wakes on the loop's next notifyAll.
                lock.wait();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    private String getFilePattern()
    {
        return filePattern;
    }

    public final void setFilePattern(String v)
    {
        this.filePattern = v;
    }

    public final File resolveFile(String path)
    {
        // filePattern is a format string whose placeholder receives path; for example, pattern
        // "save/%s" and path "slot1" give save/slot1. Set the pattern before calling. The English
        // locale keeps any number formatting fixed.
        String out = String.format(Locale.ENGLISH, getFilePattern(), path);
        {
            return new File(out);
        }
    }

    public final void setFrameListener(AppListener listener)
    {
        this.frameListener = listener;
    }

    /**
     * Tells the listener first, then clears running so the loop exits; unlike unloadApplication it
     * leaves application set, so a later loadApplication returns at once.
     */
    public final void stop()
    {
        {
            if ((frameListener != null))
            {
                frameListener.onStop();
            }
            running = false;
        }
    }
}
