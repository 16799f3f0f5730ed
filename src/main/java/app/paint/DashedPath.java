/*
 * Records a freehand stroke as a chain of quadratic curves and draws it dashed. The constructor
 * moves the path to the touch-down point. Each update adds a curve that bends through the previous
 * touch point and ends at the midpoint to the new one, so the segments join smoothly. getBounds
 * measures the path built so far and ignores its arguments.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class DashedPath extends Shape {
    public final int color;
    public float lastX;
    public float lastY;
    public final Path path;

    public DashedPath(float startX, float startY, float scale, int color) {
        super(scale);
        this.path = new Path();
        this.color = color;
        this.path.moveTo(startX, startY);
        this.lastX = startX;
        this.lastY = startY;
    }
    @Override
    public void draw(Canvas canvas){
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 去除锯齿
        mPaint.setDither(true);
        mPaint.setColor(color);// 设置画笔颜色
        mPaint.setStrokeWidth(super.scale*10);// 设置画笔粗细
        mPaint.setStyle(Paint.Style.STROKE);// 设置空实心
        mPaint.setStrokeJoin(Paint.Join.ROUND);//转角处理风格
        mPaint.setStrokeCap(Paint.Cap.ROUND);//线帽风格
        // Dashes are 15 units on and 20 units off per unit of scale, so the pattern grows with the
        // stroke width.
        mPaint.setPathEffect(new DashPathEffect(new float[]{super.scale*15, super.scale*20}, 0));
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void update(float x, float y) {
        // E.g. last (0,0) and new (10,0) add a curve ending at (5,0); the path reaches the new
        // point only on the next call.
        this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public RectF getBounds(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        bounds.set(bounds.left - super.scale*10/2, bounds.top - super.scale*10/2, bounds.right + super.scale*10/2, bounds.bottom + super.scale*10/2);
        return bounds;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
