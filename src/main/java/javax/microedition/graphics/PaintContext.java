/*
 * Draws onto a Bitmap through the Graphics2D it opens on the bitmap's image, turning anchor flags
 * into AWT coordinates. alignX and alignY shift a point by a box width or height for the
 * horizontal and vertical flags. baselineY also adds the font's ascent for text, so text drawing
 * depends on the font field set in the constructor and by setFont. Colour, clip, transform and
 * stroke live in the Graphics2D. Besides it, the class keeps the bitmap, the font, a derived gray
 * level and a stroke style value.
 */
package javax.microedition.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.microedition.b.Font;
import javax.microedition.graphics.transform.ImageOrientation;

public final class PaintContext {

    private Bitmap bitmap;

    /**
     * Opened once on the bitmap's image and used by every drawing call, so colour, clip, font and
     * translation persist between calls.
     */
    private Graphics2D graphics;

    /**
     * Luma of the last colour set through setRgb, from 0 to 254; it is not read back from
     * graphics.
     */
    private int gray;

    private Font font;

    protected PaintContext(Bitmap bitmap){
        super();
        this.bitmap = bitmap;
        this.graphics = (Graphics2D) bitmap.image.getGraphics();
        // Only text antialiasing is switched on; shapes and images keep the default rendering.
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // A font must be set before any text call, because alignment reads its metrics.
        this.setFont(Font.getDefault());
    }

    public final void clipRect(final int x, final int y, final int width, final int height){
        this.graphics.clipRect(x, y, width, height);
    }

    private static void copyAreaUnsupported() {
        System.out.println("TODO: Graphics.copyArea( int x_src, int y_src, int width, int height, int x_dest, int y_dest, int anchor )");
    }

