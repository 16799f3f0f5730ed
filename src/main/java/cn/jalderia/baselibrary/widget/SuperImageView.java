/*
 * An image view that clips its drawing to a rounded rectangle, can outline it with outer and inner
 * rounded strokes, and can derive one dimension from the other through ratio. It can also replace
 * normal click handling with a press-and-release scale animation. onLayout sizes the rectangles
 * that draw uses, and draw masks the image through two saved layers before stroking on top. With
 * scaleAnimEnabled, onTouchEvent tracks each gesture using cancelled and the down point. It starts
 * the animator sets built once in createAnimators and reports taps to the listener given to
 * setOnSuperClickListener.
 */
package cn.jalderia.baselibrary.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import cn.jalderia.baselibrary.R;

public class SuperImageView extends AppCompatImageView {


    /**
     * The press shrinks the view to PRESSED_SCALE over this many milliseconds, while the release
     * animators use a fixed 10 ms.
     */
    public final static int PRESS_DURATION = 50;
    /**
     * The minimum gap in milliseconds between accepted presses, checked by isClickTooFast.
     */
    public final static int CLICK_INTERVAL = 100;
    public final static float PRESSED_SCALE = 0.95f;
    public final static float NORMAL_SCALE = 1f;
    /**
     * A move from the down point at or beyond this distance cancels the press in onTouchEvent.
     */
    public final int touchSlop; // 判断滑动的距离
    public float downX, downY;

    /**
     * These rectangles are recomputed in onLayout and read by draw.
     */
    public final RectF bounds = new RectF();
    public final RectF contentRect = new RectF();
    /**
     * SRC_IN on the image layer keeps image pixels only where the mask layer beneath it is opaque.
     */
    public final Paint imagePaint = new Paint();
    public final Paint maskPaint = new Paint();
    public final RectF outerStrokeRect = new RectF();
    public final RectF innerStrokeRect = new RectF();
    public final Paint strokePaint = new Paint();
    public final Paint innerStrokePaint = new Paint();

    /**
     * Invoked only from onTouchEvent when scaleAnimEnabled is true, and separate from the view's
     * own click listener.
     */
    public View.OnClickListener clickListener;
    public float radius;
    /**
     * 宽高比例
     */
    public float ratio;
    public float strokeWidth = 0.0f;
    public float innerStrokeWidth = 0.0f;
    /**
     * Insets both the clipped content and the inner stroke from the view's edges.
     */
    public float strokePadding = 0.0f;

    /**
     * 是否有缩放动画
     */
    public boolean scaleAnimEnabled = false;

    public long lastClickTime;
    public AnimatorSet pressAnimator;
    public AnimatorSet releaseAnimator;
    /**
     * Set once per gesture, when the finger passes touchSlop or on UP, so the release animation
     * and the click each happen only once.
     */
    public boolean cancelled;

    public SuperImageView(Context context) {
        this(context, null);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SuperImageView);
        // A ratio of 0, the default, turns off ratio-based measuring in onMeasure.
        ratio = ta.getFloat(R.styleable.SuperImageView_super_ratio, 0f);
        radius = ta.getDimension(R.styleable.SuperImageView_super_radius, 0f);
        scaleAnimEnabled = ta.getBoolean(R.styleable.SuperImageView_super_scale_anim, false);
        strokeWidth = ta.getDimension(R.styleable.SuperImageView_super_stroke_width, 0f);
        innerStrokeWidth = ta.getDimension(R.styleable.SuperImageView_super_inner_stroke_width, 0f);
        strokePadding = ta.getDimension(R.styleable.SuperImageView_super_stroke_padding, 0f);
        final int strokeColor = ta.getColor(R.styleable.SuperImageView_super_stroke_color, Color.parseColor("#e5e5e5"));
        final int innerStrokeColor = ta.getColor(R.styleable.SuperImageView_super_inner_stroke_color, Color.parseColor("#e5e5e5"));
        ta.recycle();

        imagePaint.setAntiAlias(true);
        imagePaint.setFilterBitmap(true);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        maskPaint.setAntiAlias(true);
        maskPaint.setFilterBitmap(true);
        maskPaint.setColor(Color.WHITE);

        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        innerStrokePaint.setAntiAlias(true);
        innerStrokePaint.setFilterBitmap(true);
        innerStrokePaint.setColor(innerStrokeColor);
        innerStrokePaint.setStyle(Paint.Style.STROKE);
        innerStrokePaint.setStrokeWidth(innerStrokeWidth);

        // The animators are built once and restarted on each press.
        createAnimators();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        // The first layer holds the white rounded mask over contentRect. The second layer, opened
        // with imagePaint, receives the image.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(contentRect, radius, radius, maskPaint);
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        // Restoring composites the image layer through SRC_IN, then the mask layer onto the
        // canvas. The strokes below are drawn afterwards, over the masked image.
        canvas.restore();
        canvas.restore();

