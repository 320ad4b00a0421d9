/*
 * Maps orientation codes 1 to 7 to an AffineTransform that rotates and/or mirrors an image; any
 * other code gives the identity. The transform is wrapped in a nearest-neighbour
 * AffineTransformOp, which moves pixels without blending. The translations move the turned image
 * back to non-negative coordinates, so filtering into a null destination yields an image whose
 * top-left corner is the origin.
 */
package javax.microedition.graphics.transform;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

public final class ImageOrientation {

    private static int ORIENTATION_0 = 0, ORIENTATION_1 = 1, ORIENTATION_2 = 2, ORIENTATION_3 = 3, ORIENTATION_4 = 4, ORIENTATION_5 = 5, ORIENTATION_6 = 6, ORIENTATION_7 = 7;

    private static AffineTransform orientationTransform(int transform, int w, int h, boolean doTranslate){
        final AffineTransform af = new AffineTransform();
        // Transforms added later apply first to points. For code 2 with w=10, x first becomes -x
        // and then 10 - x, so a point at x=3 lands at x=7.
        switch( transform ){
            default:
                break;
            case 1:
                if(doTranslate) af.translate(0.0f, h);
                af.rotate(Math.toRadians(180.0f));
                af.scale(-1.0f, 1.0f);
                break;
            case 2:
                if(doTranslate) af.translate(w, 0.0f);
                af.scale(-1.0f, 1.0f);
                break;
            case 3:
                if(doTranslate) af.translate(w,h);
                af.rotate(Math.toRadians(-180.0f));
                break;
            case 4:
                af.rotate(Math.toRadians(270.0f));
                af.scale(-1.0f, 1.0f);
                break;
            case 5:
                if(doTranslate) af.translate(h, 0.0f);
                af.rotate(Math.toRadians(90.0f));
                break;
            case 6:
                // Code 6 maps (x, y) to (y, w - x), so the output is h wide and w high.
                if(doTranslate) af.translate(0.0f, w);
                af.rotate(Math.toRadians(270.0f));
                break;
            case 7:
                if(doTranslate) af.translate(h, w);
                af.rotate(Math.toRadians(90.0f));
                af.scale(-1.0f, 1.0f);
                break;
        }
        return af;
    }

    public static AffineTransformOp createOrientationOp(int transform, int w, int h, boolean doTranslate){
        final AffineTransform af = orientationTransform(transform,w,h,true);
        // Nearest neighbour keeps exact pixel values under these 90-degree steps and flips.
        return new AffineTransformOp(af, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    }

}
