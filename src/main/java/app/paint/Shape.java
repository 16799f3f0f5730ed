package app.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Base for the drawable strokes. Subclasses treat scale as a size factor; stroke width is
 * scale*10, so a scale of 2 gives 20 px.
 */
public abstract class Shape {
    public float scale;

    public Shape(float scale) {
        this.scale = scale;
    }

    public Shape() {
        this.scale = 1;
    }

    public abstract void draw(Canvas canvas);

    public abstract void update(float x, float y);

    public abstract RectF getBounds(float x, float y);

    /**
     * Angle of the vector from (x1,y1) to (x2,y2), in -180..180 degrees. With y pointing down on
     * screen, (0,0) to (0,10) gives 90, pointing downwards.
     */
    public float angleDegrees(float x1, float y1, float x2, float y2){
        double angleRadians = Math.atan2(y2-y1, x2-x1);
        float angleDegrees = (float)Math.toDegrees(angleRadians);
        return angleDegrees;
    }

    /**
     * Recycles the bitmap it is given when scaling returns a new one, so pass a copy you own.
     * Returns null if scaling throws.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap) {

        try{
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            Matrix m = new Matrix();
            m.postScale(scale,scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap,0,0,width,height,m,true);
            // With scale 1 an immutable bitmap comes back as the same instance, which must stay.
            if(scaledBitmap != originalBitmap && !originalBitmap.isRecycled()){
                originalBitmap.recycle();
                System.gc();
            }
            return scaledBitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public abstract void drawOverlay(Canvas canvas);
}
