/*
 * A text view whose background, corner radii and side drawables are handled by a RadiusDelegate,
 * and which handles touches itself to give an optional press-scale animation and its own click
 * dispatch. The constructor builds the delegate, reads the scale flag, caches the touch slop and
 * then builds both animator sets. Layout, measure and most setters forward to the delegate, and
 * some of them call refresh. onTouchEvent consumes every event. On DOWN it blocks parent
 * interception and shrinks the view, unless the DOWN comes within 100 ms of the last accepted one.
 * Moving past the slop hands interception back and scales the view back up. An UP with no such
 * move scales back up and posts the listener held in clickListener.
 */
package cn.jalderia.baselibrary.widget.radius;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import delegate.RadiusDelegate;

import cn.jalderia.baselibrary.R;

public class RadiusTextView extends AppCompatTextView {
    
    public RadiusDelegate delegate;
    /**
     * 是否开启点击缩放动画
     */
    public boolean scaleAnimEnabled = false;
    public static final float PRESSED_SCALE = 0.9f;
    public static final float NORMAL_SCALE = 1.0f;
    public OnClickListener clickListener;
    public AnimatorSet pressAnimatorSet;
    public AnimatorSet releaseAnimatorSet;
    public long lastClickTime;
    /**
     * Distance in pixels a finger may drift before the gesture counts as a drag. It is final, so
     * the chained constructors all reach the one assignment.
     */
    public  final int touchSlop;
    public float downX;
    public float downY;
    /**
     * Reset to false on each accepted DOWN. It becomes true once the slop is crossed or UP has
     * fired, so each gesture plays at most one release animation and fires at most one click.
     */
    public boolean hasMoved;


    public RadiusTextView(Context context) {
        this(context, null);
    }