        if (strokeWidth > 0) {
            // The stroke is centred on a rect inset by half its width, so subtracting half the
            // width from the corner keeps its outer edge on radius. For example, radius 16 with
            // width 4 gives corners of 14.
            canvas.drawRoundRect(outerStrokeRect, radius - strokeWidth / 2, radius - strokeWidth / 2, strokePaint);
        }
        if (innerStrokeWidth > 0) {
            // Its rect is inset by strokePadding plus half its width, which puts the inner
            // stroke's outer edge on contentRect.
            canvas.drawRoundRect(innerStrokeRect, radius - innerStrokeWidth / 2, radius - innerStrokeWidth / 2, innerStrokePaint);
        }
    }

    public final void createAnimators() {
        // ObjectAnimator drives the view's setScaleX and setScaleY through these property names.
        ObjectAnimator pScaleX = ObjectAnimator.ofFloat(this, "scaleX", NORMAL_SCALE, PRESSED_SCALE).setDuration(PRESS_DURATION);
        pScaleX.setInterpolator(new LinearInterpolator());
        ObjectAnimator pScaleY = ObjectAnimator.ofFloat(this, "scaleY", NORMAL_SCALE, PRESSED_SCALE).setDuration(PRESS_DURATION);
        pScaleY.setInterpolator(new LinearInterpolator());
        ObjectAnimator rScaleX = ObjectAnimator.ofFloat(this, "scaleX", PRESSED_SCALE, NORMAL_SCALE).setDuration(10);
        rScaleX.setInterpolator(new LinearInterpolator());
        ObjectAnimator rScaleY = ObjectAnimator.ofFloat(this, "scaleY", PRESSED_SCALE, NORMAL_SCALE).setDuration(10);
        rScaleY.setInterpolator(new LinearInterpolator());

        pressAnimator = new AnimatorSet();
        pressAnimator.play(pScaleX).with(pScaleY);

        releaseAnimator = new AnimatorSet();
        releaseAnimator.play(rScaleX).with(rScaleY);
    }

    /**
     * Returns true for a press less than 100 ms after the last accepted one, and only accepted
     * presses update lastClickTime. After an accepted press at 1000, a press at 1050 is rejected
     * and one at 1100 is accepted.
     */
    public boolean isClickTooFast() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = getWidth();
        int h = getHeight();
        // Recomputed on every layout so the mask and strokes follow the current size.
        contentRect.set(strokePadding, strokePadding, w - strokePadding, h - strokePadding);
        bounds.set(0, 0, w, h);
        outerStrokeRect.set(strokeWidth / 2, strokeWidth / 2, bounds.right - strokeWidth / 2, bounds.bottom - strokeWidth / 2);
        innerStrokeRect.set(strokePadding + innerStrokeWidth / 2, strokePadding + innerStrokeWidth / 2, bounds.right - innerStrokeWidth / 2 - strokePadding, bounds.bottom - innerStrokeWidth / 2 - strokePadding);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Width wins when both specs are exact: width 300 with ratio 0.5 gives height 150.
        // Otherwise an exact height of 200 gives width 400, and with neither exact the specs pass
        // through unchanged.
        if (widthSpecMode == MeasureSpec.EXACTLY && ratio > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSpecSize * ratio), MeasureSpec.EXACTLY);
        } else if (heightSpecMode == MeasureSpec.EXACTLY && ratio > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSpecSize / ratio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With the animation off, normal ImageView handling applies, including the standard click
        // listener.
        if (!scaleAnimEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press is swallowed with no animation. After a gesture that ended in UP or a
                // slop move, cancelled is still true, so the matching UP is swallowed as well.
                if (isClickTooFast()) {
                    return true;
                }
                // Stops the parent from intercepting while the view is pressed; control goes back
                // to the parent once the finger passes touchSlop.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                cancelled = false;
                // The animations are posted, so they start after this event has been handled.
                post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.start();
                    }
                });
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float dx = x - downX;
                float dy = y - downY;

                // Thanks to cancelled, this runs at most once per gesture: the scale springs back,
                // the parent may scroll, and the later UP delivers no click.
                if (!cancelled && (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    cancelled = true;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            releaseAnimator.start();
                        }
                    });
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cancelled) {
                    return true;
                }
                cancelled = true;
                post(new Runnable() {
                    @Override
                    public void run() {
                        releaseAnimator.start();
                    }
                });
                // Posted after the release runnable, so it runs after the release animation has
                // started. A null listener means the tap does nothing beyond the animation.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != clickListener) {
                            clickListener.onClick(SuperImageView.this);
                        }
                    }
                });
                break;
        }
        // Returning true for every action keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setOnSuperClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only a redraw is needed, because no rectangle depends on the radius.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * 设置描边颜色
     *
     * @param color
     */
    public void setStrokeColor(int color) {
        // Changes only the outer stroke; the inner stroke keeps its colour.
        strokePaint.setColor(color);
        invalidate();
    }

    /**
     * 设置Ratio
     *
     * @param ratio 高宽比例，为0时不按比例测量
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The ratio affects measuring, so a layout pass is requested.
        requestLayout();
        invalidate();
    }

}
