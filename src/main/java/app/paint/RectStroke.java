/*
 * Models an outlined rectangle dragged from a fixed corner. update moves the opposite corner to
 * the current point, and draw strokes the box with a width of ten times the scale.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectStroke extends Shape {
    public int color;
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectStroke(float left, float top, float scale, int color) {
        super(scale);
        this.left = left;
        this.top = top;
        this.right = left;
        this.bottom = top;
        this.color = color;
    }
    @Override
    public void draw(Canvas canvas) {
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 去除锯齿
        mPaint.setStyle(Paint.Style.STROKE);// 设置空实心
        mPaint.setColor(color);// 设置画笔颜色
        mPaint.setStrokeWidth(super.scale*10);// 设置画笔粗细
        canvas.drawRect(left, top, right, bottom, mPaint);
    }

    @Override
    public void update(float x, float y) {
        this.right = x;
        this.bottom = y;
    }

    @Override
    public RectF getBounds(float x, float y) {
        // Built from the argument, not the stored corner, sorted and widened by the half stroke
        // that lies outside the edges.
        float half = super.scale*10/2;
        // With scale 1, corner (10,10) and point (4,20), half is 5 and the box is (-1,5,15,25).
        return new RectF(Math.min(left, x) - half, Math.min(top, y) - half, Math.max(left, x) + half, Math.max(top, y) + half);
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
