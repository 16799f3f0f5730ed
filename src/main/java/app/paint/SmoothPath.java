/*
 * Records a freehand stroke as a chain of quadratic curves and draws it solid with round joins and
 * caps. The constructor moves the path to the touch-down point. Each update adds a curve that
 * bends through the previous point and ends midway to the new one, so successive segments meet
 * smoothly. getBounds ignores its arguments and measures the path so far.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public class SmoothPath extends Shape {
    public int color;
    public Path path;
    public float lastX;
    public float lastY;

    public SmoothPath(float startX, float startY, float scale, int color) {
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
        canvas.drawPath(path, mPaint);
    }

    @Override
    public void update(float x, float y) {
        // E.g. last (0,0) and new (0,10) add a curve ending at (0,5); the new point is reached
        // only by the next curve.
        this.path.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
        this.lastX = x;
        this.lastY = y;
    }

    @Override
    public RectF getBounds(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // Path.computeBounds covers the path's control points, and half the stroke width is then
        // added on each side.
        bounds.set(bounds.left - super.scale*10/2, bounds.top - super.scale*10/2, bounds.right + super.scale*10/2, bounds.bottom + super.scale*10/2);
        return bounds;
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
