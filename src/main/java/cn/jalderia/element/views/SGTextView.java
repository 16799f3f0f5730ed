/*
 * Draws outlined text by painting a second text view beneath this one. The inner view's paint uses
 * fill-and-stroke in the outline colour, and this view's own text is drawn on top. Each setter,
 * and the measure and layout passes, copy size, text, alignment, spacing and typeface to the inner
 * view so that the two sets of glyphs line up.
 */
package cn.jalderia.element.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.jalderia.baselibrary.utils.LogoFileUtils;

import com.blankj.utilcode.util.SizeUtils;

public class SGTextView extends AppCompatTextView {
    public TextView textView;


    public SGTextView(Context context) {
        this(context, null);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner view is not added to any parent here; this view measures, lays out and draws
        // it itself.
        textView = new AppCompatTextView(context, attrs);
        init(attrs);
    }

    public void init(AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        textView.setGravity(Gravity.CENTER);
        // Starts with an outline width of zero.
        applyStroke(0, "");
    }


    public void applyStroke(float outlineWidth, String color) {
        TextPaint paint = textView.getPaint();
        try {
            // The stroke width scales with this view's current text size; for example, text of 50
            // px with outline 0.5 gives 5 px. A later size change does not update it until
            // applyStroke runs again.
            paint.setStrokeWidth(getTextSize() * outlineWidth / 5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            paint.setStrokeWidth(getTextSize() * outlineWidth / 5f);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            textView.setTextColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The inner view draws the stroked outline beneath this view's text
        textView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The inner layout is refreshed only when the bounds change.
            textView.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence currentText = textView.getText();
        // The size is copied in sp, converted back from this view's pixel size.
        textView.setTextSize(SizeUtils.px2sp(getTextSize()));
        // The text is copied, and a redraw requested, only when it differs from the inner view's
        // text.
        if (currentText == null || !currentText.equals(getText())) {
            textView.setText(getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The inner view is measured with the same specs so its text wraps the same way as this
        // view's.
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAlignment(int alignment) {
        setGravity(alignment);
        textView.setGravity(alignment);
    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    public void setLineSpace(float lineSpacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The multiplier is lineSpacing + 1, so 0 gives normal spacing and 0.5 gives one and a
            // half lines; below API 21 the call is skipped.
            setLineSpacing(0, lineSpacing + 1);
            textView.setLineSpacing(0, lineSpacing + 1);
        }
    }

    public void setTextSpace(float letterSpacing) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setLetterSpacing(letterSpacing);
            textView.setLetterSpacing(letterSpacing);
        }
    }

    public void setTypeface(String font) {
        try {
            // If loading fails on either view, both views fall back to the default typeface.
            setTypeface(LogoFileUtils.loadTypeface(getContext(), font));
            textView.setTypeface(LogoFileUtils.loadTypeface(getContext(), font));
        } catch (Exception e) {
            setTypeface(Typeface.DEFAULT);
            textView.setTypeface(Typeface.DEFAULT);
        }
    }

}
