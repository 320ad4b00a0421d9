/*
 * Runs one play session as a state machine that update advances and paint draws. A level map is
 * loaded and an intro message waits for a key. Play then runs until the player dies or reaches the
 * top, after which a new level, a bonus level, a retry or game over follows. The top 31 pixels
 * hold a status panel with fuel, score and lives, and a collected-items counter sits at the bottom
 * right. Settings, the highest level and the best score persist in an 8-byte record named SCREV.
 */
package unnamed;

import app.App;
import java.io.IOException;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public final class GameScreen extends Screen {
   /**
    * update and paint test these same values as literal numbers: 1 intro, 2 target message, 3
    * play, 4 level done, 5 dead, 6 loading, 7 game over.
    */
   private static final byte STATE_INTRO = 1;
   private static final byte STATE_PLAYING = 2;
   private static final byte STATE_ACTIVE = 3;
   private static final byte STATE_DONE = 4;
   private static final byte STATE_DEAD = 5;
   private static final byte STATE_LOADING = 6;
   private static final byte STATE_GAMEOVER = 7;
   public boolean exiting = false;
   private boolean redraw = true;
   private byte state;
   private int timer;
   private short level;
   public boolean bonusLevel;
   private TileMap map;
   public Player controller;
   private Bitmap panelImage;
   private Bitmap fuelBarImage;
   private short scrollOffset;
   private int lastEnergy;
   private Bitmap numbersImage;
   private Bitmap gameOverImage;
   private Bitmap giftImage;
   /**
    * Percentage applied to a level's item count to get progressWidth.
    */
   private int barWidth;
   /**
    * The item target for the current level. The gift counter stays steady below it and blinks once
    * it is reached.
    */
   public int progressWidth;
   public short bestLevel;
   public short maxLevel;
   public int bestScore;
   public int difficulty;
   public int frameCounter;
   /**
    * Four shorts per text slot, indexed by slot << 2: x, y and remaining life in the first three.
    */
   private short[] textPositions;
   private String[] texts;

   private void allocate(int count) {
      this.textPositions = new short[count * 4];
      this.texts = new String[count];
   }

   public final int addText(int x, int y, String text, int life, int style) {
      int slot;
      // Finds the highest free slot. Slot 0 is never filled, so the scan stops there at the
      // latest, and a result of 0 means the text was not stored.
      for (slot = this.texts.length - 1; slot >= 0 && this.texts[slot] != null; --slot) {
         ;
      }

      if (slot > 0) {
         int textWidth = App.font.stringWidth(text);
         int textHeight = App.font.lineHeight();
         // Stores the top-left corner so that the given point becomes the text's centre.
         x -= textWidth >> 1;
         y -= textHeight >> 1;
         this.textPositions[slot << 2] = (short)x;
         this.textPositions[(slot << 2) + 1] = (short)y;
         this.textPositions[(slot << 2) + 2] = (short)life;
         this.texts[slot] = text;
      }

      return slot;
   }

   private void tickTexts() {
      int slot;
      int offset = (slot = this.texts.length - 1) << 2;

      while(slot >= 0) {
         if (this.texts[slot] != null) {
            // The life is read before it is decremented: a life of 30 lets the text rise 30 pixels
            // and clears it on the 31st tick.
            if (this.textPositions[offset + 2]-- == 0) {
               this.texts[slot] = null;
            } else {
               --this.textPositions[offset + 1];
            }
         }

         --slot;
         offset -= 4;
      }

   }

   private void drawTexts(PaintContext g) {
      int slot;
      int offset = (slot = this.texts.length - 1) << 2;

      while(slot >= 0) {
         if (this.texts[slot] != null) {
            // Positions are in map coordinates; adding 31 places them below the panel.
            g.drawText(this.texts[slot], this.map.toScreenX(this.textPositions[offset]), 31 + this.map.toScreenY(this.textPositions[offset + 1]), 0);
         }

         --slot;
         offset -= 4;
      }

   }

   private void clearTexts() {
      for(int slot = this.texts.length - 1; slot >= 0; --slot) {
         this.texts[slot] = null;
      }

   }

   public GameScreen() {
      this.barWidth = 80;
      this.difficulty = 1;
      this.frameCounter = 0;
      this.map = new TileMap();
      this.controller = new Player(this.map);
      this.bestLevel = 1;
      this.maxLevel = 1;
      this.bestScore = 100;
      this.allocate(20);
      byte[][] records;
      // Record byte 0 bit 0 is the music flag, byte 1 the language, byte 2 the difficulty, byte 3
      // the highest level and bytes 4-7 the best score; bestLevel and maxLevel both come from byte
      // 3.
      if ((records = KeyManager.loadRecords("SCREV")) != null) {
         App.musicEnabled = (records[0][0] & 1) != 0;
         App.langIndex = records[0][1];
         this.setDifficulty(records[0][2]);
         this.bestLevel = this.maxLevel = (short)records[0][3];
         this.bestScore = KeyManager.readInt(records[0], 4);
         App.running = false;
      }

   }

   public final void activate() {
      super.activate();
      System.gc();

      try {
         this.panelImage = Bitmap.loadResource("/panel.png");
         this.fuelBarImage = Bitmap.loadResource("/barra_fuel.png");
         this.numbersImage = Bitmap.loadResource("/numeros_t.png");
         this.gameOverImage = Bitmap.loadResource("/game_over.png");
         this.giftImage = Bitmap.loadResource("/regalo_p.png");
      } catch (IOException e) {
         ;
      }

      this.map.loadAssets();
      this.controller.loadImages();
   }

   public final void deactivate() {
      super.deactivate();
      this.controller.unload();
      this.map.unload();
      this.panelImage = this.fuelBarImage = this.numbersImage = this.gameOverImage = this.giftImage = null;
   }

   public final boolean canExit() {
      App.stopMusic();
      System.gc();
      KeyManager.instance.keyState = 0;
      // the top 31 pixels hold the status panel
      this.map.resize(KeyManager.instance.getWidth(), KeyManager.instance.getHeight() - 31);
      // Unless the game is being resumed after an exit, this starts a fresh game at the best level
      // with 3 lives in the loading state. Resuming during play pauses the game instead.
      if (!this.exiting) {
         this.level = this.bestLevel;
         this.bonusLevel = false;
         this.state = 6;
         this.controller.lives = 3;
         this.controller.score = 0;
         this.controller.nextBonus = 5000;
      } else if (this.state == 3) {
         KeyManager.instance.paused = true;
      }

      this.exiting = false;
      this.redraw = true;
      this.clearTexts();
      return true;
   }

   public final void reset() {
      // menuState is 1 only after update left through key bit 16384, and 0 otherwise.
      App.screen.menuState = this.exiting ? (byte)1 : 0;
   }

   public final void setMusicOn(boolean shown) {
      if (shown) {
         KeyManager.instance.keyState = 0;
         // Outside play the pause is lifted here; during play it stays until onKey clears it.
         if (this.state != 3) {
            KeyManager.instance.paused = false;
         }

         this.redraw = true;
      }

   }

   public final void onKey(int keyCode) {
      if (KeyManager.instance.paused) {
         KeyManager.instance.paused = false;
      }

   }

   public final void setDifficulty(int difficulty) {
      this.difficulty = difficulty;
      // Difficulty 1 gives 80, the constructor default, and each further step adds 10.
      this.barWidth = 70 + difficulty * 10;
   }

   private void loadSave() {
      byte[][] records;
      if ((records = KeyManager.loadRecords("SCREV")) != null) {
         App.musicEnabled = (records[0][0] & 1) != 0;
         App.langIndex = records[0][1];
         this.setDifficulty(records[0][2]);
         this.bestLevel = this.maxLevel = (short)records[0][3];
         this.bestScore = KeyManager.readInt(records[0], 4);
         App.running = false;
      }

   }

   public final void saveProgress() {
      if (this.controller.score > this.bestScore) {
         this.bestScore = this.controller.score;
      }

      if (this.level > this.bestLevel) {
         this.bestLevel = this.level;
      }

      if (this.level > this.maxLevel) {
         this.maxLevel = this.level;
      }

      byte[][] records;
      (records = new byte[1][8])[0][0] = (byte)(App.musicEnabled ? 1 : 0);
      records[0][1] = (byte)App.langIndex;
      records[0][2] = (byte)this.difficulty;
      // Only maxLevel is written, so a later load sets both bestLevel and maxLevel from it.
      records[0][3] = (byte)this.maxLevel;
      KeyManager.writeInt(this.bestScore, records[0], 4);
      KeyManager.saveRecords("SCREV", records);
   }

   public final void update() {
      // Key bit 16384 leaves for the main screen in any state except loading. It sets exiting so
      // that canExit later resumes the game rather than restarting it.
      if (this.state != 6 && (KeyManager.instance.keyState & 16384) != 0) {
         this.exiting = true;
         KeyManager.instance.setTarget(App.screen);
      } else {
         switch(this.state) {
         case 1:
            if (KeyManager.instance.keyState != 0) {
               // A normal level shows the target message next and clears keys, so the same press
               // does not also dismiss that message. A bonus level goes straight to play.
               if (!this.bonusLevel) {
                  KeyManager.instance.keyState = 0;
                  this.state = STATE_PLAYING;
               } else {
                  this.state = STATE_ACTIVE;
               }
            }
            break;
         case 2:
            if (KeyManager.instance.keyState != 0) {
               this.state = STATE_ACTIVE;
            }
            break;
         case 3:
            this.map.update();
            this.controller.update();
            // Death and reaching the top each clear input and start a 50-tick countdown; the check
            // timer-- <= 0 first passes on the 51st update.
            if (this.controller.dying) {
               KeyManager.instance.keyState = 0;
               this.timer = 50;
               this.state = STATE_DEAD;
               if (this.bonusLevel) {
                  ++this.controller.lives;
               }
            }

            if (this.controller.atTop) {
               KeyManager.instance.keyState = 0;
               this.timer = 50;
               this.state = STATE_DONE;
            }
            break;
         case 4:
            if (this.timer-- <= 0) {
               // A bonus level follows only a normal level divisible by 5 that ended with every
               // item collected; for example, finishing level 10 with all items loads /bonus2.map.
               // Otherwise the level number advances.
               this.bonusLevel = !this.bonusLevel && this.map.collected == this.map.itemCount && this.level % 5 == 0;
               if (!this.bonusLevel) {
                  ++this.level;
               }

               this.state = STATE_LOADING;
            }
            break;
         case 5:
            if (this.timer-- <= 0) {
               if (this.controller.lives > 0) {
                  // Leaving a bonus level through death still moves on to the next normal level.
                  if (this.bonusLevel) {
                     this.bonusLevel = false;
                     ++this.level;
                  }

                  this.state = STATE_LOADING;
               } else {
                  // With no lives left, control returns to the main menu and progress is saved.
                  App.screen.menuState = 0;
                  KeyManager.instance.setTarget(App.screen);
                  this.saveProgress();
               }
            } else {
               // The map and the player keep updating during the death countdown.
               this.map.update();
               this.controller.update();
            }
            break;
         case 6:
            this.clearTexts();
            TileMap tileMap = this.map;
            StringBuffer path;
            int number;
            if (this.bonusLevel) {
               path = new StringBuffer("/bonus");
               // Bonus maps are numbered by level / 5, so level 5 uses /bonus1.map, while a normal
               // level 12 uses /level12.map.
               number = this.level / 5;
            } else {
               path = new StringBuffer("/level");
               number = this.level;
            }

            if (tileMap.loadLevel(path.append(number).append(".map").toString())) {
               if (!this.bonusLevel) {
                  this.saveProgress();
               }

               // For example, barWidth 80 and 20 items give 16. A single item gives 1 directly,
               // because 80*1/100 would be 0.
               this.progressWidth = this.map.itemCount == 1 ? 1 : this.barWidth * this.map.itemCount / 100;
               this.controller.start();
               this.state = STATE_INTRO;
            } else {
               // A level file that fails to load ends the game. A normal level number steps back
               // by one, and after 100 ticks the scroll menu opens in mode 2.
               if (!this.bonusLevel) {
                  --this.level;
               }

               this.timer = 100;
               this.state = STATE_GAMEOVER;
            }
            break;
         case 7:
            if (this.timer-- <= 0) {
               App.screen.menuState = 0;
               App.scrollMenu.mode = 2;
               KeyManager.instance.setTarget(App.scrollMenu);
            }
         }

         this.tickTexts();
         ++this.frameCounter;
      }
   }

   private void drawNumber(int x, int y, int number, int digits, PaintContext g, int color) {
      // the image holds the digits 0-9 stacked vertically
      int nw = this.numbersImage.getWidth();
      int nh = this.numbersImage.getHeight() / 10;
      // a color with a full alpha byte draws no background box
      if ((color & -16777216) != -16777216) {
         g.setColor(color);
         // Each digit advances nw - 1 pixels, so neighbouring digits overlap by one column.
         int boxWidth = digits * (nw - 1);
         g.setClip(x - boxWidth + 1, y - nh + 1, boxWidth, nh);
         g.fillRect(x - boxWidth + 1, y - nh + 1, boxWidth, nh);
      }

      // x and y are the bottom-right corner. Digits are drawn from the lowest one leftward,
      // padding with zeros, so 42 with 5 digits shows 00042.
      int digitX = x - (nw - 1);
      int digitY = y - (nh - 1);

      do {
         int remaining = digits--;
         if (remaining <= 0) {
            return;
         }

         int digit = number % 10;
         g.setClip(digitX, digitY, nw, nh);
         // Shifting the strip up by digit * nh brings that digit into the clip.
         g.drawBitmap(this.numbersImage, digitX, digitY - digit * nh, 0);
         number /= 10;
         digitX -= nw - 1;
      } while(true);
   }

   private static void drawMessage(String line1, String line2, PaintContext g) {
      // Each line is drawn first in black, offset 2 pixels right and down as a shadow, then in the
      // background colour on top. line1 sits one line above the centre and line2 at the centre.
      int centerX = KeyManager.instance.getWidth() >> 1;
      int centerY = KeyManager.instance.getHeight() >> 1;
      int lineHeight = App.font.lineHeight();
      g.setColor(0);
      g.drawText(line1, centerX + 2, centerY + 2 - lineHeight, 17);
      if (line2 != null) {
         g.drawText(line2, centerX + 2, centerY + 2, 17);
      }

      g.setColor(App.backgroundColor);
      g.drawText(line1, centerX, centerY - lineHeight, 17);
      if (line2 != null) {
         g.drawText(line2, centerX, centerY, 17);
      }

   }

   public final void paint(PaintContext g) {
      int width = KeyManager.instance.getWidth();
      int height = KeyManager.instance.getHeight();
      // Binary minus binds tighter than >>, so this is (width - panel width) / 2, the panel's left
      // edge.
      int x = width - this.panelImage.getWidth() >> 1;
      if (this.state != 6) {
         this.map.render(g, 0, 31);
      }

      g.setClip(0, 0, width, height);
      g.setFont(App.font);
      // The panel is repainted only while redraw is set, which happens at construction, in canExit
      // and in setMusicOn(true).
      if (this.redraw) {
         g.setColor(0);
         g.fillRect(0, 0, width, this.panelImage.getHeight());
         g.drawBitmap(this.panelImage, x, 0, 0);
         this.scrollOffset = 0;
         this.lastEnergy = -1;
         this.redraw = false;
      }

      Bitmap image;
      switch(this.state) {
      case 1:
         if (this.bonusLevel) {
            drawMessage(App.texts[2], null, g);
         } else {
            drawMessage((new StringBuffer()).append(App.texts[0]).append(" ").append(this.level).toString(), null, g);
         }
         break;
      case 2:
         drawMessage(App.texts[8], (new StringBuffer()).append(Integer.toString(this.progressWidth)).append(App.texts[9]).toString(), g);
         break;
      case 4:
         if (this.map.collected == this.map.itemCount) {
            drawMessage(App.texts[1], App.texts[7], g);
         } else {
            drawMessage(App.texts[1], (new StringBuffer()).append(App.texts[6]).append(": ").append(this.map.collected).append("/").append(this.map.itemCount).toString(), g);
         }
         break;
      case 5:
         if (this.controller.lives <= 0) {
            image = this.gameOverImage;
            g.drawBitmap(image, width - this.gameOverImage.getWidth() >> 1, height - this.gameOverImage.getHeight() >> 1, 0);
         }
         break;
      case 7:
         image = this.gameOverImage;
         g.drawBitmap(image, width - this.gameOverImage.getWidth() >> 1, height - this.gameOverImage.getHeight() >> 1, 0);
      }

      g.setClip(0, 31, width, height - 31);
      g.setColor(App.backgroundColor);
      this.drawTexts(g);
      if (KeyManager.instance.paused) {
         drawMessage(App.texts[5], null, g);
      }

      if (this.state != 6) {
         g.setClip(0, 0, width, height);
         if (this.controller.energy != 0) {
            int barW = this.fuelBarImage.getWidth();
            int barH = this.fuelBarImage.getHeight();
            // Energy is scaled out of 128 onto the bar: energy 64 on a 40-pixel bar keeps 20
            // pixels and blacks out the rest.
            int filled = this.controller.energy * barW / 128;
            g.drawBitmap(this.fuelBarImage, x + 90, 19, 0);
            g.setColor(0);
            g.fillRect(x + 90 + filled, 19, barW - filled, barH);
         }

         // The score is drawn whenever it differs from lastEnergy, which a panel repaint sets to
         // -1.
         if (this.lastEnergy != this.controller.score) {
            this.drawNumber(x + 128 + 5, 13, this.controller.score, 5, g, 0);
         }

         this.drawNumber(x + 163 + 5, 13, this.controller.lives, 1, g, 0);
         // Below the target the counter is drawn every frame; once the target is reached it shows
         // for 4 of every 8 frames.
         if (this.map.collected < this.progressWidth || (this.frameCounter & 7) <= 3) {
            g.setClip(0, 0, width, height);
            g.drawBitmap(this.giftImage, width - 37, height - 19, 0);
            this.drawNumber(width - 3, height - 4, this.map.collected, 2, g, -16777216);
         }
      }

   }
}
