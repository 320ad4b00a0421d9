/*
 * Controls the player character: update turns held keys into velocity, with thrust that spends
 * energy and with gravity and drag applied every fifth call, then moves, scrolls the TileMap and
 * resolves lava, tile and exit contact. Pickups rewrite map tiles and report through
 * App.gameScreen, and lethal contact goes through die, after which update keeps moving the body
 * but skips input and collisions. render draws the body with flames while flying, or the death
 * explosion followed by smoke. loadImages must run before start and render; resetStats is for a
 * new game and start for each life.
 */
package unnamed;

import app.App;

import java.io.IOException;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public final class Player {

   /**
    * 0 to 4 with 2 as neutral; selects rows of leftPoses and rightPoses and, mostly, the body
    * frame.
    */
   private byte pose;
   private AnimatedSprite gordoSprite;
   private AnimatedSprite[] fireSprites;
   /**
    * Per pose, one flame: fireSprites index, then x and y offset from the player's screen
    * position.
    */
   private byte[][] leftPoses = new byte[][]{{1, -5, 15}, {1, -9, 14}, {0, -10, 11}, {2, -11, 10}, {2, -13, 7}};
   private byte[][] rightPoses = new byte[][]{{1, 15, 7}, {1, 13, 10}, {0, 12, 11}, {2, 11, 14}, {2, 7, 15}};
   private AnimatedSprite explosionSprite;
   public int posX;
   public int posY;
   private int velX;
   private int velY;
   private Hitbox hitbox;
   /**
    * Set on calls where thrust applied; render draws flames only then.
    */
   private boolean flying;
   public boolean atTop;
   /**
    * 0 to 128; one unit per thrusting call, and 50 back from tile 52.
    */
   public short energy;
   public int score;
   public int lives;
   private int deathCause;
   public boolean dying;
   /**
    * Score at which the next extra life is given; moves up by 5000 each time.
    */
   public int nextBonus;
   private TileMap map;
   /**
    * Counts 5 down to 0; gravity and drag act only on the call where it reaches 0, so once every
    * five calls.
    */
   private int tick;
   private AnimatedSprite smokeSprite;
   // four ints per smoke particle: active flag, frame, x, y
   private int[] particles = new int[32];


   /**
    * Scans the 8 slots from the end, starting a particle in the first free slot found, at most one
    * per call, and drawing each active one. The stored frame rises by one per call but the sprite
    * frame is half of it, so each smoke frame shows for two calls; the slot frees once the
    * sprite's frame reaches frameCount. A slot started on this call is first drawn on the next.
    */
   private void updateParticles(PaintContext g) {
      boolean spawned = false;

      for(int i = this.particles.length - 4; i >= 0; i -= 4) {
         if(this.particles[i] == 0) {
            if(!spawned) {
               this.particles[i] = 1;
               this.particles[i + 1] = 0;
               this.particles[i + 2] = this.posX + App.randomBetween(-6, 6);
               this.particles[i + 3] = this.posY + App.randomBetween(-6, 6);
               spawned = true;
            }
         } else {
            this.smokeSprite.setFrame(particles[i + 1]++ >> 1);
            this.smokeSprite.draw(this.map.toScreenX(this.particles[i + 2]), this.map.toScreenY(this.particles[i + 3]), g);
            if(smokeSprite.frame >= smokeSprite.frameCount) {
               particles[i] = 0;
            }
         }
      }
   }

   public Player(TileMap map) {
      this.map = map;
      // Body box used for tile collisions; its bottom is added to posY for the lava check.
      this.hitbox = new Hitbox((byte)-12, (byte)-11, (byte)10, (byte)7);
   }

   /**
    * An IOException stops loading at the failing image, leaving it and the later sprites as they
    * were.
    */
   public final void loadImages() {
      try {
         this.gordoSprite = new AnimatedSprite(Bitmap.loadResource("/gordo_t.png"), 15, 14, 10, 0, 0);
         this.fireSprites = new AnimatedSprite[3];
         this.fireSprites[0] = new AnimatedSprite(Bitmap.loadResource("/fuego1_t.png"), 4, 0, 3, 0, 2);
         this.fireSprites[1] = new AnimatedSprite(Bitmap.loadResource("/fuego2_t.png"), 2, 2, 3, 0, 2);
         this.fireSprites[2] = new AnimatedSprite(Bitmap.loadResource("/fuego4_t.png"), 6, 2, 3, 0, 2);
         this.explosionSprite = new AnimatedSprite(Bitmap.loadResource("/explosion_t.png"), 16, 16, 4, -1, 1);
         this.smokeSprite = new AnimatedSprite(Bitmap.loadResource("/humo_p.png"), 5, 5, 4, -1, 1);
      } catch (IOException ex) {
         return;
      }

   }

   /**
    * After this, loadImages must run again before render or die.
    */
   public final void unload() {
      this.smokeSprite = null;
      this.explosionSprite = null;
      this.gordoSprite = null;
      this.fireSprites = null;
   }

   public final void resetStats() {
      this.lives = 3;
      this.score = 0;
      this.nextBonus = 5000;
   }

   /**
    * Puts the player at the map spawn with full energy and neutral pose, clears every smoke slot
    * and moves the camera there.
    */
   public final void start() {
      this.posX = this.map.spawnX;
      this.posY = this.map.spawnY;
      this.velY = 0;
      this.velX = 0;
      this.dying = false;
      this.flying = false;
      this.atTop = false;
      this.energy = 128;
      this.pose = 2;

      for(int i = this.particles.length - 4; i >= 0; i -= 4) {
         this.particles[i] = 0;
      }

      this.map.scrollTo(this.posX, this.posY, false);
      this.tick = 5;
   }

   /**
    * Only the first call while dying counts, so a life is lost once. Cause 0 means hazard or
    * blocked tile and plays the explosion; cause 1 means touching the lava and skips it by
    * starting at frameCount.
    */
   private void die(int cause) {
      if(!this.dying) {
         this.deathCause = cause;
         --this.lives;
         this.gordoSprite.setFrame(cause == 0 ? 6 : 5);
         this.explosionSprite.setFrame(cause == 0 ? 0 : this.explosionSprite.frameCount);
         this.smokeSprite.setFrame(0);
         this.dying = true;
         if(cause == 0) {
            // bounce away from the current direction, or a random one when standing still
            int direction;
            if((direction = -App.signOf(this.velX)) == 0 && (direction = App.randomBelow(2)) == 0) {
               direction = -1;
            }

            // Example: velX 2 gives direction -1, so velX becomes -3 or -4 with velY -5.
            this.velX = App.randomBetween(3, 4) * direction;
            this.velY = -5;
         } else {
            this.velX = 0;
            this.velY = -4;
         }
      }
   }

   /**
    * While alive, even poses alternate frames on odd frameCounter values: poses 0, 2 and 4 then
    * show 7, 8 and 9, while odd poses always show their own frame. When dying, the body keeps the
    * frame die set, and cause 0 plays the explosion and then the smoke.
    */
   public final void render(PaintContext g) {
      int screenX = this.map.toScreenX(this.posX);
      int screenY = this.map.toScreenY(this.posY);
      if(!this.dying) {
         if(this.flying) {
            byte current = this.pose;
            byte[] flame;
            if((flame = this.leftPoses[current]) != null) {
               this.fireSprites[flame[0]].draw(screenX + flame[1], screenY + flame[2], g);
               this.fireSprites[flame[0]].advance();
            }

            if((flame = this.rightPoses[current]) != null) {
               this.fireSprites[flame[0]].draw(screenX + flame[1], screenY + flame[2], g);
               this.fireSprites[flame[0]].advance();
            }
         }

         if((this.pose & 1) == 0 && (App.gameScreen.frameCounter & 1) != 0) {
            this.gordoSprite.setFrame(7 + (this.pose >> 1));
         } else {
            this.gordoSprite.setFrame(this.pose);
         }

         this.gordoSprite.draw(screenX, screenY, g);
         return;
      }

      this.gordoSprite.draw(screenX, screenY, g);
      if(this.deathCause == 0) {
         if(this.explosionSprite.frame < this.explosionSprite.frameCount) {
            this.explosionSprite.draw(screenX, screenY, g);
            this.explosionSprite.advance();
            return;
         }

         this.updateParticles(g);
      }
   }

   public final void update() {
      int prevY = this.posY;
      --this.tick;
      // Thrust keys (mask 273) work only while alive with energy left: velY drops by 1 per call
      // toward -4. Otherwise gravity adds 1 every fifth call up to 10, or 2 up to 20 while dying.
      if(!this.dying && this.energy > 0 && (KeyManager.instance.keyState & 273) != 0) {
         if(this.velY > -4) {
            --this.velY;
         }

         if(this.energy > 0) {
            --this.energy;
         }

         this.flying = true;
      } else {
         if(!this.dying) {
            if(this.tick == 0 && this.velY < 10) {
               this.velY += 1;
            }
         } else if(this.tick == 0 && this.velY < 20) {
            this.velY += 2;
         }

         this.flying = false;
      }

      if(!this.dying) {
         // Mask 1028 pushes velX down to -3 and pose toward 0, and mask 2056 pushes velX up to 3
         // and pose toward 4; with neither, velX drifts back to 0 one step every fifth call and
         // pose returns to 2. Holding both mostly cancels out.
         if((KeyManager.instance.keyState & 1028) != 0) {
            if(this.velX > -3) {
               --this.velX;
            }

            if(this.pose > 0) {
               --this.pose;
            }
         } else {
            if(this.tick == 0 && this.velX < 0) {
               ++this.velX;
            }

            if(this.pose < 2) {
               ++this.pose;
            }
         }

         if((KeyManager.instance.keyState & 2056) != 0) {
            if(this.velX < 3) {
               ++this.velX;
            }

            if(this.pose < 4) {
               ++this.pose;
            }
         } else {
            if(this.tick == 0 && this.velX > 0) {
               --this.velX;
            }

            if(this.pose > 2) {
               --this.pose;
            }
         }
      }

      // Reset only after both gravity and drag have read tick.
      if(this.tick == 0) {
         this.tick = 5;
      }

      // Movement applies while dying too, but the camera no longer follows.
      this.posX += this.velX;
      this.posY += this.velY;
      if(!this.dying) {
         this.map.scrollTo(this.posX, this.posY, false);
         if(this.posY + this.hitbox.bottom > this.map.lavaLevel) {
            this.die(1);
            return;
         }

         int tile;
         // A result of -2 means a falling spike was hit and -1 no contact. Other values are tile
         // indexes, and any unknown tile kills.
         if((tile = this.map.findCollision((short)this.posX, (short)this.posY, this.hitbox)) != -2) {
            if(tile != -1) {
               // Tiles are 32 pixels, so these are tile centres: mapWidth 10 and tile 23 give
               // column 3, row 2, so 112, 80.
               int tileX = (tile % this.map.mapWidth << 5) + 16;
               int tileY = (tile / this.map.mapWidth << 5) + 16;
               // Tiles 3, 51 and 57 are harmless; pickups 52, 53 and 54 become tile 3, so each is
               // taken once.
               switch(this.map.tileIds[tile]) {
               case 3:
               case 51:
               case 57:
                  break;
               case 52:
                  this.energy += 50;
                  if(this.energy > 128) {
                     this.energy = 128;
                  }

                  this.map.tileIds[tile] = 3;
                  break;
               case 53:
                  this.score += 25;
                  // Example: 4975 plus 25 reaches 5000, giving a life and moving nextBonus to
                  // 10000.
                  if(this.score >= this.nextBonus) {
                     ++this.lives;
                     this.nextBonus += 5000;
                  }

                  this.map.tileIds[tile] = 3;
                  // Only tile 53 counts toward the total that the top exit checks.
                  ++this.map.collected;
                  App.gameScreen.addText(tileX, tileY, "+25", 20, 1);
                  break;
               case 54:
                  // Extra lives from tile 54 stop at 9, but score bonuses have no cap.
                  if(this.lives < 9) {
                     ++this.lives;
                  }

                  this.map.tileIds[tile] = 3;
                  App.gameScreen.addText(tileX, tileY, "1up", 20, 1);
                  break;
               default:
                  this.die(0);
               }
            }
         } else {
            this.die(0);
         }

         // the top exit stays closed until enough items are collected
         if(!App.gameScreen.bonusLevel && this.posY <= 16 && this.map.collected < App.gameScreen.progressWidth) {
            this.posY = 16;
            this.velY = 0;
            // The message shows only on the call that first reaches the barrier, not on each call
            // the player is held there.
            if(prevY > 16) {
               int halfLine = App.font.lineHeight() >> 1;
               App.gameScreen.addText(this.map.cameraX, this.map.cameraY - halfLine, App.texts[8], 10, 1);
               App.gameScreen.addText(this.map.cameraX, this.map.cameraY + halfLine,
                     new StringBuffer().append(Integer.toString(App.gameScreen.progressWidth)).append(App.texts[9]).toString(), 10, 1);
            }
         }

         // posY is held at 16 while the exit is closed, so this is reached only on a bonus level
         // or once enough is collected.
         if(this.posY < 16) {
            this.atTop = true;
         }
      }
   }
}
