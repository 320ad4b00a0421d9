/*
 * Loads a tile-based level from a resource stream, keeps its tile grid, and draws it through a
 * scrolling camera into two off-screen bitmaps used as a double buffer. loadLevel reads the map
 * size, lava speed and tile ids, scans for items and the spawn marker, then calls scrollTo, which
 * repaints only the strips the camera exposed and swaps the buffers. render blits the front
 * buffer, then draws object tiles, the controller, spikes and lava, and advances animation
 * counters. findCollision tests a hitbox against per-tile boxes and spike shots. loadAssets must
 * run before loadLevel, and resize before scrollTo, because tiles and both painters are used
 * without null checks.
 */
package unnamed;

import app.App;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.graphics.Bitmap;
import javax.microedition.graphics.PaintContext;

public final class TileMap
{
    /**
     * Tile images of 32x32 pixels indexed by tile id; drawTiles paints any id at or past the array
     * length as tile 3.
     */
    private Bitmap[] tiles;

    /**
     * Map size in tiles; the pixel sizes below are these shifted left by 5, since every tile is 32
     * pixels.
     */
    public int mapWidth;
    private int mapHeight;
    private int pixelWidth;
    private int pixelHeight;

    /**
     * Row-major tile ids with fixed room for 1024 entries, so mapWidth * mapHeight must not exceed
     * 32 * 32 or readFully in loadLevel fails.
     */
    public byte[] tileIds = new byte[ 32 * 32 ];

    private int viewWidth;
    public int viewHeight;
    private int halfViewWidth;
    private int halfViewHeight;
    /**
     * Camera position the current front buffer was drawn for; scrollTo compares against it to find
     * how far the view moved.
     */
    private int lastCameraX;
    private int lastCameraY;
    public int cameraX;
    public int cameraY;
    /**
     * Added to map coordinates to get buffer coordinates; scrollTo sets it to halfView minus
     * camera.
     */
    private int offsetX;
    private int offsetY;
    private Bitmap frontImage;
    private Bitmap backImage;
    private PaintContext frontGraphics;
    private PaintContext backGraphics;

    /**
     * Indexed by tile id; a null entry means tiles with that id never collide.
     */
    private Hitbox[][] collisionBoxes;

    /**
     * Number of id 53 tiles counted by loadLevel.
     */
    public short itemCount;
    public short collected;

    private AnimatedSprite giftSprite;
    private AnimatedSprite fuelSprite;
    private AnimatedSprite lifeSprite;

    private Bitmap lavaImage;
    private Bitmap finishImage;
    private Bitmap arrowImage;
    private byte arrowFrame;

    /**
     * Falling spikes released from id 55 tiles in drawSprites; findCollision checks them before
     * any tile.
     */
    private SpikeList shots
      = new SpikeList( this );
    /**
     * Lava surface in map pixels, starting at the map bottom; lavaRise holds it times 10 so
     * lavaSpeed can move it by tenths of a pixel per update.
     */
    public short lavaLevel;
    private short lavaRise;
    private byte lavaSpeed;
    private byte lavaFrame;
    private byte lavaTick;

    /**
     * Centre of the id 50 tile; if a map has none, the previous level's values remain.
     */
    public short spawnX;
    public short spawnY;

    /**
     * Data layout: one byte with the number of tile ids, then for each id a byte n followed by n
     * groups of four bytes passed in order to the Hitbox constructor; ids with n of 0 keep a null
     * entry, and a missing resource returns null.
     */
    private static Hitbox[][] parseBoxes(String resource)
    {
        Hitbox[][] boxes = null;

        byte[] data;
        if ((data = KeyManager.instance.readResource(resource)) != null)
        {
            byte count;
            int pos = 0;

            boxes = new Hitbox[ count = ( data[ pos++ ] ) ] [];
            for (int row = 0; row < count; row++)
            {
                byte n;
                if ((n = data[ pos++ ]) != 0)
                {
                    boxes[ row ] = new Hitbox[ n ];
                    for (int col = 0; col < n; col++)
                    {
                        boxes[ row ][ col ] =
                          new Hitbox(
                            data[   pos   ],
                            data[ ++pos ],
                            data[ ++pos ],
                            data[ ++pos ]
                          );
                        // The constructor arguments advance pos only three times, so this steps
                        // past the fourth byte of the group.
                        ++pos;
                    }
                }
            }
        }
        return boxes;
    }

