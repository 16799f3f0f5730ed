/*
 * A button that draws a progress bar, anchored at its left edge, over a track background while
 * progress moves from min toward max. It switches back to its normal background once max is
 * reached. initView reads the attributes into three rounded drawables. setProgress stores the
 * value, shows the track and asks for a redraw, and onDraw paints the bar under the text. Reaching
 * max sets completed, which makes setProgress do nothing until resetProgress clears it.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import cn.jalderia.baselibrary.R;

public class ProgressButton extends AppCompatButton {

    /**
     * The track is the background from the first accepted setProgress call until completion. The
     * bar drawable is painted over it in onDraw, inset by progressMargin.
     */
    public GradientDrawable progressBackDrawable;
    public GradientDrawable progressDrawable;

    public GradientDrawable normalDrawable;

    public float cornerRadius = 0f;
    public float progressMargin = 0f;

    public int maxProgress = 100;
    public int minProgress = 0;
    public int progress;

    /**
     * Set in onDraw when progress reaches max. While it is true, onDraw paints no bar and
     * setProgress ignores new values.
     */
    public boolean completed;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        progressBackDrawable = new GradientDrawable();
        progressDrawable = new GradientDrawable();
        normalDrawable = new GradientDrawable();
        int defaultButtonColor = Color.parseColor("#F89595");
        int defaultProgressColor = Color.parseColor("#C3B062");
        int defaultProgressBackColor = Color.parseColor("#F89595");
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton);

        // The fallbacks are the fields' initial values, so an unstyled button runs from 0 to 100
        // and starts at 0.
        try {
            //attr setting
            progressMargin = typedArray.getDimension
                    (R.styleable.ProgressButton_progressMargin, progressMargin);
            cornerRadius = typedArray.getDimension
                    (R.styleable.ProgressButton_cornerRadius, cornerRadius);
            int buttonColor = typedArray.getColor(R.styleable.ProgressButton_buttonColor, defaultButtonColor);
            normalDrawable.setColor(buttonColor);
            int backColor = typedArray.getColor(R.styleable.ProgressButton_progressBackColor, defaultProgressBackColor);
            progressBackDrawable.setColor(backColor);
            int progressColor = typedArray.getColor(R.styleable.ProgressButton_progressColor, defaultProgressColor);
            progressDrawable.setColor(progressColor);
            progress = typedArray.getInteger(R.styleable.ProgressButton_progress, progress);
            minProgress = typedArray.getInteger(R.styleable.ProgressButton_minProgress, minProgress);
            maxProgress = typedArray.getInteger(R.styleable.ProgressButton_maxProgress, maxProgress);
        } finally {
            typedArray.recycle();
        }
        normalDrawable.setCornerRadius(cornerRadius);
        progressBackDrawable.setCornerRadius(cornerRadius);
        // The bar is inset by progressMargin on every side, so its corner radius shrinks by the
        // same amount to stay concentric with the outer corners.
        progressDrawable.setCornerRadius(cornerRadius - progressMargin);
        setBackgroundDrawable(normalDrawable);
        completed = false;

    }

    public void resetProgress(){
        completed = false;
        progress = minProgress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Progress above min and at most max means max is greater than min, so the division below
        // never divides by zero. Progress equal to min paints nothing.
        if (progress > minProgress && progress <= maxProgress && !completed) {
            float rate = (float) (progress - minProgress) / (maxProgress - minProgress);
            float rightx = rate * getMeasuredWidth();
            // Keeps the bar at least one corner diameter wide. With radius 20, progress 1 of
            // 0..100 on a 400-pixel button gives 4, which is raised to 40.
            if (rightx < cornerRadius * 2) {
                rightx = cornerRadius * 2;
            }
            progressDrawable.setBounds((int) progressMargin, (int) progressMargin
                    , (int) (rightx - progressMargin)
                    , getMeasuredHeight() - (int) progressMargin);
            progressDrawable.draw(canvas);
            if (progress == maxProgress) {
                setBackgroundDrawable(normalDrawable);
                completed = true;
            }
        }

        // Called after the bar so the text is drawn on top of it.
        super.onDraw(canvas);
    }


    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    /**
     * Ignored after completion until resetProgress is called. Values outside min..max are stored
     * but draw no bar.
     */
    public void setProgress(int progress){
        if (!completed) {
            this.progress = progress;
            setBackgroundDrawable(progressBackDrawable);
            invalidate();
        }
    }

}
