/*
 * Keeps up to 15 falling spikes for one map. Each added spike shakes in place for 20 ticks, then
 * falls 5 pixels per tick, and is removed once it passes below the view. Coordinates are stored as
 * x, y pairs in positions at index spike << 1, and the wait is in delays at the spike's own index.
 * collides tests a box against every spike's fixed hitbox.
 */
package unnamed;

import app.App;
import java.io.IOException;

public final class SpikeList {
   private TileMap map;
   public javax.microedition.graphics.Bitmap spikeImage;
   private Hitbox hitbox;
   public short count;
   public short[] positions;
   public byte[] delays;

   public SpikeList(TileMap map) {
      this.map = map;

      try {
         this.spikeImage = javax.microedition.graphics.Bitmap.loadResource("/pincho.png");
      } catch (IOException e) {
         ;
      }

      this.hitbox = new Hitbox((byte)2, (byte)1, (byte)8, (byte)24);
      this.positions = new short[30];
      this.delays = new byte[15];
      this.count = 0;
   }

   public final void add(short x, short y) {
      // A spike added beyond the fifteenth is ignored.
      if (this.count < 15) {
         this.positions[this.count << 1] = x;
         this.positions[(this.count << 1) + 1] = y;
         this.delays[this.count] = 20;
         ++this.count;
      }

   }

   public final void update() {
      // Walking backward means a removal only shifts entries that have already been visited, so
      // none are skipped.
      for(int index = this.count - 1; index >= 0; --index) {
         if (this.delays[index] > 0) {
            --this.delays[index];
         } else {
            this.positions[(index << 1) + 1] += 5;
            if (this.map.toScreenY(this.positions[(index << 1) + 1]) > this.map.viewHeight) {
               // Every later pair and delay moves down one place to close the gap.
               for(int i = index << 1; i < this.count - 1 << 1; ++i) {
                  this.positions[i] = this.positions[i + 2];
               }

               for(int i = index; i < this.count - 1; ++i) {
                  this.delays[i] = this.delays[i + 1];
               }

               --this.count;
            }
         }
      }

   }

   public final boolean collides(short x, short y, Hitbox box) {
      int end = this.count << 1;

      for(int i = 0; i < end; i += 2) {
         if (TileMap.intersects(x, y, box, this.positions[i], this.positions[i + 1], this.hitbox)) {
            return true;
         }
      }

      return false;
   }

   public final void draw(javax.microedition.graphics.PaintContext g) {
      int end = this.count << 1;

      for(int i = 0; i < end; i += 2) {
         // spikes still waiting to fall shake sideways
         int shake = this.delays[i >> 1] != 0 ? App.random.nextInt() & 1 : 0;
         g.drawBitmap(this.spikeImage, this.map.toScreenX(this.positions[i] + shake), this.map.toScreenY(this.positions[i + 1]), 0);
      }

   }
}