    public final void loadAssets()
    {
        // Any exception stops the remaining loads silently, leaving later fields null.
        try
        {
            tiles = App.loadTiles( "/tiles_t.png", 32, 32 );

            collisionBoxes = parseBoxes( "/tiles_t.box" );
            giftSprite =
              new AnimatedSprite(
                Bitmap.loadResource( "/regalo_t.png" ),
                  -6, -3, 4, 0, 2 );
            fuelSprite =
              new AnimatedSprite(
                Bitmap.loadResource( "/fuel_t.png" ),
                -1, -1, 3, 0, 3 );
            lifeSprite =
              new AnimatedSprite(
                Bitmap.loadResource( "/life_t.png" ),
                  -7,-1, 4, 0, 3 );
            lavaImage = Bitmap.loadResource( "/lava_t.png" );
            arrowImage = Bitmap.loadResource( "/flecha.png" );
            finishImage = Bitmap.loadResource( "/finish.png" );
        }
        catch (Exception ex) {}

        // With the last camera this far away, a first non-forced scrollTo sees a delta larger than
        // the view and repaints the full width and height.
        lastCameraX = Integer.MAX_VALUE;
        lastCameraY = Integer.MAX_VALUE;
    }

    public final void unload()
    {
        for (int i = 0; i < tiles.length; i++) tiles[ i ] = null;
        tiles = null;
        collisionBoxes = null;
        lifeSprite = null;
        fuelSprite = null;
        giftSprite = null;
        arrowImage = null;
        lavaImage = null;
    }

    /**
     * Buffers are recreated only when the size changes; the new ones hold no map until a forced
     * scrollTo, because an unmoved camera makes a non-forced call return early.
     */
    public final void resize(int width, int height)
    {
        if ( width != viewWidth || height != viewHeight )
        {
            viewWidth = width;
            halfViewWidth = width >> 1;
            viewHeight = height;
            halfViewHeight = height >> 1;

            frontGraphics = ( frontImage =
              Bitmap.create( width, height ) ).createPainter();
            backGraphics = ( backImage =
              Bitmap.create( width, height ) ).createPainter();
        }
    }

    public final int toScreenX(int x) {
        return offsetX + x;
    }

    public final int toScreenY(int y) {
        return offsetY + y;
    }

    /**
     * Converts a pixel position to a row-major index; for x 70, y 40 and mapWidth 20 it gives 1 *
     * 20 + 2 = 22. No bounds check is made.
     */
    private int tileIndex(int x, int y) {
        return ( ( y >> 5 ) * mapWidth + ( x >> 5 ) );
    }

    /**
     * Box edges are offsets from each origin and the tests are inclusive, so boxes that merely
     * touch count as intersecting.
     */
    public static boolean intersects(
      short x, short y, Hitbox box,
      short otherX, short otherY, Hitbox other)
    {
        if
        (
          x + box.left <= otherX + other.right && y + box.top <= otherY + other.bottom &&
          x + box.right >= otherX + other.left && y + box.bottom >= otherY + other.top
        ) return true;
        return false;
    }

    private static boolean intersectsAny(
      short x, short y, Hitbox box,
      short otherX, short otherY, Hitbox[] others)
    {
        // Stops at the first box that overlaps.
        for (int i = others.length - 1; i >= 0; i--)
            if ( intersects( x, y, box, otherX, otherY, others[ i ] ) )
                return true;
        return false;
    }

    // returns -2 when hitting a spike, the tile index of a solid tile, or -1
    public final int findCollision(short x, short y, Hitbox box)
    {
        // Spikes are tested first, so -2 takes precedence over a solid tile.
        if ( shots.collides( x, y, box ) ) return -2;

        int index;
        Hitbox[] boxes;

        // Only the tiles under the four box corners are tested, which covers every touched tile
        // only while the box spans at most 32 pixels each way. The tile origin comes back from the
        // index: index 22 with mapWidth 20 gives column 2, row 1, origin (64, 32).
        if ( ( boxes = collisionBoxes
          [ tileIds[ index = tileIndex( x + box.left, y + box.top ) ] ]
        ) != null &&
          intersectsAny( x, y, box,
            (short) ( ( index % mapWidth ) << 5 ),
            (short) ( ( index / mapWidth ) << 5 ), boxes ) )
            return index;

        if ( ( boxes = collisionBoxes
          [ tileIds[ index = tileIndex( x + box.right, y + box.top ) ] ]
        ) != null &&
          intersectsAny( x, y, box,
            (short) ( ( index % mapWidth ) << 5 ),
            (short) ( ( index / mapWidth ) << 5 ), boxes ) )
            return index;

        if ( ( boxes = collisionBoxes
          [ tileIds[ index = tileIndex( x + box.left, y + box.bottom ) ] ]
        ) != null &&
          intersectsAny( x, y, box,
            (short) ( ( index % mapWidth ) << 5 ),
            (short) ( ( index / mapWidth ) << 5 ), boxes ) )
            return index;

        if ( ( boxes = collisionBoxes
          [ tileIds[ index = tileIndex( x + box.right, y + box.bottom ) ] ]
        ) != null &&
          intersectsAny( x, y, box,
            (short) ( ( index % mapWidth ) << 5 ),
            (short) ( ( index / mapWidth ) << 5 ), boxes ) )
            return index;

        return -1;
    }

