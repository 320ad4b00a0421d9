/*
 * Shows a horizontally centred list of text lines that scrolls vertically, in a mode set before
 * switching to this screen. canExit builds the lines and the scroll range for the mode. update
 * moves the scroll and leaves on a key press, or at the end of the ending text. paint draws only
 * the lines currently on screen. Mode 0 scrolls help text by key and mode 1 shows the level and
 * score records fixed in place. Mode 2 scrolls the ending text up and then exits, and modes 3 and
 * 4 scroll help or about text up to a resting point.
 */
package unnamed;

import app.App;

public final class ScrollMenu extends Screen
{
    public byte mode;
    private int scrollY;
    private int maxScroll;
    private int minScroll;
    private int scrollSpeed;
    private String[] items;
    /**
     * The horizontal start of each line, chosen to centre it on the screen width.
     */
    private short[] itemY;
    
    public final boolean canExit()
    {
        KeyManager.instance.keyState = 0;
        System.gc();
        
        int width = KeyManager.instance.getWidth();
        int height = KeyManager.instance.getHeight();
        
        switch (mode)
        {
            case 1:
                String[] v = new String[4];
                
                v[0] = App.texts[3];
                v[1] = String.valueOf(App.gameScreen.maxLevel);
                v[2] = App.texts[4];
                v[3] = String.valueOf(App.gameScreen.bestScore);
                items = v;
                break;
            case 2:
                items = App.loadWrappedText(App.localizedPath("ending"), App.font, width - 5);
                break;
            case 0:
            case 3:
                items = App.loadWrappedText(App.localizedPath("help"), App.font, width - 5);
                break;
            case 4:
                items = App.loadWrappedText(App.localizedPath("about"), App.font, width - 5);
                break;
        }
        
        int textHeight = App.font.lineHeight() * items.length;
        
        switch (mode)
        {
            case 0:
                scrollY = 0;
                maxScroll = 0;
                scrollSpeed = 0;
                // Manual scrolling can move up until the last line meets the screen bottom; text
                // shorter than the screen cannot move.
                minScroll = -Math.max(0, textHeight - height);
                break;
            case 1:
                scrollY = 0;
                // The lines are centred and fixed: a height of 200 with 4 lines of 15 pixels gives
                // (200 - 60) >> 1 = 70.
                maxScroll = minScroll = height - textHeight >> 1;
                scrollSpeed = 0;
                break;
            case 2:
                scrollY = height;
                maxScroll = scrollY;
                // The text starts just below the screen and stops once its last line is 30 pixels
                // above the top, which update treats as the end.
                minScroll = -textHeight - 30;
                scrollSpeed = -1;
                break;
            case 3:
            case 4:
                scrollY = height;
                maxScroll = scrollY;
                
                // Longer text comes to rest with its last line at the bottom; shorter text comes
                // to rest centred.
                if (textHeight > height)
                    minScroll = -Math.max(0, textHeight - height);
                else
                    minScroll = height - textHeight >> 1;
                
                scrollSpeed = -1;
                break;
        }
        
        itemY = new short[items.length];
        
        for (int idx = 0; idx < items.length; ++idx)
            itemY[idx] = (short)(width - App.font.stringWidth(items[idx]) >> 1);
        
        return true;
    }
    
    /**
     * Releases the lines; canExit must run again before paint.
     */
    public final void reset()
    {
        itemY = null;
        
        for (int idx = 0; idx < items.length; ++idx)
            items[idx] = null;
        
        items = null;
    }
    
    public final void activate()
    {
        super.activate();
    }
    
    public final void deactivate()
    {
        super.deactivate();
    }
    
    public final void setMusicOn(boolean mp)
    {
        // A false argument pauses the screen and true resumes it.
        KeyManager.instance.paused = !mp;
    }
    
    public final void update()
    {
        // Any key in this mask leaves: mode 3 returns to the game screen and every other mode to
        // the main screen.
        if ((KeyManager.instance.keyState & 28689) != 0)
        {
            if (mode == 3)
                KeyManager.instance.setTarget(App.gameScreen);
            else
                KeyManager.instance.setTarget(App.screen);
            
            return;
        }
        
        if (mode == 0)
        {
            // Holding key 8 or key 9 pushes the speed one step per tick, up to +5 or down to -5.
            // With neither held, the speed decays one step toward 0.
            if (KeyManager.instance.isKeyDown(8))
            {
                if (scrollSpeed < 5)
                    ++scrollSpeed;
            }
            else if (KeyManager.instance.isKeyDown(9))
            {
                if (scrollSpeed > -5)
                    --scrollSpeed;
            }
            else
            {
                if (scrollSpeed < 0)
                    ++scrollSpeed;
                
                if (scrollSpeed > 0)
                    --scrollSpeed;
            }
        }
        
        scrollY += scrollSpeed;
        
        if (scrollY > maxScroll)
            scrollY = maxScroll;
        
        if (scrollY < minScroll)
            scrollY = minScroll;
        
        // Only the ending text leaves by itself, once it is fully scrolled.
        if (mode == 2 && scrollY <= minScroll)
            KeyManager.instance.setTarget(App.screen);
    }
    
    public final void paint(javax.microedition.graphics.PaintContext g)
    {
        App.drawBackground(g);
        App.drawParticles(g, App.MODE_BACKGROUND);
        g.setFont(App.font);
        int lineHeight = App.font.lineHeight();
        int first;
        
        if ((first = -scrollY / lineHeight) < 0)
            first = 0;
        
        int last;
        
        if ((last = (KeyManager.instance.getHeight() - scrollY) / lineHeight) >= items.length)
            last = items.length - 1;
        
        int itemY = scrollY + first * lineHeight;
        
        for (int idx = first; idx <= last; ++idx)
        {
            // A black copy offset by 2 pixels serves as a shadow, then the line is drawn in the
            // background colour.
            g.setColor(0);
            g.drawText(items[idx], (int)this.itemY[idx] + 2, itemY + 2, 0);
            g.setColor(App.backgroundColor);
            g.drawText(items[idx], (int)this.itemY[idx], itemY, 0);
            itemY += lineHeight;
        }
        
        App.drawParticles(g, App.MODE_FOREGROUND);
    }
}
