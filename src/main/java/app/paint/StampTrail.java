/*
 * Lays down a trail of stamps taken from a list of tiles, each copied, scaled and wrapped in a
 * drawable. update records a point only after the pointer moves more than one stamp width
 * horizontally or one stamp height vertically from the last recorded point, using the first
 * stamp's size. draw centres a stamp on each recorded point, taking the stamps in turn. The
 * touch-down point serves only as the first reference and gets no stamp.
 */
package app.paint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StampTrail extends Shape {
    public final List<Drawable> stamps = new ArrayList<>();
    public final List<Integer> xs = new ArrayList<>();
    public final List<Integer> ys = new ArrayList<>();
    public float lastX;
    public float lastY;

    public StampTrail(float startX, float startY, float scale, List<Bitmap> tiles, Resources resources) {
        super(scale);
        for (Bitmap tile:tiles) {
            Bitmap temp = scaleBitmap(tile.copy(Bitmap.Config.ARGB_8888,true));
            Drawable drawable = new BitmapDrawable(resources, temp);
            this.stamps.add(drawable);
        }
        this.lastX = startX;
        this.lastY = startY;
    }
    @Override
    public void draw(Canvas canvas){
        canvas.save();
        // Cycle through the stamps in order
        for (int i = 0; i < xs.size(); i++ ){
            // Point i uses stamp i modulo the count; e.g. with 3 stamps the fifth point uses the
            // second stamp.
            Drawable stamp = stamps.get(i % stamps.size());
            // One drawable can serve several points, so its bounds are set again before each draw.
            stamp.setBounds(xs.get(i) - stamp.getIntrinsicWidth()/2, ys.get(i) - stamp.getIntrinsicHeight()/2,
                    xs.get(i) + stamp.getIntrinsicWidth()/2, ys.get(i) + stamp.getIntrinsicHeight()/2);
            stamp.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void update(float x, float y) {
        if (Math.abs(x - lastX) > stamps.get(0).getIntrinsicWidth() || Math.abs(y - lastY) > stamps.get(0).getIntrinsicHeight()) {
            lastX = x;
            lastY = y;
            xs.add((int) x);
            ys.add((int) y);
        }
    }

    @Override
    public RectF getBounds(float x, float y) {
        // With no recorded points the box is empty.
        if(xs.isEmpty()) return new RectF();
        return new RectF(Collections.min(xs) - stamps.get(0).getIntrinsicWidth()/(float) 2, Collections.min(ys) - stamps.get(0).getIntrinsicHeight()/(float) 2,
                Collections.max(xs) + stamps.get(0).getIntrinsicWidth()/(float) 2, Collections.max(ys) + stamps.get(0).getIntrinsicHeight()/(float) 2);
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