    /**
     * Stream layout: width byte, height byte, lava speed byte, then width * height tile ids.
     * Returns false only when the resource is missing; read errors are printed and the scan runs
     * on whatever was read.
     */
    public final boolean loadLevel(String name)
    {
        int index;
        // Clears spikes left from the previous level.
        shots.count = 0;

        try {
            InputStream stream;
            if ((stream = this.getClass().getResourceAsStream( name )) == null)
                return false;

            pixelWidth = ( mapWidth = stream.read() ) << 5;
            pixelHeight = ( mapHeight = stream.read() ) << 5;
            lavaSpeed = (byte) stream.read();
            new DataInputStream( stream ).readFully( tileIds, 0, mapWidth * mapHeight );
            stream.close();
        }
        catch (Exception ex) { ex.printStackTrace(); }

        itemCount = 0;
        collected = 0;
        index = 0;
        for (int row = 0; row < mapHeight; row++)
        {
            for (int col = 0; col < mapWidth; col++)
            {
                switch ( tileIds[ index ] )
                {
                case 53:
                    itemCount++;
                    break;
                // Tile centre, e.g. column 3, row 2 gives (112, 80).
                case 50:
                    // start position marker, replaced by an empty tile
                    spawnX = (short) ((col << 5) + 16);
                    spawnY = (short) ((row << 5) + 16);
                    tileIds[ index ] = 3;
                    break;
                // Adds 0 to 2 to ids 0 and 3, so ids 1, 2, 4 and 5 need tile images; values 0 to
                // 15 mod 3 give 0 six times and 1 or 2 five times each.
                case 3:
                case 0:
                    // pick one of three variants of the tile at random
                    tileIds[ index ] += (byte)
                      ( ( App.random.nextInt() & 15 ) % 3 );
                    break;
                default:
                    break;
                }
                index++;
            }
        }

        lavaLevel = (short) pixelHeight;
        lavaRise = (short) ( lavaLevel * 10 );
        // Forced, because the buffers still show the previous map.
        scrollTo( spawnX, spawnY, true );

        return true;
    }

    /**
     * The rectangle is in buffer pixels and is mapped to the range of map tiles it overlaps. With
     * cameraX 200, halfViewWidth 88 and a full 176-wide strip, columns 3 to 8 are drawn and the
     * first lands at -112 + 96 = -16, clipped at the edge.
     */
    private final void drawTiles
    (
        PaintContext g,
        int x, int y, int width, int height
    )
    {
        if ( width == 0 || height == 0 ) return;

        int sourceX, sourceY, sourceWidth, sourceHeight;
        int skip, destX, destY, index;
        int rowCount, columnCount;
        byte tile;

        g.setClip( x, y, width, height );
        sourceX = ( cameraX - halfViewWidth + x ) >> 5;
        sourceY = ( cameraY - halfViewHeight + y ) >> 5;
        sourceWidth =
          ( cameraX - halfViewWidth + x + width - 1 ) >> 5;
        sourceHeight =
          ( cameraY - halfViewHeight + y + height - 1 ) >> 5;
        columnCount = sourceWidth - sourceX + 1;
        rowCount = sourceHeight - sourceY + 1;
        // Added after each row to jump from the last drawn column to the first column of the next
        // row.
        skip = mapWidth - columnCount;
        destX = offsetX + ( sourceX << 5 );
        destY = offsetY + ( sourceY << 5 );
        index = sourceY * mapWidth + sourceX;

        for ( ; rowCount != 0; destY += 32, rowCount-- )
        {
            int startDestX = destX;
            for ( int column = columnCount; column != 0; destX += 32 , column-- )
            {
                // Object ids 51 to 57 fall here too when past the tile images, leaving an
                // empty-looking tile under the sprite drawn later.
                if ( ( tile = tileIds[ index++ ] ) >= tiles.length )
                    tile = 3;
                g.drawBitmap( tiles[ tile ], destX, destY, 0 );
            }
            destX = startDestX;
            index += skip;
        }
    }

