/*
 * While a finger is down, shows a magnified copy of the children around the touch point inside a
 * rounded square loupe near the top of the layout. dispatchTouchEvent records the touch position
 * and whether a touch is in progress, then asks for a redraw before passing the event on.
 * dispatchDraw draws the children normally. When touching, it moves to the loupe's position, clips
 * to its shape, fills it white and draws the children again, zoomed and shifted onto the touch
 * point, with a marker and a border. initLoupe runs on each size change and sizes the loupe from
 * the layout.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomPanelLayout extends FrameLayout {

    public Path loupePath;
    public float loupeRadius;
    public float touchX;
    public float touchY;
    /**
     * The top-left corner of the loupe box in view pixels, set in initLoupe and by the corner
     * switch in dispatchDraw.
     */
    public float offsetY;
    public float offsetX;
    public Paint circlePaint;
    public Paint borderPaint;
    public float zoomScale = 1; //放大倍数

    public boolean isTouching = false; //是否正在触摸

    public boolean acceptTouch = true; //是否接受touch事件


    public ZoomPanelLayout(@NonNull Context context) {
        super(context);
    }

    public ZoomPanelLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomPanelLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void initLoupe() {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        borderPaint = new Paint();
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
        borderPaint.setStrokeCap(Paint.Cap.ROUND);
        borderPaint.setStrokeWidth(10);

        // The loupe's side is a third of the smaller dimension. A 600 by 900 layout gives radius
        // 100, a 200-pixel box and corners of 12.5.
        loupeRadius = Math.min(getWidth(), getHeight()) / 6f;
        loupePath = new Path();
        loupePath.addRoundRect(new RectF(0, 0, loupeRadius * 2, loupeRadius * 2),
                loupeRadius / 8, loupeRadius / 8, Path.Direction.CCW);
        // offsetX keeps its default of 0 here, so the box starts at the left edge, 40 pixels down.
        offsetY = 40;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        if (!isTouching) {
            super.dispatchDraw(canvas);
            return;
        }

        //首先绘制子View
        int saveCount = canvas.save();
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);

        //先移动画布再进行裁剪
        if (touchY <= loupeRadius * 3) {
            // This applies only to touches in the top band of three radii. With radius 100 on a
            // 600-wide layout, a touch at (250, 200) moves the box to x 400 and a touch at (450,
            // 200) moves it back to 0. Lower touches keep the last position.
            if (touchX <= loupeRadius * 3) {
                offsetX = getWidth() - loupeRadius * 2;
            } else if (touchX >= getWidth() - loupeRadius * 3) {
                offsetX = 0;
            }
        }

        canvas.translate(offsetX, offsetY);
        canvas.clipPath(loupePath);

        //绘制一个白色屏幕
        canvas.drawColor(Color.WHITE);

        canvas.save();
        //设置放大比例

        float scale = zoomScale / getScaleX();
        // Dividing by the layout's own scaleX keeps the on-screen magnification at zoomScale when
        // this layout is itself scaled.
        canvas.scale(scale, scale);

        float dx, dy;
        // Puts the touch point at the box centre in scaled units. Radius 100, scale 2 and touch
        // (300, 400) give dx -250 and dy -350. The touch then lands at 50 scaled units, which is
        // 100 pixels, the centre.
        dx = -touchX + loupeRadius / scale;
        dy = -touchY + loupeRadius / scale;



        // Near an edge the shift is clamped so the magnified content still fills the box. The
        // view's far edge lines up with the box's far edge, and the touch point then sits off
        // centre.
        if (touchX < loupeRadius / scale) {
            dx = 0;
        } else if (touchX > getWidth() - loupeRadius / scale) {
            dx = -getWidth() + loupeRadius*2 / scale;
        }

        if (touchY < loupeRadius / scale) {
            dy = 0;
        } else if (touchY > getHeight() - loupeRadius / scale) {
            dy = -getHeight() + loupeRadius*2 / scale;
        }
        canvas.translate(dx, dy);

        super.dispatchDraw(canvas);

        //绘制touch点
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFE5E5E5);
        // Drawn in child coordinates under the same scale, so the marker sits on the touch point
        // inside the loupe.
        canvas.drawCircle(touchX, touchY, 6, circlePaint);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(1);
        circlePaint.setColor(Color.WHITE);
        canvas.drawCircle(touchX, touchY, 6, circlePaint);

        canvas.restore();

        // Drawn after restore, so it uses the box position and clip but not the zoom. Only the
        // inner half of the 10-pixel stroke lies inside the clip.
        canvas.drawRoundRect(0,0,loupeRadius*2,loupeRadius*2,
                loupeRadius/8,loupeRadius/8,borderPaint);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With touch tracking off, events reach the children and the loupe state is left as it is.
        if (!acceptTouch){
            return super.dispatchTouchEvent(ev);
        }

        touchX = ev.getX();
        touchY = ev.getY();
        // Every event except UP and CANCEL keeps the loupe visible and moves it to the new touch
        // point.
        isTouching = ev.getActionMasked() != MotionEvent.ACTION_UP && ev.getActionMasked() != MotionEvent.ACTION_CANCEL;

        // Redrawing on UP and CANCEL too is what removes the loupe once the finger lifts.
        super.postInvalidate();
        //touch event到了子view
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The loupe's size depends on the view's size, so it is rebuilt on every size change.
        // dispatchDraw uses the paints and path created here.
        initLoupe();
    }

    public void setAcceptTouch(boolean acceptTouch) {
        this.acceptTouch = acceptTouch;
    }
}
