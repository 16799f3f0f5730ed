/*
 * Erases along a finger trail and marks the eraser's position. The path starts with a zero-length
 * segment at the touch point, and update extends it with straight lines while tracking the latest
 * point. draw strokes the path with a DST_IN paint at zero alpha. drawOverlay marks the current
 * point with a translucent white disc and a white ring, both as wide as the eraser stroke.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class EraseTrail extends Shape {
    public Paint erasePaint;
    public Paint fillPaint;
    public Paint strokePaint;

    public float x;
    public float y;
    public Path path;

    public EraseTrail(float x, float y, float scale) {
        super(scale);
        this.path = new Path();
        this.x = x;
        this.y = y;
        this.path.moveTo(x, y);
        this.path.lineTo(x, y);

        erasePaint = new Paint();
        // DST_IN keeps the destination only as far as the source is opaque, so alpha 0 makes every
        // pixel under the stroke transparent.
        erasePaint.setAlpha(0);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(super.scale*10);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#4CFFFFFF")); // Semi-transparent white

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.drawPath(path, erasePaint);
        canvas.restore();
    }

    @Override
    public void drawOverlay(Canvas canvas) {
        // Semi-transparent circle with a white stroke
        canvas.drawCircle(x, y, super.scale*10/2, fillPaint);
        // The ring is drawn after the disc so it stays on top; its radius is half the erase stroke
        // width, matching the trail.
        canvas.drawCircle(x, y, super.scale*10/2, strokePaint);
    }

    @Override
    public void update(float x, float y) {
        this.x = x;
        this.y = y;
        path.lineTo(x, y);
    }

    @Override
    public RectF getBounds(float x, float y) {
        // Returns an empty box whatever area the trail covers.
        return new RectF();
    }
}
