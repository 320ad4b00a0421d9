/*
 * Plays a frame animation from one bitmap whose frames are stacked vertically, each as tall as the
 * image height divided by the frame count. advance moves to the next frame every delay ticks. Past
 * the last frame it either wraps to the loop frame or stops. draw shows the current frame by
 * clipping to one frame's rectangle and shifting the whole strip up behind it.
 */
package unnamed;

public final class AnimatedSprite {
    private javax.microedition.graphics.Bitmap image;
    private short frameWidth;
    private short frameHeight;
    public byte frameCount;
    public byte frame;
    private byte loop;
    private short offsetY;
    private short delay;
    private byte tick;
    private short offsetX;
    private short offsetYBase;

    /**
     * A loopFrame of -1 plays the animation once: the frame then rests at frameCount and draw
     * shows nothing.
     */
    public AnimatedSprite(javax.microedition.graphics.Bitmap image, int anchorX, int anchorY, int frames, int loopFrame, int delay) {
        this.image = image;
        this.frameWidth = (short)image.getWidth();
        this.frameHeight = (short)(image.getHeight() / frames);
        this.frameCount = (byte)frames;
        this.delay = (short)delay;
        this.tick = 0;
        this.setFrame(0);
        this.loop = (byte)loopFrame;
        this.offsetX = (short)anchorX;
        this.offsetYBase = (short)anchorY;
    }

    public final void advance() {
        // tick counts calls up to delay, so a delay of 3 changes the frame on every third call.
        if (++this.tick == this.delay) {
            if (this.frame < this.frameCount) {
                ++this.frame;
            }

            if (this.frame >= this.frameCount && this.loop != -1) {
                this.frame = this.loop;
            }

            // For example, frames 16 pixels tall at frame 2 give offsetY 32, which lifts the third
            // frame into the clip.
            this.offsetY = (short)(this.frameHeight * this.frame);
            this.tick = 0;
        }

    }

    public final void setFrame(int frame) {
        this.frame = (byte)frame;
        this.offsetY = (short)(this.frameHeight * this.frame);
    }

    public final void draw(int x, int y, javax.microedition.graphics.PaintContext g) {
        if (this.frame < this.frameCount) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipWidth = g.getClipWidth();
            int clipHeight = g.getClipHeight();
            // The anchor values place the frame's top-left corner relative to x and y. The clip
            // hides the neighbouring frames of the strip, and the caller's clip is restored
            // afterwards.
            g.clipRect(x - this.offsetX, y - this.offsetYBase, this.frameWidth, this.frameHeight);
            g.drawBitmap(this.image, x - this.offsetX, y - this.offsetYBase - this.offsetY, 0);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }
    }
}