    /**
     * Walks the same visible tile range over the whole view and draws objects for ids above 50 on
     * top of the buffered tiles.
     */
    private final void drawSprites(PaintContext g)
    {
        g.setClip( 0, 0, viewWidth, viewHeight );

        int sourceX, sourceY, sourceWidth, sourceHeight;
        int skip, destX, destY, index;
        int rowCount, columnCount;

        sourceX = ( cameraX - halfViewWidth ) >> 5;
        sourceY = ( cameraY - halfViewHeight ) >> 5;
        sourceWidth = ( cameraX - halfViewWidth + viewWidth - 1 ) >> 5;
        sourceHeight = ( cameraY - halfViewHeight + viewHeight - 1 ) >> 5;
        columnCount = sourceWidth - sourceX + 1;
        rowCount = sourceHeight - sourceY + 1;
        skip = mapWidth - columnCount;
        destX = offsetX + ( sourceX << 5 );
        destY = offsetY + ( sourceY << 5 );
        index = sourceY * mapWidth + sourceX;

        for ( ; rowCount != 0; destY += 32, rowCount-- )
        {
            int startDestX = destX;
            for ( int column = columnCount; column != 0; destX += 32, column--, index++ )
            {
                if ( tileIds[ index ] <= 50 ) continue;
                switch ( tileIds[ index ] )
                {
                case 51:
                    g.drawBitmap(
                      arrowImage,
                      destX + 4,
                      destY + 5 - arrowFrame, 0 );
                    break;
                case 52:
                    fuelSprite.draw( destX, destY, g );
                    break;
                case 53:
                    giftSprite.draw( destX, destY, g );
                    break;
                case 54:
                    lifeSprite.draw( destX, destY, g );
                    break;
                // Released when the player is below the spike's tile top, within 96 pixels
                // vertically of its centre and 64 horizontally; the tile becomes 3 and a shot is
                // added unless 15 are already active.
                case 55:
                    {
                        int sx = destX - offsetX, sy = destY - offsetY;
                        if
                        (
                          App.gameScreen.controller.posY > sy &&
                          Math.abs(
                            ( sy + 16 ) - App.gameScreen.controller.posY ) < 96 &&
                          Math.abs(
                            ( sx + 16 ) - App.gameScreen.controller.posX ) < 64
                        )
                        {
                            // the player is close below: release the spike
                            tileIds[ index ] = 3;
                            if ( shots.count < 15 )
                            {
                                // Positions are stored as x, y pairs, so shot n uses slots 2n and
                                // 2n + 1.
                                shots.positions[ shots.count << 1 ] = (short)( sx + 11 );
                                shots.positions[ ( shots.count << 1 ) + 1 ] = (short)( sy - 4 );
                                shots.delays[ shots.count ] = 20;
                                shots.count++;
                            }
                            break;
                        }
                    }
                    // not released yet: drawn like a hanging spike
                case 56:
                    g.drawBitmap(
                      shots.spikeImage,
                      destX + 11,
                      destY - 4, 0
                    );
                    break;
                case 57:
                    g.drawBitmap(
                      finishImage,
                      destX,
                      destY + 8, 0
                    );
                    break;
                default:
                    continue;
                }
            }
            destX = startDestX;
            index += skip;
        }

        // Drawn after object tiles and before shots and lava, so lava covers the controller.
        App.gameScreen.controller.render( g );
        shots.draw( g );

        // lava: one animated surface tile per column, filled down to the bottom of the screen
        int lavaX = destX;
        int lavaY = offsetY + ( lavaLevel - 16 );
        if ( lavaY < javax.microedition.b.Displayable.getHeight() )
        {
            int frame = lavaFrame;
            // Runs columnCount + 1 times so a partly visible extra column is covered; each column
            // starts one frame later than its left neighbour, staggering the animation.
            for ( int column = columnCount; column >= 0; column-- )
            {
                g.setClip( 0, 0, viewWidth, viewHeight );
                g.clipRect( lavaX, lavaY, 32, 32 );
                // The lava image stacks 32-pixel frames vertically: surface frames 0 to 2, fill
                // frames 3 to 5.
                g.drawBitmap( lavaImage, lavaX, lavaY - ( frame << 5 ), 0 );

                int nextY = lavaY + 32;
                // Parsed as (frame + 3) << 5, e.g. frame 1 gives 128, the fill frame matching this
                // column's surface frame.
                int frameOffset = frame + 3 << 5;
                for
                (
                  int row = ( javax.microedition.b.Displayable.getHeight() - nextY ) >> 5;
                  row >= 0; row--
                )
                {
                    g.setClip( 0, 0, viewWidth, viewHeight );
                    g.clipRect( lavaX, nextY, 32, 32 );
                    g.drawBitmap( lavaImage, lavaX, nextY - frameOffset, 0 );
                    nextY += 32;
                }

                frame++;
                frame %= 3;
                lavaX += 32;
            }
        }
    }

