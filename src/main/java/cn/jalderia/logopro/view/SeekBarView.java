/*
 * Draws a rounded track, highlighted up to the thumb, and turns touches into values. The builder
 * setters only store fields. apply() clamps the start value and redraws, so the settings show
 * after it runs. onDraw and onTouchEvent compute the same track ends, inset from the padding by
 * half the thumb size, so a touch at a point maps to the value drawn there.
 */
package cn.jalderia.logopro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import listener.OnSeekbarChangeListener;

/**
 * Single-thumb seek bar set up through a fluent builder ending in apply(). The bar runs from
 * minValue to maxValue, is highlighted up to the thumb, and reports values rounded to steps while
 * dragging and once more on release.
 */
public class SeekBarView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * value is the current thumb position in value units. A steps value of zero or less turns off
     * snapping in onTouchEvent.
     */
    private float cornerRadius, minValue, maxValue = 100, startValue, steps = 1, value;
    /**
     * dataType defaults to 0, so getValue reports a Long unless it is changed.
     */
    private int barColor = 0xFFDDDDDD, barHighlightColor = 0xFF4CB5F9, dataType;
    private Drawable thumb, thumbHighlight;
    private boolean pressed;
    private OnSeekbarChangeListener listener;

    public SeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarView setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public SeekBarView setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public SeekBarView setBarHighlightColor(int barHighlightColor) {
        this.barHighlightColor = barHighlightColor;
        return this;
    }

    public SeekBarView setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public SeekBarView setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public SeekBarView setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    public SeekBarView setSteps(float steps) {
        this.steps = steps;
        return this;
    }

    public SeekBarView setThumbDrawable(int resId) {
        thumb = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    public SeekBarView setThumbHighlightDrawable(int resId) {
        thumbHighlight = ContextCompat.getDrawable(getContext(), resId);
        return this;
    }

    /**
     * The Number type of reported values: 0 Long, 1 Double, 2 Integer, otherwise Float.
     */
    public SeekBarView setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * Moves the thumb to the start value; notify also reports it as a change.
     */
    public void apply(boolean notify) {
        // Clamps the start value into the range: with 0..100, a start of 150 becomes 100. Steps
        // are not applied here, so a start value can sit between steps.
        value = Math.max(minValue, Math.min(maxValue, startValue));
        invalidate();
        if (notify && listener != null) listener.onValueChanged(getValue());
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        this.listener = listener;
    }

    public Number getValue() {
        switch (dataType) {
            case 0:
                // The integer casts truncate toward zero, so 2.7 is reported as 2 here and for
                // type 2.
                return (long) value;
            case 1:
                // Widening float to double keeps float error, so 0.1 is reported as
                // 0.10000000149011612.
                return (double) value;
            case 2:
                return (int) value;
            default:
                return value;
        }
    }

    private float thumbSize() {
        // The thumb size is its intrinsic width capped at the view height. Without a thumb, or
        // with no intrinsic width, the full height is used, and the thumb is drawn square at that
        // size.
        return thumb == null ? getHeight() : Math.min(getHeight(), thumb.getIntrinsicWidth() > 0 ? thumb.getIntrinsicWidth() : getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track's half thickness is a tenth of the height but at least 2 px, so a 40 px tall
        // view gets an 8 px thick track.
        float half = thumbSize() / 2, cy = getHeight() / 2f, barHalf = Math.max(2, getHeight() / 10f);
        float left = getPaddingLeft() + half, right = getWidth() - getPaddingRight() - half;
        // Maps the value linearly between the track ends, so left 20, right 220 and value 25 of
        // 0..100 give x = 70. Equal min and max pin the thumb at the left end and avoid dividing
        // by zero.
        float x = maxValue == minValue ? left : left + (right - left) * (value - minValue) / (maxValue - minValue);
        paint.setColor(barColor);
        rect.set(left, cy - barHalf, right, cy + barHalf);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(barHighlightColor);
        // Reuses the track rect with its right edge moved to the thumb, so the highlight covers
        // the track up to the thumb's centre.
        rect.right = x;
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        Drawable d = pressed && thumbHighlight != null ? thumbHighlight : thumb;
        if (d != null) {
            d.setBounds((int) (x - half), (int) (cy - half), (int) (x + half), (int) (cy + half));
            d.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false and consumes nothing, so the touch goes on to other
        // handlers.
        if (!isEnabled()) return false;
        float half = thumbSize() / 2, left = getPaddingLeft() + half, right = getWidth() - getPaddingRight() - half;
        // The offset is clamped to 0..1 of the track, and the divisor is at least 1 for very
        // narrow views. For a track of 20..220, x = 120 gives 0.5, which is 50 in 0..100.
        float v = minValue + (maxValue - minValue) * Math.max(0, Math.min(1, (event.getX() - left) / Math.max(1, right - left)));
        // Snaps to the nearest step counted from minValue: with min 0 and steps 5, 52 becomes 50
        // and 53 becomes 55.
        if (steps > 0) v = minValue + Math.round((v - minValue) / steps) * steps;
        // Rounding can pass maxValue when the range is not a whole number of steps, so the result
        // is capped. With 0..10 by 4, a value of 10 rounds to 12 and is capped back to 10.
        value = Math.min(maxValue, v);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parent containers from taking over the drag. The case falls through, so a
                // press also reports a value.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                pressed = true;
                if (listener != null) listener.onValueChanged(getValue());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                // A release or cancel reports the final value once through onValueFinished.
                if (listener != null) listener.onValueFinished(getValue());
                break;
        }
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture.
        return true;
    }
}
