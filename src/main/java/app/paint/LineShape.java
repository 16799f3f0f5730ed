/*
 * Models a straight segment dragged from a fixed start point: update moves only the end point, and
 * draw strokes the segment with a width of ten times the scale. getBounds takes its own arguments
 * as the end point instead of the stored one.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LineShape extends Shape {
    public int color;
    public final float startX;
    public final float startY;
    public float endX;
    public float endY;

    public LineShape(float startX, float startY, float scale, int color) {
        super(scale);
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.color = color;
    }
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        Paint mPaint;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 去除锯齿
        mPaint.setStyle(Paint.Style.STROKE);// 设置空实心
        mPaint.setColor(color);// 设置画笔颜色
        mPaint.setStrokeWidth(super.scale*10);// 设置画笔粗细
        canvas.drawLine(startX, startY, endX, endY, mPaint);
        canvas.restore();
    }

    @Override
    public void update(float x, float y) {
        this.endX = x;
        this.endY = y;
    }

    @Override
    public RectF getBounds(float x, float y) {
        // Widen the box by half the stroke width, perpendicular to the line
        double theta  = (angleDegrees(startX, startY,x,y)) * Math.PI / 180;
        // The offsets are the sine and cosine of the line angle times half the width. E.g. with
        // scale 1, a horizontal line gives deltaX 0 and deltaY 5, so the box grows by 5 above and
        // below.
        float deltaX = (float) (Math.sin(theta) * super.scale*10 / 2);
        float deltaY = (float) (Math.cos(theta) * super.scale*10 / 2);
        return new RectF(Math.min(startX, x) - Math.abs(deltaX), Math.min(startY,y) - Math.abs(deltaY),
                Math.max(startX, x) + Math.abs(deltaX), Math.max(startY, y) + Math.abs(deltaY));
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
