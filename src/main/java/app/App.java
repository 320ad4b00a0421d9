/*
 * Holds the application's shared state and static helpers. startApp runs setup once: it creates
 * the three screens, activates them from the flags in /c, loads the font and the localized texts,
 * and sets the menu screen as KeyManager's target. The helpers give random numbers, clamping and
 * localized resource paths. They also draw a scrolling tiled background and falling flake
 * particles, play MIDI music, cut a bitmap into tiles and split a text file into lines. The
 * drawing helpers allocate what they need on their first call and keep scroll and particle state
 * in static fields between calls.
 */
package app;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.b.Font;
import javax.microedition.core.Application;
import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

import unnamed.GameScreen;
import unnamed.KeyManager;
import unnamed.MenuScreen;
import unnamed.ScrollMenu;

public class App extends Application{

    public static MenuScreen screen;
    public static ScrollMenu scrollMenu;
    public static GameScreen gameScreen;
    public static int backgroundColor = 0xFFCC00;
    public static Font font;
    public static Random random = new Random(System.currentTimeMillis());
    public static String[] texts;
    public static boolean running = true;
    /**
     * Indexes languageNames and languageCodes in parallel, so both arrays must keep the same
     * order; 1 selects English with code en.
     */
    public static int langIndex=0;
    public static final String[] languageNames = {"Español","English","Française","Deutsch","Portuguese","Italiano"};
    public static final String[] languageCodes = {"es","en","fr","de","pt","it"};
    /**
     * tileSize must stay a power of two, because drawBackground rounds the scroll values with the
     * mask ~(tileSize-1).
     */
    private static int tileSize=64, scrollX=0, scrollY=0;
    private static Bitmap backgroundTile;

    public final static String localizedPath(String fileNameRoot){
        // With langIndex 1 and root texts the result is /texts_en.txt.
        return new StringBuffer("/").append(fileNameRoot).append('_').append(languageCodes[langIndex]).append(".txt").toString();
    }

    public static int randomBelow(int max){
        // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder lies in 0 to max-1;
        // a max of zero throws ArithmeticException.
        return (random.nextInt()&Integer.MAX_VALUE) % max;
    }

    public static int randomBetween(int min, int max){
        // Both ends are included: randomBetween(-1, 1) gives -1, 0 or 1.
        return min + ((random.nextInt()&Integer.MAX_VALUE) % (max-min+1));
    }

    public static int  signOf( int value ) {
        if ( value < 0 ) {
            return -1;
        } else if ( value > 0 ) {
            return 1;
        }
        return 0;
    }

 public static int  clamp( int value, int minValue, int maxValue ) {
        // Reversed bounds are swapped first, so clamp(15, 10, 0) returns 10.
        if ( minValue > maxValue ) {
            int tmp = minValue;
            minValue = maxValue;
            maxValue = tmp;
        }
        if ( value < minValue ) {
            value = minValue;
        }
        if ( value > maxValue ) {
            value = maxValue;
        }
        return value;
    }

 // Tiles /fondo.png over the whole screen and scrolls it one pixel diagonally per call.
 public static void drawBackground(PaintContext painter){
	 if(backgroundTile==null)
		 try{ backgroundTile=Bitmap.loadResource("/fondo.png"); }catch(java.io.IOException e){}
	 // Each offset is minus the scroll value modulo tileSize, from -(tileSize-1) to 0, so tiling
	 // starts at or just past the top left corner: scrollX 70 gives 64-70 = -6, and scrollY -5
	 // gives -64+5 = -59.
	 int offsetX=(scrollX&~(tileSize-1))-scrollX,offsetY=(scrollY&~(tileSize-1))-scrollY,limitX=KeyManager.instance.getWidth(),limitY=KeyManager.instance.getHeight();
	 for (int j = offsetY; j < limitY; j+=tileSize)
		 for (int i = offsetX; i < limitX; i+=tileSize)
			 painter.drawBitmap(backgroundTile, i, j, 0);
	 // The counters change after drawing, so the next call shifts the pattern one pixel left and
	 // one pixel down.
	 scrollX++;
	 scrollY--;
 }

