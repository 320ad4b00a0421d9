package unnamed;

/**
 * Collision box as offsets from its owner's position: left, top, right and bottom edges.
 */
public final class Hitbox {
   /**
    * Signed bytes, so each offset lies between -128 and 127.
    */
   public byte left;
   public byte top;
   public byte right;
   public byte bottom;

   public Hitbox(byte left, byte top, byte right, byte bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
   }
}