    private void drawArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle){
        this.graphics.drawArc(x, y, width, height, startAngle, arcAngle);
    }

    private void drawChar(final char ch, final int x, final int y, final int anchor){
        // Horizontal alignment uses this glyph's advance width; vertical alignment follows the
        // same baseline rule as drawText.
        final int xa = alignX( x, this.font.charWidth(ch), anchor ), ya = baselineY( y, anchor );
        this.graphics.drawChars(new char[]{ch}, 0, 1, xa, ya);
    }

    private void drawChars(final char[] chars, final int offset, final int len, final int x, final int y, final int anchor){
        final int xa = alignX( x, this.font.charsWidth(chars, offset, len), anchor ), ya = baselineY( y, anchor );
        this.graphics.drawChars( chars, offset, len, xa, ya );
    }

    public final void drawBitmap(final Bitmap map, final int x, final int y, final int anchor){
        // A bitmap whose decode failed has no image and is skipped, as in drawBitmapRegion.
        if(map.image==null) return;
        // Unlike text, both axes align by the image box; a BASELINE flag changes nothing here, so
        // it acts as top.
        final int xa = alignX( x, map.image.getWidth(), anchor ), ya = alignY( y, map.image.getHeight(), anchor );
        this.graphics.drawImage(map.image, null, xa, ya);
    }

    private void drawLine(final int x1, final int y1, final int x2, final int y2){
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    private void drawRect(final int x, final int y, final int width, final int height){
        this.graphics.drawRect(x, y, width, height);
    }

    private void drawBitmapRegion(final Bitmap image, final int x_src, final int y_src, final int width, final int height, final int transform, final int anchor, final int x_dest, final int y_dest){
      if(image.image==null) return;
      // the region is oriented first, then anchored by its transformed size
      final BufferedImage img = ImageOrientation.createOrientationOp(transform,width,height,true).filter( image.image.getSubimage( x_src, y_src, width, height ), null );

        // Transforms 4 to 7 swap width and height, so a 10x20 source region is anchored as a 20x10
        // box.
        final int xa = alignX( x_dest, img.getWidth(), anchor ), ya = alignY( y_dest, img.getHeight(), anchor );

      this.graphics.drawImage( img, xa, ya, null );
    }

    public final void drawRgb(final int[] rgbData, final int offset, final int scanlength, final int x, final int y, final int width, final int height, final boolean alpha){
      try{
        // Builds a fresh image per call, opaque unless alpha is processed; width or height of
        // zero or less throws and is swallowed below.
        final BufferedImage image = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        // Reads rows of scanlength pixels from index offset of rgbData.
        image.setRGB(0, 0, width, height, rgbData, offset, scanlength);
        this.graphics.drawImage(image, null, x, y);
      }catch(IllegalArgumentException ex){
        // invalid dimensions or data are silently ignored
      }
    }

    private void drawRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight){
        this.graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void drawText(final String text, final int x, final int y, final int anchor){
        // With HCENTER, x=100 and a 31-pixel wide string, x_a = 100 - 15 = 85; with RIGHT it is
        // 69.
        final int x_a = alignX( x, this.font.stringWidth(text), anchor );
        final int y_a = baselineY( y, anchor );
        this.graphics.drawString(text, x_a, y_a);
    }

    private void drawSubstring(final String str, final int offset, final int len, final int x, final int y, final int anchor){
        // Takes len characters starting at offset; a range outside str throws
        // StringIndexOutOfBoundsException before anything is drawn.
        final String str2 = str.substring( offset, offset + len );
        this.drawText(str2, x, y, anchor);
    }

    private void fillArc(final int x, final int y, final int width, final int height, final int startAngle, final int arcAngle){
        this.graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillRect(final int x, final int y, final int width, final int height){
        this.graphics.fillRect(x, y, width, height);
    }

    private void fillRoundRect(final int x, final int y, final int width, final int height, final int arcWidth, final int arcHeight){
        this.graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    private void fillTriangle(final int x1, final int y1, final int x2, final int y2, final int x3, final int y3){
        // Fills a closed polygon with the three given vertices.
        this.graphics.fillPolygon(new int[]{x1, x2, x3}, new int[]{y1, y2, y3}, 3);
    }

    private int getBlue2() {
        return this.graphics.getColor().getBlue();
    }

    public final int getClipHeight(){
        // The clip getters read bounds in the current translated space: after a clip of
        // 0,0,240,320 and translate(10,20), getClipX returns -10. They need a clip, because
        // getClipBounds returns null without one; createPainter sets one.
        return this.graphics.getClipBounds().height;
    }

    public final int getClipWidth(){
        return this.graphics.getClipBounds().width;
    }

    public final int getClipX(){
        return this.graphics.getClipBounds().x;
    }

    public final int getClipY(){
        return this.graphics.getClipBounds().y;
    }

    private int getRgb() {
        // Packed ARGB of the current colour; for colours set through setRgb the alpha byte is 255.
        return this.graphics.getColor().getRGB();
    }

    private static int identity(int i){
        return i;
    }

    private Font getFont(){
        return this.font;
    }

    private int getGray(){
        return this.gray;
    }

    private int getGreen2() {
        return this.graphics.getColor().getGreen();
    }

    private int getRed2() {
        return this.graphics.getColor().getRed();
    }

    private int strokeStyle;

    /**
     * Index 0 is a solid 1-pixel stroke; index 1 is a 1-pixel line dashed one pixel on, one pixel
     * off.
     */
    private static final BasicStroke[] STROKES = new BasicStroke[]{
            new BasicStroke(1f),
            new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 1.0f }, 0.0f)
    };

    /**
     * Anchor bit flags are combined with OR, e.g. TOP|LEFT = 20. HCENTER wins over RIGHT and
     * VCENTER wins over BOTTOM when both are given.
     */
    private static int HCENTER = 1,
            VCENTER = 2,
            LEFT = 4,
            RIGHT = 8,
            TOP = 16,
            BOTTOM = 32,
            BASELINE = 64,
            ANCHOR_NONE = 0
            ;

    private static int STROKE_SOLID = 1;

    private int getStrokeStyle(){
        return this.strokeStyle;
    }

    private int getOriginX(){
        // Only the translation part of the transform is read, truncated to int.
        final int x = (int) this.graphics.getTransform().getTranslateX();
        return x;
    }

    private int getOriginY(){
        final int y = (int) this.graphics.getTransform().getTranslateY();
        return y;
    }

    public final void setClip(final int x, final int y, final int width, final int height){
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(final int color){
        // Ignores the top byte, so the colour is opaque: 0x80FF8000 gives r=255, g=128, b=0.
        final int r = color>>16 & 255, g = color>>8 & 255, b = color & 255;
        this.setRgb( r, g, b );
    }

    private void setRgb(final int r, final int g, final int b){
        this.graphics.setColor(new Color(r, g, b));
        // The weights 76, 150 and 29 sum to 255 and the shift divides by 256, so white gives 65025
        // >> 8 = 254 and black gives 0.
        this.gray = (r * 76 + g * 150 + b * 29 >> 8);
    }

    public final void setFont(final Font font){
        // Stores the font for metric lookups and gives its AWT font to graphics in one step; a
        // null font throws NullPointerException when awtFont is read.
        this.graphics.setFont( (this.font=font).awtFont );
    }

    private void setGray(final int gray){
        this.setRgb(gray, gray, gray);
    }

    // the requested style is ignored; the solid stroke is always used
    public final void setStrokeStyle(final int new_style){
        this.strokeStyle = 0;
        this.graphics.setStroke(STROKES[0]);
    }

    public final void translate(final int x, final int y){
        // Shifts the origin for all later drawing and clip queries; successive translations add
        // up.
        this.graphics.translate(x, y);
    }

    private static int alignX( int xa, final int w, final int align ){
        // HCENTER subtracts half the width rounded down and RIGHT subtracts the full width; LEFT
        // or no flag keeps x as the left edge.
        if ((align & HCENTER) != 0) xa -= w >> 1;
        else if ((align & RIGHT) != 0) xa -= w;
        return xa;
    }

    /**
     * Example: y=50 with line height 16 and ascent 12 gives 62 for TOP, 46 for BOTTOM and 50 for
     * BASELINE.
     */
    private int baselineY( final int y, final int align ){
        // Line height is the box for vertical anchoring; ascent moves the top of that box to the
        // baseline AWT draws text at, unless y is already the baseline.
        return alignY( y, this.font.lineHeight(), align ) + ((align & BASELINE) != 0 ? 0 : this.font.metrics.getAscent());
    }

    private static int alignY( int ya, final int h, final int align ){
        // VCENTER subtracts half the height rounded down and BOTTOM subtracts the full height;
        // TOP, BASELINE or no flag keeps y as the top edge.
        if ((align & VCENTER) != 0) ya -= h >> 1;
        else if ((align & BOTTOM) != 0) ya -= h;
        return ya;
    }

    /**
     * Returns the same bitmap and Graphics2D this painter draws with, not copies.
     */
    public final Bitmap getBitmap() { return this.bitmap; }

    public final Graphics2D getGraphics() { return this.graphics; }

}