 /**
  * Index size-1 picks a square of side 1, 2 or 3 pixels.
  */
 private static Bitmap[] flakeImages={Bitmap.create(1,1),Bitmap.create(2,2),Bitmap.create(3,3)};
 public static int MODE_BACKGROUND=1,MODE_FOREGROUND=2;
 // four shorts per particle: size (0 = free slot), x, y and one spare
 private static short[] particles;
 private static int particleCount;
 public static void drawParticles(PaintContext painter,int mode){
	 if(particles==null){
		 // One particle per 360 screen pixels, fixed at the first call: a 240x320 screen gives
		 // 76800*100/36000 = 213 particles in 852 shorts.
		 particles=new short[(particleCount = (KeyManager.instance.getWidth() * KeyManager.instance.getHeight() * 100 / 36000))<< 2];
	 }
	 for(int k=particleCount,j=0;k!=0;j+=4,k--)
	 if(mode==MODE_BACKGROUND){
		if(particles[j]==mode)
			painter.drawBitmap(flakeImages[particles[j]-1],particles[(j)+1],particles[(j)+2],0);
	 }else{
			if(particles[j]!=0){
				// x drifts by -1, 0 or 1 and y grows by the size, so bigger flakes fall faster; a
				// flake past the screen height frees its slot.
				particles[(j)+1]+=App.randomBetween(-1, 1);
			if((particles[(j)+2]+=particles[j])>KeyManager.instance.getHeight())particles[j]=0;
			}else{
				// A free slot is refilled with a chance of 1 in 50 per call, at a random x on the
				// top edge.
				if(App.randomBelow(50)==0){
					particles[j]=(short)App.randomBetween(1,3);
					particles[(j)+1]=(short)App.randomBelow(KeyManager.instance.getWidth());
					particles[(j)+2]=0;
				}
				}
// With MODE_FOREGROUND this draws sizes 2 and 3, the ones the background pass skips.
if(particles[j]>=mode){
			painter.drawBitmap(flakeImages[particles[j]-1],particles[(j)+1],particles[(j)+2],0);
}
	 }
 }

 public static boolean hasTitleMusic=false,musicEnabled=true;
 private static Object currentMusic=null;
 private static String currentMusicName=null;
 public static final void playMusic(String filename,int loops){
         if(hasTitleMusic){
		if(musicEnabled){
        // A filename that is the same String object as the playing one leaves it running; any
        // other stops it and loads the new one as MIDI.
        if(filename!=currentMusicName){
         stopMusic();
         currentMusicName=filename;
         currentMusic=KeyManager.instance.loadMedia(filename,"audio/midi");
         KeyManager.playMedia(currentMusic,loops);
        }
     }
 }
}
 public static final void stopMusic(){
         if(currentMusic!=null){
         // Clearing the name makes the next playMusic call load again, whatever name it gets.
         currentMusicName=null;
         KeyManager.closeMedia(currentMusic);
         currentMusic=null;
     }
 }
    @Override
    public final void startApp() {
        System.gc(); // Garbage collection call, try to leave memory as fresh as possible
        // KeyManager.instance is set by the first launch, so everything below runs only once.
        if (KeyManager.instance == null) {
            KeyManager.launch(this);
            screen = new MenuScreen();
            gameScreen = new GameScreen();
            scrollMenu = new ScrollMenu();
            // "/c" holds one flag character per screen; anything but '0' activates it
            java.io.InputStream is=this.getClass().getResourceAsStream("/c");
            try{
		// read() gives -1 once the stream ends, which also differs from '0', so a short file
		// activates the remaining screens.
		if(is.read()!='0')
                    screen.activate();
		if(is.read()!='0')
                    gameScreen.activate();
		if(is.read()!='0')
                    scrollMenu.activate();
	      is.close();
	    }catch(Exception e){}
            // hasTitleMusic, and with it every playMusic call, depends on /title.mid being
            // present.
            if(this.getClass().getResource("/title.mid")!=null)
            hasTitleMusic=true;
            font=Font.getFont(0,1,8);
            // A line width of 0 turns off wrapping, so each entry is one line of the file for the
            // current langIndex.
            texts=loadWrappedText(localizedPath("texts"),null,0);
            KeyManager.instance.setTarget(screen);
        }
    }

