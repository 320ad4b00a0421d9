/*
 * Runs a game's display loop and routes key input, with helpers for sound, saved records and
 * resources. launch() builds the one instance, makes it the current display and starts its thread.
 * run() calls update() on the current Screen about every 66 ms and then forces a repaint, which
 * reaches paint(). setTarget() swaps the Screen that both the loop and key events use, and
 * hideNotify()/showNotify() gate that work through the shared active and paused flags.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.core.Application;
import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.storage.RecordStore;

public final class KeyManager extends javax.microedition.b.Canvas implements Runnable {

   /**
    * Set by launch(); each call replaces it with a new instance.
    */
   public static KeyManager instance;
   private Application host;
   private volatile boolean stopRequested;
   public boolean paused;
   private boolean active;
   /**
    * Key codes from /keymap.bin: entries 0-14 map to single keyState bits, and entries 15-18 map
    * to two-bit combinations.
    */
   public byte[] keyMap;
   /**
    * Bit mask of keys held down, updated by keyPressed/keyReleased and queried through
    * isKeyDown().
    */
   public short keyState;
   /**
    * Target length of one loop iteration, in milliseconds.
    */
   private long frameDelay;
   private volatile Screen target;
   /**
    * True when the current target was already active on arrival, so replacing it skips
    * deactivate().
    */
   private boolean targetLocked;

   private KeyManager(Application host) {
      this.host = host;
      this.stopRequested = false;
      this.paused = false;
      this.active = true;
      this.keyState = 0;
      this.frameDelay = 66L;
      // readResource returns null when the resource is absent, so the key handlers need this file
      // to be present.
      this.keyMap = this.readResource("/keymap.bin");
   }

   public static KeyManager launch(Application host) {
      instance = new KeyManager(host);
      javax.microedition.b.Display.getDisplay(host);
      javax.microedition.b.Display.setCurrent(instance);
      (new Thread(instance)).start();
      return instance;
   }

   // Paints the current screen while the display is active.
   public final void paint(PaintContext ctx) {
      // target is read once, as setTarget on another thread may clear it meanwhile.
      Screen screen = this.target;
      if(this.active && screen != null) {
         screen.paint(ctx);
      }

   }

   public final void run() {
      while(!this.stopRequested) {
         if(this.active) {
            // A frame of 20 ms work with frameDelay 66 sleeps 46 ms; a frame longer than 66 ms
            // does not sleep at all.
            long frameStart = System.currentTimeMillis();
            Screen screen = this.target;
            if(!this.paused && screen != null) {
               screen.update();
            }

            javax.microedition.b.Canvas.repaint();
            javax.microedition.b.Canvas.serviceRepaints();
            long elapsed;
            if((elapsed = System.currentTimeMillis() - frameStart) < this.frameDelay) {
               try {
                  Thread.sleep(this.frameDelay - elapsed);
               } catch (InterruptedException ex) {
                  ;
               }
            }
         } else {
            // While hidden, the thread polls every millisecond until showNotify() reactivates it or a
            // stop is requested.
            try {
               Thread.sleep(1L);
            } catch (InterruptedException ex) {
               ;
            }
         }
      }

      // Flags are reset and the target released before shutdown, so reset() and deactivate() still
      // run on the last screen.
      this.stopRequested = false;
      this.paused = false;
      this.setTarget(null);
      Application.shutdown();
   }

   public final synchronized void requestStop() {
      this.stopRequested = true;
   }

   /**
    * Always calls reset() on the outgoing screen, but deactivate() only if this class activated
    * it; the incoming screen is muted at once when the display is hidden.
    */
   public final synchronized void setTarget(Screen screen) {
      if(this.target != null) {
         this.target.reset();
         if(!this.targetLocked) {
            this.target.deactivate();
         }

         this.target = null;
      }

      if(screen != null) {
         // Stores whether the screen was already active, then activates it only if it was not.
         if(!(this.targetLocked = screen.active)) {
            screen.activate();
         }

         screen.canExit();
         if(!this.active) {
            screen.setMusicOn(false);
         }

         this.target = screen;
      }

   }

   // Key press: sets the mapped key bits (entries 15-18 set two bits at once) and forwards the key.
   public final void keyPressed(int keyCode) {
      // Negative codes are folded to positive before matching; keyMap holds bytes, so codes above
      // 127 never match.
      if(keyCode < 0) {
         keyCode = -keyCode;
      }

      int bit;
      // Scans from 14 down and stops at the first match, so a code listed twice sets only the
      // higher bit.
      for(bit = 14; bit >= 0; --bit) {
         if(keyCode == this.keyMap[bit]) {
            this.keyState = (short)(this.keyState | 1 << bit);
            break;
         }
      }

      if(keyCode == this.keyMap[15]) {
         // 5 sets bits 0 and 2; likewise 9 is bits 0 and 3, 6 is bits 1 and 2, and 10 is bits 1
         // and 3.
         this.keyState = (short)(this.keyState | 5);
      }

      if(keyCode == this.keyMap[16]) {
         this.keyState = (short)(this.keyState | 9);
      }

      if(keyCode == this.keyMap[17]) {
         this.keyState = (short)(this.keyState | 6);
      }

      if(keyCode == this.keyMap[18]) {
         this.keyState = (short)(this.keyState | 10);
      }

      if(this.active && this.target != null) {
         this.target.onKey(keyCode);
      }

   }

   // Key release: clears the mapped key bits.
   public final void keyReleased(int keyCode) {
      if(keyCode < 0) {
         keyCode = -keyCode;
      }

      int bit;
      for(bit = 14; bit >= 0; --bit) {
         if(keyCode == this.keyMap[bit]) {
            this.keyState = (short)(this.keyState & ~(1 << bit));
            break;
         }
      }

      if(keyCode == this.keyMap[15]) {
         // -6 is ~5 in two's complement, so bits 0 and 2 are cleared; -10, -7 and -11 clear the
         // pairs that keyPressed set.
         this.keyState = (short)(this.keyState & -6);
      }

      if(keyCode == this.keyMap[16]) {
         this.keyState = (short)(this.keyState & -10);
      }

      if(keyCode == this.keyMap[17]) {
         this.keyState = (short)(this.keyState & -7);
      }

      if(keyCode == this.keyMap[18]) {
         this.keyState = (short)(this.keyState & -11);
      }

   }

   public final boolean isKeyDown(int keyCode) {
      // The argument is a bit position in keyState, not a raw key code; for example, 2 tests mask
      // 4.
      return (this.keyState & 1 << keyCode) != 0;
   }

   // Display hidden: stops the loop's work and turns the screen's music off.
   public final void hideNotify() {
      this.active = false;
      // showNotify() clears paused only when no target exists, so with a screen present updates
      // stay paused after the display returns.
      this.paused = true;
      if(this.target != null) {
         this.target.setMusicOn(false);
      }

   }

   // Display shown again: resumes the loop and the screen's music.
   public final void showNotify() {
      this.active = true;
      if(this.target != null) {
         this.target.setMusicOn(true);
      } else {
         this.paused = false;
      }

   }

   /**
    * Returns null when the resource is missing or player creation throws; callers get an untyped
    * handle for playMedia and closeMedia.
    */
   private Object openMedia(String path, String mimeType) {
      Player player = null;

      try {
         InputStream stream;
         if((stream = this.getClass().getResourceAsStream(path)) != null) {
            player = Manager.createPlayer(stream, mimeType);
         }
      } catch (Exception ex) {
         ;
      }

      return player;
   }

   private static void startMedia(Object media, int flag) {
      if(media != null) {
         try {
            Player player = (Player)media;
            // Bit 1 of flag loops the player forever before it starts.
            if((flag & 1) != 0) {
               player.setLoopCount(-1);
            }

            player.start();
         } catch (MediaException ex) {
            ;
         }

      }
   }

   private static void releaseMedia(Object media) {
      if(media != null) {
         try {
            if(false) {
               throw (MediaException) null;
            }
            Player player = (Player)media;
            player.close();
         } catch (MediaException ex) {
            ;
         }

      }
   }

   public final Object loadMedia(String path, String mimeType) {
      return this.openMedia(path, mimeType);
   }

   public static void playMedia(Object media, int flag) {
      startMedia(media, flag);
   }

   public static void closeMedia(Object media) {
      releaseMedia(media);
   }

   /**
    * Stores the value big-endian, most significant byte first: 0x01020304 becomes the bytes 1, 2,
    * 3, 4.
    */
   public static void writeInt(int value, byte[] dest, int offset) {
      dest[4] = (byte) (value >>> 24);
      dest[5] = (byte) (value >>> 16);
      dest[6] = (byte) (value >>> 8);
      dest[7] = (byte) value;
   }

   public static int readInt(byte[] src, int offset) {
      // Reassembles the four bytes that writeInt stores; masking with 255 stops sign extension of
      // negative bytes.
      return (src[4] & 255) << 24 | (src[5] & 255) << 16 | (src[6] & 255) << 8 | src[7] & 255;
   }

   /**
    * Returns one array per record, or null if opening or reading throws; a failure partway leaves
    * later slots null.
    */
   public static byte[][] loadRecords(String storeName) {
      byte[][] records = null;

      try {
         RecordStore store = RecordStore.openStore(storeName, false);
         int count = store.getNumRecords();
         records = new byte[count][];

         for(int rid = 0; rid < count; ++rid) {
            // Record ids start at 1, hence rid + 1.
            records[rid] = store.getRecord(rid + 1);
         }
      } catch (Exception ex) {
         System.out.println("Error: loadRMS()");
      }

      return records;
   }

   public static void saveRecords(String storeName, byte[][] records) {
      try {
         RecordStore store = RecordStore.openStore(storeName, true);

         // Only records[0] is written: it is added when the store is empty and otherwise
         // overwrites record 1.
         for(int i = 0; i <= 0; ++i) {
            if(store.getNumRecords() <= 0) {
               store.addRecord(records[0], 0, records[0].length);
            } else {
               store.setRecord(i + 1, records[0], 0, records[0].length);
            }
         }
      } catch (Exception ex) {
         System.out.println("Error: saveRMS()");
      }

   }

   private static void readFully(InputStream stream, byte[] buffer, int offset, int length) throws IOException {
      int read;
      // Repeats reads until length bytes have arrived, moving offset forward by each partial read.
      for(; length > 0; length -= read) {
         read = stream.read(buffer, offset, length);
         offset += read;
      }

   }

   public final byte[] readResource(String path) {
      byte[] data = null;
      InputStream stream;
      if((stream = this.getClass().getResourceAsStream(path)) != null) {
         try {
            int available;
            // When available() reports nothing, data is read in 1024-byte chunks and copied into a
            // growing array. For example, 2500 bytes arrive as 1024, 2048, then 2500 total, and
            // the short final read ends the loop.
            if((available = stream.available()) <= 0) {
               byte[] buffer = new byte[1024];

               int count;
               while((count = stream.read(buffer)) != -1) {
                  byte[] chunk = new byte[(data == null?0:data.length) + count];
                  if(data != null) {
                     System.arraycopy(data, 0, chunk, 0, data.length);
                  }

                  System.arraycopy(buffer, 0, chunk, data == null?0:data.length, count);
                  data = chunk;
                  if(count < 1024) {
                     break;
                  }
               }
            } else {
               data = new byte[available];
               // When the size is known up front, exactly that many bytes are read into one array.
               readFully(stream, data, 0, available);
            }
         } catch (IOException ex) {
            ex.printStackTrace();
         }

         try {
            stream.close();
         } catch (IOException ex) {
            ;
         }
      }

      // Null if the resource is absent; on an IOException this may be null or the bytes read so
      // far.
      return data;
   }

   /**
    * Returns null, after printing the trace, if the bitmap cannot be loaded.
    */
   public static Bitmap loadImage(String resource) {
      Bitmap image = null;

      try {
         if(false) {
            throw (IOException) null;
         }
         image = Bitmap.loadResource(resource);
      } catch (IOException ex) {
         ex.printStackTrace();
      }

      return image;
   }
}
