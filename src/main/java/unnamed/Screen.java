/*
 * Base for screens: subclasses supply canExit, update and paint, activate and deactivate set
 * active, and reset, setMusicOn and onKey do nothing unless overridden.
 */
package unnamed;

import javax.microedition.graphics.PaintContext;

public abstract class Screen {

   public boolean active = false;


   public abstract boolean canExit();

   public void reset() {}

   public void activate() {
      this.active = true;
   }

   public void deactivate() {
      this.active = false;
   }

   public void setMusicOn(boolean enabled) {}

   public void onKey(int key) {}

   public abstract void update();

   public abstract void paint(PaintContext graphics);
}
