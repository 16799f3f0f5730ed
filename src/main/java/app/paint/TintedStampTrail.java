/*
 * Draws a trail of one colour-tinted stamp placed at even steps along the pointer path. The
 * constructor scales a copy of the tile, tints a further copy to the colour, and stamps the
 * touch-down point at once. Each update walks a cursor from the last stamp towards the new point,
 * adding a stamp for each whole step of stamp width times spacing. Leftover distance carries over
 * because the cursor stops short of the pointer. draw centres the single drawable on each recorded
 * point.
 */
package app.paint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TintedStampTrail extends Shape {
    public final Drawable stamp;
    public float cursorX;
    public float cursorY;
    public final List<Integer> xs = new ArrayList<>();
    public final List<Integer> ys = new ArrayList<>();
    public float spacing = 0.1f;

    public TintedStampTrail(float startX, float startY, float scale, int color, float spacing, Bitmap tile, Resources resources) {
        super(scale);
        Bitmap temp = scaleBitmap(tile.copy(Bitmap.Config.ARGB_8888,true));
        // A fresh copy is passed because tint recycles the bitmap it receives.
        temp = tint(temp.copy(Bitmap.Config.ARGB_8888,true), color);
        this.stamp = new BitmapDrawable(resources, temp);
        this.cursorX = startX;
        this.cursorY = startY;
        this.spacing = spacing;
        this.xs.add((int) cursorX);
        this.ys.add((int) cursorY);
    }
    @Override
    public void draw(Canvas canvas){
        canvas.save();
        for (int i = 0; i < xs.size(); i++ ){
            stamp.setBounds(xs.get(i) - stamp.getIntrinsicWidth()/2, ys.get(i) - stamp.getIntrinsicHeight()/2,
                    xs.get(i) + stamp.getIntrinsicWidth()/2, ys.get(i) + stamp.getIntrinsicHeight()/2);
            stamp.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void update(float x, float y) {
        // Place stamps at fixed steps of (width * spacing) towards the new point
        int n = (int) (distance(cursorX, cursorY, x, y) / (stamp.getIntrinsicWidth() * spacing));
        // E.g. width 40 and spacing 0.25 give a 10-pixel step; a 35-pixel move adds 3 stamps and
        // leaves the cursor 5 pixels short.
        if (n > 0) {
            // The angle comes from atan2 in degrees, within -180 to 180, and cos and sin then
            // split the step into its x and y strides.
            double theta = Math.toRadians((angleDegrees(cursorX, cursorY ,x, y)) % 360);
            float strideX = (float) (stamp.getIntrinsicWidth() * spacing * Math.cos(theta));
            float strideY = (float) (stamp.getIntrinsicWidth() * spacing * Math.sin(theta));
            for (int i = 0; i < n; i++ ){
                cursorX += strideX;
                cursorY += strideY;
                // Stored positions are truncated to ints, but the cursor keeps its fraction, so
                // rounding does not accumulate over many steps.
                xs.add((int)cursorX);
                ys.add((int)cursorY);
            }
        }
    }

    @Override
    public RectF getBounds(float x, float y) {
        if(xs.isEmpty()) return new RectF();
        return new RectF(Collections.min(xs) - stamp.getIntrinsicWidth()/(float) 2, Collections.min(ys) - stamp.getIntrinsicHeight()/(float) 2,
                Collections.max(xs) + stamp.getIntrinsicWidth()/(float) 2, Collections.max(ys) + stamp.getIntrinsicHeight()/(float) 2);
    }
    public final float distance(float startX, float startY, float endX, float endY){
        return (float)Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));
    }

    /**
     * Draws the bitmap onto a new blank bitmap of the same size and config through an SRC_IN
     * colour filter, so each pixel takes the colour while keeping its own alpha; the input is then
     * recycled, and null input returns null.
     */
    public final Bitmap tint(Bitmap bitmap, int color) {
        if (bitmap == null) {
            return null;
        }
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if(!bitmap.isRecycled()){
            bitmap.recycle();
            System.gc();
        }
        return resultBitmap;
    }

    @Override
    public Bitmap scaleBitmap(Bitmap originalBitmap) {

        try{
            int width = originalBitmap.getWidth();
            int height = originalBitmap.getHeight();
            Matrix m = new Matrix();
            m.postScale(scale,scale);
            Bitmap scaledBitmap = Bitmap.createBitmap(originalBitmap,0,0,width,height,m,true);
            if(!originalBitmap.isRecycled()){
                originalBitmap.recycle();
                System.gc();
            }
            return scaledBitmap;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
