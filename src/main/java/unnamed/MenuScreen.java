/*
 * Runs the title flow as a small state machine stepped by update: state 0 loads the splash, state
 * 1 shows it for 45 updates or until a key, state 2 starts the title music, and state 3 is the
 * menu. In the menu, onKey either moves menuState through items 0 to 8 or edits a level, language
 * or difficulty value in items 11 to 13. paint draws the label for menuState between two arrows
 * that update makes bob. Label texts come from menuTexts, loaded in activate or when a language is
 * confirmed, and choices are written into App and App.gameScreen.
 */
package unnamed;

import app.App;

import javax.microedition.b.Displayable;
import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public final class MenuScreen extends Screen {

   /**
    * Title-flow step: 0 load splash, 1 splash shown, 2 start music, 3 menu; paint and onKey also
    * branch on it.
    */
   private byte state;
   /**
    * Remaining splash updates, counted down in update state 1.
    */
   private short frameDelay;
   private Bitmap splashImage;
   private Bitmap clausImage;
   private Bitmap recImage;
   /**
    * Current item: 0 to 8 are main entries, 11 is level select, 12 language and 13 difficulty. It
    * also indexes menuTexts, which must hold entries up to 16, since 9, 10 and 13 to 16 serve as
    * value texts.
    */
   public byte menuState;
   /**
    * Compared with menuState in paint to rebuild the label; canExit sets -1, which no item uses,
    * so the next paint rebuilds it.
    */
   private byte lastMenuState;
   private String[] menuTexts;
   private String label;
   /**
    * Pixel shift added outward to both arrows, cycling between -2 and 2.
    */
   private byte bobOffset;
   private byte bobDirection;
   /**
    * Language being chosen, 0 to 5; written to App.langIndex only on confirm.
    */
   private int langIndex;
   /**
    * Difficulty being chosen, 0 to 3; applied through setDifficulty only on confirm.
    */
   private int diffIndex;


   /**
    * Clears keyState so a held key does not reach the next screen, and always allows the exit;
    * from the menu it restarts the title music.
    */
   public final boolean canExit() {
	   KeyManager.instance.keyState = 0;
	   lastMenuState = -1;
	   if(state == 3)
		   App.playMusic("/title.mid", 1);

	   return true;
   }

   public final void reset() {
   }

   /**
    * Bitmaps are loaded here and dropped in deactivate, so paint in state 3 needs activate first.
    * While App.running is set the menu texts are not loaded; confirming item 12 loads them.
    */
   public final void activate() {
      super.activate();
      System.gc();
      this.clausImage = KeyManager.loadImage("/claus_scr.png");
      this.recImage = KeyManager.loadImage("/rec.png");
      if(!App.running)
    	  menuTexts = App.loadWrappedText(App.localizedPath("menu"), null, 0);
   }

   public final void deactivate() {
      super.deactivate();
      this.recImage = null;
      this.clausImage = null;
      this.menuTexts = null;
   }

   public MenuScreen() {
      this.state = 0;
      this.menuState = 0;
      this.bobOffset = 2;
      this.bobDirection = 1;
   }

   /**
    * Pauses KeyManager whenever music is turned off, and unpauses it when music is turned on.
    */
   public final void setMusicOn(boolean enabled) {
      if(enabled) {
         App.playMusic("/title.mid", 1);
      } else {
         App.stopMusic();
      }

      KeyManager.instance.paused = !enabled;
   }

   /**
    * Acts only in state 3. The masks are tried in order, so a keyState matching several takes the
    * first: 1028 steps back, 2056 steps forward, the key equal to keyMap[14] leaves an editor, and
    * 12305 confirms. In items 11 to 13 the step keys edit a value instead of moving.
    */
   public final void onKey(int key) {
      short keyState = KeyManager.instance.keyState;
      if(this.state == 3) {
         byte selected = this.menuState;
         if((keyState & 1028) != 0) {
            switch(selected) {
            case 11:
               // Level select edits App.gameScreen.bestLevel directly and wraps: at 1, stepping
               // back gives maxLevel.
               if(App.gameScreen.bestLevel > 1) {
                  --App.gameScreen.bestLevel;
               } else {
                  App.gameScreen.bestLevel = App.gameScreen.maxLevel;
               }
               break;
            case 12:
               // six selectable languages
               if(--this.langIndex < 0) {
                  this.langIndex = 5;
               }
               break;
            case 13:
               if(--this.diffIndex < 0) {
                  this.diffIndex = 3;
               }
               break;
            default:
               // Wraps from 0 to 8. With both skips active, going back from 4 lands on 3, then 2;
               // from 2 it lands on 1, then 0.
               --this.menuState;
               if(this.menuState < 0) {
                  this.menuState = 8;
               }

               // Item 1 is skipped unless gameScreen.exiting is set, and item 3 unless title
               // music exists. Each skip steps one more place in the same direction, so the two
               // checks must keep this order.
               if(this.menuState == 1 && !App.gameScreen.exiting) {
                  --this.menuState;
               }

               if(this.menuState == 3 && !App.hasTitleMusic) {
                  --this.menuState;
               }
            }

         } else if((keyState & 2056) != 0) {
            switch(selected) {
            case 11:
               if(App.gameScreen.bestLevel < App.gameScreen.maxLevel) {
                  ++App.gameScreen.bestLevel;
               } else {
                  App.gameScreen.bestLevel = 1;
               }
               break;
            case 12:
               ++this.langIndex;
               if(this.langIndex >= 6) {
                  this.langIndex = 0;
               }
               break;
            case 13:
               ++this.diffIndex;
               if(this.diffIndex > 3) {
                  this.diffIndex = 0;
               }
               break;
            default:
               // Wraps from 8 to 0. With both skips active, going forward from 0 lands on 1, then
               // 2; from 2 it lands on 3, then 4.
               ++this.menuState;
               if(this.menuState > 8) {
                  this.menuState = 0;
               }

               if(this.menuState == 1 && !App.gameScreen.exiting) {
                  ++this.menuState;
               }

               if(this.menuState == 3 && !App.hasTitleMusic) {
                  ++this.menuState;
               }
            }

         } else if(key == KeyManager.instance.keyMap[14]) {
            switch(selected) {
            case 11:
               this.menuState = 0;
               return;
            case 12:
               if(!App.running) {
                  this.menuState = 5;
               }

               return;
            case 13:
               this.menuState = 4;
               return;
            default:
               return;
            }
         } else if((KeyManager.instance.keyState & 12305) != 0) {
            boolean musicOn;
            switch(selected) {
            case 0:
               this.menuState = 11;
               return;
            case 1:
               KeyManager.instance.setTarget(App.gameScreen);
               return;
            case 2:
               App.scrollMenu.mode = 1;
               KeyManager.instance.setTarget(App.scrollMenu);
               return;
            case 3:
               // Flips the stored setting; paint shows it by appending menuTexts[9] or [10] to
               // item 3.
               musicOn = !App.musicEnabled;
               App.musicEnabled = musicOn;
               if(musicOn) {
                  App.playMusic("/title.mid", 1);
               } else {
                  App.stopMusic();
               }

               return;
            case 4:
               // Seeds the editor with the current difficulty so stepping starts from it.
               this.diffIndex = App.gameScreen.difficulty;
               this.menuState = 13;
               return;
            case 5:
               // Seeds the editor with the current language.
               this.langIndex = App.langIndex;
               this.menuState = 12;
               return;
            case 6:
               App.scrollMenu.mode = 0;
               KeyManager.instance.setTarget(App.scrollMenu);
               return;
            case 7:
               App.scrollMenu.mode = 4;
               KeyManager.instance.setTarget(App.scrollMenu);
               return;
            case 8:
               App.stopMusic();
               // Progress is saved before the stop request.
               App.gameScreen.saveProgress();
               KeyManager.instance.requestStop();
               return;
            case 9:
            case 10:
            default:
               return;
            case 11:
               App.gameScreen.exiting = false;
               // At level 1, scrollMenu runs in mode 3 before play. Other levels hand control
               // straight to gameScreen.
               if(App.gameScreen.bestLevel == 1) {
                  App.scrollMenu.mode = 3;
                  KeyManager.instance.setTarget(App.scrollMenu);
               } else {
                  KeyManager.instance.setTarget(App.gameScreen);
               }
               return;
            case 12:
               // Old text arrays are released and collected before the new language loads, so both
               // sets need not be in memory together.
               App.langIndex = this.langIndex;
               App.texts = null;
               this.menuTexts = null;
               System.gc();
               App.texts = App.loadWrappedText(App.localizedPath("texts"), null, 0);
               this.menuTexts = App.loadWrappedText(App.localizedPath("menu"), null, 0);
               // On the language pick made while App.running is set, confirming clears it and
               // opens the main menu at item 0; later picks return to item 5.
               if(App.running) {
                  this.menuState = 0;
                  App.running = false;
                  return;
               }

               this.menuState = 5;
               return;
            case 13:
               // Applies the chosen difficulty and returns to item 4.
               App.gameScreen.setDifficulty(this.diffIndex);
               this.menuState = 4;
               return;
            }
         }
      }

   }

   /**
    * State 1 draws the splash centred on black, state 3 draws the menu, and states 0 and 2 draw
    * nothing.
    */
   public final void paint(PaintContext g) {
      int width = Displayable.getWidth();
      int height = Displayable.getHeight();
      switch(this.state) {
      case 1:
         g.setColor(0);
         g.fillRect(0, 0, width, height);
         Bitmap splash = this.splashImage;
         // The minus binds before the shift, so this is (width - w) >> 1: a 176-wide screen and a
         // 120-wide image give x 28.
         g.drawBitmap(splash, width - splash.getWidth() >> 1, height - this.splashImage.getHeight() >> 1, 0);
         break;
      case 2:
         return;
      case 3:
         // The label line sits one line height plus 10 pixels above the bottom.
         short textY = (short)(height - App.font.lineHeight() - 10);
         App.drawBackground(g);
         App.drawParticles(g, App.MODE_BACKGROUND);
         g.drawBitmap(this.clausImage, width >> 1, 10, 17);
         if(this.menuState != this.lastMenuState) {
            if(this.menuTexts != null) {
               this.label = this.menuTexts[this.menuState];
            }

            switch(this.menuState) {
            case 3:
               // Item 3 appends the music state, menuTexts[9] when on and [10] when off.
               this.label = new StringBuffer().append(this.label).append(App.musicEnabled ? this.menuTexts[9] : this.menuTexts[10]).toString();
               break;
            case 11:
               this.label = new StringBuffer().append(this.label).append(App.gameScreen.bestLevel).toString();
               break;
            case 12:
               this.label = App.languageNames[this.langIndex];
               break;
            case 13:
               // Difficulty names are menuTexts[13] to [16] for diffIndex 0 to 3.
               this.label = this.menuTexts[13 + this.diffIndex];
            }
         }

         int textWidth = App.font.stringWidth(this.label);
         // Centring example: width 176 and textWidth 60 give textX 58; with a 6-wide '<', the left
         // arrow sits at 47 and the right at 123, each moved further out by bobOffset, or inward
         // when it is negative.
         int textX = width - textWidth >> 1;
         int leftArrowX = textX - App.font.charWidth('<') - 5;
         leftArrowX -= this.bobOffset;
         int rightArrowX = textX + textWidth;
         rightArrowX += 5;
         rightArrowX += this.bobOffset;
         g.setFont(App.font);
         // The rec image is centred horizontally and on the text line vertically, behind the
         // arrows and label drawn after it.
         g.drawBitmap(this.recImage, width - this.recImage.getWidth() >> 1, textY + (App.font.lineHeight() - this.recImage.getHeight() >> 1), 0);
         g.setColor(16777215);
         g.drawText("<", leftArrowX, textY, 0);
         g.drawText(">", rightArrowX, textY, 0);
         g.setColor(App.backgroundColor);
         g.drawText(this.label, textX, textY, 0);
         App.drawParticles(g, App.MODE_FOREGROUND);
      }

   }

   /**
    * Advances the title flow one step per call; states 0 and 2 each last one call.
    */
   public final void update() {
      switch(this.state) {
      case 0:
         this.frameDelay = 45;
         this.splashImage = KeyManager.loadImage("/mf0.png");
         this.state = 1;
         break;
      case 1:
         // The post-decrement tests the old value: starting at 45, the splash holds through 45
         // calls and ends on the 46th, or at once when any key is down.
         if(this.frameDelay-- != 0 && KeyManager.instance.keyState == 0) {
            return;
         }

         this.splashImage = null;
         // Cleared so the key that ended the splash is not read as menu input by onKey.
         KeyManager.instance.keyState = 0;
         this.state = 2;
         break;
      case 2:
         KeyManager.instance.keyState = 0;
         App.playMusic("/title.mid", 1);
         this.state = 3;
         // While App.running is set, the menu opens on the language editor.
         if(App.running) {
            this.menuState = 12;
         }
         break;
      case 3:
         // Flips at either end, so from 2 with direction 1 the offset runs 1, 0, -1, -2, then back
         // up to 2.
         if(this.bobOffset == 2 || this.bobOffset == -2) {
            this.bobDirection = (byte)(-this.bobDirection);
         }

         this.bobOffset += this.bobDirection;
      }

   }
}
