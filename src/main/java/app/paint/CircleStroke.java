/*
 * Models an outlined circle dragged out by its diameter: the start point stays fixed, and each
 * update or getBounds call moves the far end and recomputes the radius. draw strokes the circle
 * around the midpoint of the two points, with a width of ten times the scale.
 */
package app.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class CircleStroke extends Shape {
    public int color;
    public float startX;
    public float startY;
    public float endX;
    public float endY;
    public float radius;

    public CircleStroke(float startX, float startY, float scale, int color) {
        super(scale);
        this.startX = startX;
        this.startY = startY;
        this.endX = startX;
        this.endY = startY;
        this.radius = 0;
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

        float centerX = (startX + endX) / 2;
        float centerY = (startY + endY) / 2;
        // The stroke is centred on the radius, so half its width lies inside the circle and half
        // outside.
        canvas.drawCircle(centerX, centerY, radius, mPaint);// 画圆
    }

    @Override
    public void update(float x, float y) {
        setEndPoint(x, y);
    }

    @Override
    public RectF getBounds(float x, float y) {
        setEndPoint(x, y);
        // The outline reaches half the stroke width beyond the radius.
        float reach = radius + super.scale*10/2;
        // With scale 1, start (0,0) and end (6,8), the radius is 5 and reach is 10, giving a box
        // of (-7,-6,13,14) around centre (3,4).
        return new RectF((startX + endX) / 2 - reach, (startY + endY) / 2 - reach, (startX + endX) / 2 + reach, (startY + endY) / 2 + reach);
    }

    public final void setEndPoint(float x, float y) {
        endX = x;
        endY = y;
        double distance = Math.sqrt((x - startX)*(x - startX) + (y - startY)*(y - startY));
        radius = (float) (distance / 2);
    }

    @Override
    public void drawOverlay(Canvas canvas) {

    }
}