    public final void pauseApp() {
        
    }

    public final void destroyApp() {
        
    }
public static Bitmap[] loadTiles(String filePath, int cx, int cy){
	    // the image is cut into 32x32 tiles, row by row
	    final int d=32;
		// Stays null if the image fails to load, since the exception is swallowed.
		Bitmap[] myTiles=null;
		Bitmap bmp;
		 try{
			  bmp=Bitmap.loadResource(filePath);
			  myTiles=new Bitmap[(bmp.getWidth()/d)*(bmp.getHeight()/d)];
		for(int y=0,t=0;y<bmp.getHeight();y+=d)
		for(int x=0;x<bmp.getWidth();x+=d,t++){
			 myTiles[t]=Bitmap.create(d,d);
			 // Drawing the whole image at (-x, -y) on a 32x32 bitmap leaves only that tile's
			 // window in it.
			 myTiles[t].createPainter().drawBitmap(bmp, -x, -y, 0);
		 }
		 }catch(Exception e){}
	   return myTiles;
     }
    /**
     * Splits a resource into lines no wider than lineWidth pixels, breaking at the last space or
     * newline; returns null if the resource is missing or a read fails other than at the end.
     */
    public static String[] loadWrappedText(String file, Font font, int lineWidth) {
      int len = 0;
      char[] word = new char[256];
      Vector v= new Vector();
      String[] in=null;
      int onLine = 0, lastBreak = 0;
      boolean useUTF=false;
      InputStream is = KeyManager.instance.getClass().getResourceAsStream(file);
      if (is != null) {
        DataInputStream dis = new DataInputStream(is);
        char current = ' ';
	try {
	   int c;
	   // A first byte 0xFE switches to UTF-16 chars read big-endian by readChar; otherwise each
	   // byte maps to one char from 0 to 255.
	   if((c = (dis.readByte()&0xff))==0xfe){
               // UTF-16 text: skip the rest of the byte order mark
               dis.readByte();
               useUTF=true;
               current = dis.readChar();
           }else{
               current=(char)c;
           }
	} catch (Exception e) {}
        try {
          while (true) {
            boolean readNext = true;
            // A line longer than the buffer doubles it.
            if(len==word.length)word=java.util.Arrays.copyOf(word,len*2);
            word[len]=current;
            if(current==' '||current=='\n')lastBreak=len;
            // With lineWidth 0 every width is 0 and 0 <= 0 holds, so only newlines end a line and
            // font may be null.
            int cw = (lineWidth != 0) ? font.charWidth(current) : 0;
            if(current!='\n' && (onLine + cw) <= lineWidth) {
               len++;
               onLine += cw;
            }else{
               // The line ends at the last break; a line with no break ends before the character
               // that did not fit.
               if(lastBreak==0&&word[0]!=' ')lastBreak=len;
               // The break character is left out: for a newline lastBreak equals len, so the line
               // is everything before it.
               v.addElement(new String(word,0,lastBreak));
               // With lineWidth 30 and 10-pixel chars, text a bcd: c overflows at onLine 30, a is
               // emitted, b moves to the front with onLine 10, and c is processed again, giving
               // the last line bcd.
               if(lineWidth != 0 && lastBreak < len){
                   // carry the characters after the break over to the next line
                   onLine=0;
                   lastBreak++;
                   int moved=0;
                   for(;lastBreak<len;lastBreak++){
                       onLine += font.charWidth(word[moved]=word[lastBreak]);
                       moved++;
                   }
                   len=moved;
               }else{
                   len=0;
                   onLine=0;
               }
               lastBreak=0;
               // a character that did not fit is processed again on the new line
               readNext = current=='\n';
            }
            if(readNext) {
                current = useUTF ? dis.readChar() : (char)(dis.readByte()&0xff);
            }
          }
        } catch (EOFException e) {
          // End of stream is the normal exit; the buffered characters become the last line, which
          // is empty after a trailing newline.
          v.addElement(new String(word, 0, len));
          in = new String[v.size()];
          v.copyInto(in);
        } catch (IOException e) {}
      try { dis.close(); } catch (IOException e) {}
      }
      v.removeAllElements();
      return in;
    }
}