    public RadiusTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The delegate null checks in the overrides guard calls that arrive before this
        // assignment, such as overridden methods invoked from the superclass constructor.
        delegate = new RadiusDelegate(this, context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusSwitch);
        scaleAnimEnabled = ta.getBoolean(R.styleable.RadiusSwitch_rv_anim_scale, false);
        ta.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The animator sets are built once here and reused for every gesture.
        initAnimators();

    }
    /**
     * Builds two sets of 50 ms linear animators that change scaleX and scaleY together: press goes
     * 1.0 to 0.9 and release goes 0.9 to 1.0.
     */
    public final void initAnimators() {
        // 按下动画
        ObjectAnimator scaleXPress = ObjectAnimator.ofFloat(this, "scaleX", NORMAL_SCALE, PRESSED_SCALE)
                .setDuration(50);
        scaleXPress.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYPress = ObjectAnimator.ofFloat(this, "scaleY", NORMAL_SCALE, PRESSED_SCALE)
                .setDuration(50);
        scaleYPress.setInterpolator(new LinearInterpolator());

        // 释放动画
        ObjectAnimator scaleXRelease = ObjectAnimator.ofFloat(this, "scaleX", PRESSED_SCALE, NORMAL_SCALE)
                .setDuration(50);
        scaleXRelease.setInterpolator(new LinearInterpolator());

        ObjectAnimator scaleYRelease = ObjectAnimator.ofFloat(this, "scaleY", PRESSED_SCALE, NORMAL_SCALE)
                .setDuration(50);
        scaleYRelease.setInterpolator(new LinearInterpolator());

        pressAnimatorSet = new AnimatorSet();
        pressAnimatorSet.play(scaleXPress).with(scaleYPress);
        releaseAnimatorSet = new AnimatorSet();
        releaseAnimatorSet.play(scaleXRelease).with(scaleYRelease);
    }

    /**
     * Only a false result updates lastClickTime, so a burst is measured from the first accepted
     * call. Accepted at 1000 ms, a call at 1080 returns true and keeps 1000; a call at 1120
     * returns false and stores 1120.
     */
    public boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 100) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate != null) {
            if (delegate.isRadiusHalfHeight()) {
                // The radius is recomputed from the current height on every layout using integer
                // division, so a height of 48 gives 24 and a height of 47 gives 23.
                delegate.setRadius(getHeight() / 2);
            }
            delegate.refresh();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (delegate != null) {
            // 宽高相等时按较大的一边测量为正方形
            if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
                // Uses the previously laid-out size, not the incoming specs, so the first pass
                // (size 0) falls through to normal measuring; a prior 120×80 becomes an exact
                // 120×120.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(getWidth(), getHeight()), View.MeasureSpec.EXACTLY);
                super.onMeasure(widthSpec, widthSpec);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 在类中重写setOnClickListener，存储点击监听器
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the ACTION_UP branch of onTouchEvent invokes this listener.
        this.clickListener = listener; // 存储监听器，不直接设置给父类
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still takes the gesture, as the platform's clickable views do, but
        // neither animates nor clicks.
        if (!isEnabled()) {
            return true;
        }
        // Only DOWN, MOVE and UP are handled; any other action is consumed without effect.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                // A swallowed DOWN leaves downX, downY and hasMoved from the previous gesture. The
                // last UP set hasMoved to true, so the UP of a too-quick second tap fires no
                // click.
                if (isFastClick()) {
                    return true;
                }
                // Stops the parent, such as a scrolling container, from taking the gesture until
                // movement exceeds the slop.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = event.getX();
                downY = event.getY();
                hasMoved = false;
                // 按下时播放动画
                post(() -> {
                    if (scaleAnimEnabled) {
                        pressAnimatorSet.start();
                    }
                });
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 计算相对移动距离
                float currentX = event.getX();
                float currentY = event.getY();
                float dx = currentX - downX;
                float dy = currentY - downY;
                // With a slop of 24, dx 10 and dy -25 count as a move because |dy| ≥ 24. From then
                // on the parent may intercept, the scale is released and UP fires no click.
                if (!hasMoved && (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    hasMoved = true;
                    post(()->{

                        if (scaleAnimEnabled) {
                            releaseAnimatorSet.start();
                        }
                    });
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!hasMoved) {
                    hasMoved = true;
                    post(() -> {
                        if (scaleAnimEnabled) {
                            releaseAnimatorSet.start();
                        }
                    });
                    // Posted after the release runnable, so the animation starts before the
                    // listener runs on the UI thread.
                    post(() -> {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    });
                }
                break;
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
    public RadiusDelegate<RadiusDelegate> getDelegate() {
        return delegate;
    }
    @Override
    public void setBackgroundColor(int color) {
        if (delegate != null) {
            delegate.setBackgroundColor(color);
            delegate.refresh();
        }
    }
    /**
     * These setters, like the radius setters, the selected override and setTextColor_, call no
     * refresh here, unlike the drawable and background setters.
     */
    public void setBackgroundPressedColor(int color) {
        if (delegate != null) {
            delegate.setBackgroundPressedColor(color);
        }
    }
    public void setBottomLeftRadius(float radius) {
        if (delegate != null) {
            delegate.setBottomLeftRadius(radius);
        }
    }
    public void setBottomRightRadius(float radius) {
        if (delegate != null) {
            delegate.setBottomRightRadius(radius);
        }
    }
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (delegate != null) {
            // Refresh runs after super, so the view already reports the new enabled state.
            delegate.refresh();
        }
    }
    public void setLeftDrawable(int resId) {
        if (delegate != null) {
            delegate.setLeftDrawable(resId);
            delegate.refresh();
        }
    }
    public void setRightDrawable(int resId) {
        if (delegate != null) {
            delegate.setRightDrawable(resId);
            delegate.refresh();
        }
    }
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (delegate != null) {
            delegate.setSelected(selected);
        }
    }
    public void setTextColor_(int color) {
        if (delegate != null) {
            delegate.setTextColor(color);
        }
    }
    public void setTopDrawable(int resId) {
        if (delegate != null) {
            delegate.setTopDrawable(resId);
            delegate.refresh();
        }
    }
    public void setTopDrawableWidth(int width) {
        if (delegate != null) {
            delegate.setTopDrawableWidth(width);
            delegate.refresh();
        }
    }
    public void setTopLeftRadius(float radius) {
        if (delegate != null) {
            delegate.setTopLeftRadius(radius);
        }
    }
    public void setTopRightRadius(float radius) {
        if (delegate != null) {
            delegate.setTopRightRadius(radius);
        }
    }
}
