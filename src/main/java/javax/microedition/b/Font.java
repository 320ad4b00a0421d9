package javax.microedition.b;

import com.telbelia.j2em.EmulatorCore;

import java.awt.FontMetrics;
import java.util.HashMap;

/**
 * A font described by face, style and size. Instances are cached and shared.
 */
public final class Font {
    /**
     * Style values are bits that combine: 1 | 2 gives 3, bold italic.
     */
    private static int STYLE_PLAIN = 0;
    private static int STYLE_BOLD = 1;
    private static int STYLE_ITALIC = 2;
    private static int STYLE_UNDERLINED = 4;
    /**
     * Sizes are multiples of 8, so size >> 3 indexes POINT_SIZES.
     */
    private static int SIZE_MEDIUM = 0;
    private static int SIZE_SMALL = 8;
    private static int SIZE_LARGE = 16;
    /**
     * Faces are multiples of 32, so face >> 5 indexes FACE_NAMES.
     */
    private static int FACE_SYSTEM = 0;
    private static int FACE_MONOSPACE = 32;
    private static int FACE_PROPORTIONAL = 64;
    private static int FONT_STATIC_TEXT = 0;
    private static int FONT_INPUT_TEXT = 1;

    private int face;
    private int style;
    private int size;
    private int ascent;
    private int height;

    // Java AWT font
    private static final String[] FACE_NAMES = {
            "Default",
            "Monospaced",
            "Dialog"
    };
    /**
     * Indexed by style & 3: 1 is bold, 2 italic and 3 both. Bits above 3 are kept in style but do not
     * reach the AWT font.
     */
    private static final int[] AWT_STYLES = {
            java.awt.Font.PLAIN,
            java.awt.Font.BOLD,
            java.awt.Font.ITALIC,
            java.awt.Font.BOLD | java.awt.Font.ITALIC
    };
    /**
     * Indexed by size >> 3: 0 gives 14, 8 gives 12 and 16 gives 18. A size of 24 or more is out of
     * range and throws.
     */
    private static final int[] POINT_SIZES = {
            14,
            12,
            18
    };

    /**
     * Face 0, style 0, size 8 gives "Default", PLAIN, 12. It is not put in CACHE, so getFont(0, 0, 8)
     * returns a separate instance.
     */
    private static final Font DEFAULT = new Font(0, 0, 8);
    /**
     * Raw map from key string to Font with no synchronization; entries are never removed.
     */
    private static final HashMap CACHE = new HashMap();
    
    /**
     * Public and not final; metrics, ascent and height come from the font set in the constructor
     * and do not follow later changes.
     */
    public java.awt.Font awtFont;
    public FontMetrics metrics;

    /**
     * Return the default font.
     * @return the default font
     */
    public static Font getDefault() {
        // Always the same instance, and never the one cached by getFont(int, int, int).
        return DEFAULT;
    }

    /**
     * Only 0 and 1 are accepted, and both give the default font.
     */
    private static Font getFont(int type) {
        switch(type) {
            case 0:
            case 1:
                return DEFAULT;
            default:
                throw new IllegalArgumentException();
        }
    }

    public static Font getFont(int face, int style, int size) {
        // Face 32, style 1, size 16 gives "fnt_32_1_16".
        final String key = "fnt_"+face+"_"+style+"_"+size;
        Font font = (Font) CACHE.get(key);
        if(font == null) {
            // Invalid arguments throw in the constructor before put, so nothing is cached for
            // them.
            font = new Font(face, style, size);
            // The key holds the raw ints, so style 5 and style 1 are cached separately, although
            // both give a bold AWT font.
            CACHE.put(key, font);
        }
        return font;
    }

    private Font(int face, int style, int size) {
        this.face = face;
        this.style = style;
        this.size = size;
        // Face >> 5 picks the name: 0 gives "Default", 32 "Monospaced", 64 "Dialog". A face of 96
        // or more throws ArrayIndexOutOfBoundsException.
        this.awtFont = new java.awt.Font(FACE_NAMES[face >> 5], AWT_STYLES[style & 3], POINT_SIZES[size >> 3]);
        // Measures with the engine's screen image, so the engine must have one whenever a Font is
        // first built, including DEFAULT when this class initializes.
        metrics = EmulatorCore.getInstance().getScreenImage().getGraphics().getFontMetrics(awtFont);
        // Ascent and height are worked out once here and cached.
        ascent = metrics.getAscent();
        // Leading is left out, so lineHeight() is only the sum of ascent and descent.
        height = metrics.getAscent() + metrics.getDescent();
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
    public final int charsWidth(char[] ch, int offset, int length) {
        // offset and length must lie within ch.
        return metrics.charsWidth(ch, offset, length);
    }

    /**
     * Is used to get the number of pixel width required to draw the character provided.
     *
     * @param ch the character being measured
     * @return the number of pixel width required to draw the character provided.
     */
    public final int charWidth(char ch) {
        // Width in pixels at the point size chosen in the constructor.
        return metrics.charWidth(ch);
    }

    /**
     * @return the ascent of the font metrics
     */
    private int getAscent() {
        return ascent;
    }

    private int getFace() {
        return face;
    }

    /**
     * Returns the height of this font, the sum of ascent and descent.
     *
     * @return the height of this font.
     */
    public final int lineHeight() {
        return height;
    }

    private int getSize() {
        return size;
    }

    private int getStyle() {
        return style;
    }

    private boolean isBold() {
        // Style bits 1 and 2 match the mask used for AWT_STYLES; bit 4 is tested only in isUnderlined().
        return (style & 1) != 0;
    }

    private boolean isItalic() {
        return (style & 2) != 0;
    }

    private boolean isPlain() {
        // True only when no bit is set; style 4 alone is not plain, although its AWT font is
        // PLAIN.
        return style == 0;
    }

    private boolean isUnderlined() {
        return (style & 4) != 0;
    }

    /**
     * Is used to get the number of pixel width required to draw the entire string.
     *
     * @param str the string being measured
     * @return the total advance width required to draw the specified string
     */
    public final int stringWidth(String str) {
        return metrics.stringWidth(str);
    }

    private int substringWidth(String str, int offset, int length) {
        // The end index is offset + length, so a range past the string throws
        // StringIndexOutOfBoundsException.
        return metrics.stringWidth(str.substring(offset, offset + length));
    }

}
