package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;

import java.awt.Font;
import java.awt.FontMetrics;
import java.util.HashMap;

/**
 * A font described by face, style and size. Instances are cached and shared.
 */
public final class f {
    private static int c_2 = 0;
    private static int d = 1;
    private static int e = 2;
    private static int f = 4;
    private static int g = 0;
    private static int h = 8;
    private static int i = 16;
    private static int j = 0;
    private static int k = 32;
    private static int l = 64;
    private static int m = 0;
    private static int n = 1;

    private int o;
    private int p;
    private int q;
    private int r;
    private int s;

    // Java AWT font
    private static final String[] t = {
            "Default",
            "Monospaced",
            "Dialog"
    };
    /**
     * Indexed by style & 3: 1 is bold, 2 italic and 3 both. Bits above 3 are kept in p but do not
     * reach the AWT font.
     */
    private static final int[] u = {
            Font.PLAIN,
            Font.BOLD,
            Font.ITALIC,
            Font.BOLD | Font.ITALIC
    };
    /**
     * Indexed by size >> 3: 0 gives 14, 8 gives 12 and 16 gives 18. A size of 24 or more is out of
     * range and throws.
     */
    private static final int[] v = {
            14,
            12,
            18
    };

    /**
     * Face 0, style 0, size 8 gives "Default", PLAIN, 12. It is not put in x, so a(0, 0, 8)
     * returns a separate instance.
     */
    private static final f w = new f(0, 0, 8);
    /**
     * Raw map from key string to f with no synchronization; entries are never removed.
     */
    private static final HashMap x = new HashMap();
    
    public Font a;
    public FontMetrics b;

    /**
     * Return the default font.
     * @return the default font
     */
    public static f a() {
        return w;
    }

    /**
     * Only 0 and 1 are accepted, and both give the default font.
     */
    private static f a(int type) {
        switch(type) {
            case 0:
            case 1:
                return w;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static f a(int face, int style, int size) {
        // Face 32, style 1, size 16 gives "fnt_32_1_16".
        final String key = "fnt_"+face+"_"+style+"_"+size;
        f font = (f) x.get(key);
        if(font == null) {
            font = new f(face, style, size);
            x.put(key, font);
        }
        return font;
    }

    private f(int face, int style, int size) {
        this.o = face;
        this.p = style;
        this.q = size;
        // Face >> 5 picks the name: 0 gives "Default", 32 "Monospaced", 64 "Dialog". A face of 96
        // or more throws ArrayIndexOutOfBoundsException.
        this.a = new Font(t[face >> 5], u[style & 3], v[size >> 3]);
        b = EmulatorCore.getInstance().getScreenImage().getGraphics().getFontMetrics(a);
        // Ascent and height are worked out once here and cached in r and s.
        r = b.getAscent();
        s = b.getAscent() + b.getDescent();
    }

    /**
     * Is used to get the number of pixel width required to draw the partial number of characters that are located inside of the text array.
     *
     * @param ch array of characters
     * @param offset zero-based index into the array
     * @param length the number of characters
     *
     * @return the number of pixel width required to draw the characters.
     */
    public final int a(char[] ch, int offset, int length) {
        // offset and length must lie within ch.
        return b.charsWidth(ch, offset, length);
    }

    /**
     * Is used to get the number of pixel width required to draw the character provided.
     *
     * @param ch the character being measured
     * @return the number of pixel width required to draw the character provided.
     */
    public final int a(char ch) {
        return b.charWidth(ch);
    }

    /**
     * @return the ascent of the font metrics
     */
    private int c() {
        return r;
    }

    private int d() {
        return o;
    }

    /**
     * Returns the height of this font, the sum of ascent and descent.
     *
     * @return the height of this font.
     */
    public final int b() {
        return s;
    }

    private int e() {
        return q;
    }

    private int f() {
        return p;
    }

    private boolean g() {
        // Style bits 1 and 2 match the mask used for u; bit 4 is tested only in j().
        return (p & 1) != 0;
    }

    private boolean h() {
        return (p & 2) != 0;
    }

    private boolean i() {
        return p == 0;
    }

    private boolean j() {
        return (p & 4) != 0;
    }

    /**
     * Is used to get the number of pixel width required to draw the entire string.
     *
     * @param str the string being measured
     * @return the total advance width required to draw the specified string
     */
    public final int a(String str) {
        return b.stringWidth(str);
    }

    private int a(String str, int offset, int length) {
        // The end index is offset + length, so a range past the string throws
        // StringIndexOutOfBoundsException.
        return b.stringWidth(str.substring(offset, offset + length));
    }

}