    /**
     * Camera is bounded by App.clamp with limits that keep the view inside the map, then offsets
     * are derived so the camera sits at the view centre.
     */
    public final void scrollTo
    (
        int x,
        int y,
        boolean forceRedraw
    )
    {
        cameraX = App.clamp( x, halfViewWidth, pixelWidth - halfViewWidth - 1 );
        cameraY = App.clamp( y, halfViewHeight, pixelHeight - halfViewHeight - 1 );
        offsetX = halfViewWidth - cameraX;
        offsetY = halfViewHeight - cameraY;

        // Buffer rows from the lava surface down are not painted, since lava is drawn over them in
        // drawSprites.
        int lavaY =
          Math.min(
            lavaLevel + offsetY + 1,
            viewHeight);

        if (forceRedraw)
        {
            drawTiles( backGraphics, 0, 0, viewWidth, lavaY );
        }
        else
        {
            // Size of the strips exposed by the move; a zero move on both axes leaves the buffers
            // as they are.
            int width = Math.min( viewWidth, Math.abs( lastCameraX - cameraX ) );
            int height = Math.min( lavaY, Math.abs( lastCameraY - cameraY ) );
            if ( width == 0 && height == 0 ) return;

            // Moving left or up exposes the strip at the left or top edge, otherwise at the right
            // or bottom edge.
            int copyX = cameraX < lastCameraX ? 0 : viewWidth - width;
            int copyY = cameraY < lastCameraY ? 0 : viewHeight - height;

            backGraphics.setClip( 0, 0, viewWidth, lavaY );

            // reuse the previous frame shifted by the camera movement
            backGraphics.drawBitmap
            (
              frontImage,
              lastCameraX - cameraX, lastCameraY - cameraY, 0
            );

            // The column strip starts below the row strip when the camera moved up.
            drawTiles( backGraphics, copyX, cameraY < lastCameraY ? height : 0, width, viewHeight - height );
            drawTiles( backGraphics, 0, copyY, viewWidth, height );

        }

        // After the swap the front buffer holds the newly drawn frame and render blits it.
        Bitmap tmpImage = frontImage;
        frontImage = backImage;
        backImage = tmpImage;

        PaintContext tmpGraphics = frontGraphics;
        frontGraphics = backGraphics;
        backGraphics = tmpGraphics;

        lastCameraX = cameraX;
        lastCameraY = cameraY;
    }

    public final void render
    (
        PaintContext g,
        int x, int y
    )
    {
        int lavaY =
          Math.min(
            lavaLevel + offsetY + 1,
            viewHeight);

        // The tile layer is placed 31 pixels down and clipped to the lava line; sprites are
        // translated by the same 31 so they line up with it.
        g.setClip( 0, 31, viewWidth, lavaY );
        g.drawBitmap( frontImage, 0, 31, 0 );

        g.setClip( 0, 0, viewWidth, viewHeight );
        g.translate( 0, 31 );
        drawSprites( g );
        g.translate( 0, -31 );

        // lavaTick reaches 4 on every fourth render, so the lava frame changes at a quarter of the
        // arrow's rate.
        if ( ++lavaTick > 3 )
        {
            lavaFrame++;
            lavaFrame %= 3;
            lavaTick = 0;
        }
        // Cycles 0 to 2 each render, moving the arrow up by that many pixels.
        arrowFrame++;
        arrowFrame %= 3;

        giftSprite.advance();
        fuelSprite.advance();
        lifeSprite.advance();
    }

    /**
     * lavaRise falls by lavaSpeed per call; with speed 5 the surface rises one pixel every two
     * updates.
     */
    public final void update()
    {
        lavaLevel = (short) (
          ( lavaRise -= lavaSpeed ) / 10 );
        shots.update();
    }
}
