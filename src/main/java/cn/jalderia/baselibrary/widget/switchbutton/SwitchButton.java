/*
 * Draws the whole switch in onDraw from isChecked: a pill-shaped track in one of two colours and a
 * white knob at the on or off end. CompoundButton does the tap toggle and keeps the checked state,
 * and onMeasure defaults to 48x28 dp.
 */
package cn.jalderia.baselibrary.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a tap toggles it (CompoundButton), drawn as a rounded track, blue when on and
 * grey when off, with a white knob at the right or left end.
 */
public class SwitchButton extends CompoundButton {

    public static final int ON_COLOR = 0xFF4CB5F9;
    public static final int OFF_COLOR = 0xFFDDDDDD;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that CompoundButton's click handling toggles the checked state on tap.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48x28 dp default unless the spec is exact, or at-most and smaller;
        // for example, density 2 gives 96x56 px.
        setMeasuredDimension(resolveSize(Math.round(48 * density), widthMeasureSpec), resolveSize(Math.round(28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(isChecked() ? ON_COLOR : OFF_COLOR);
        // A corner radius of half the height makes both ends semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits half a height from the chosen end, with a radius of half the height
        // minus 2 dp. For example, height 56 px at density 2 gives a 24 px radius, leaving a 4 px
        // ring of track.
        canvas.drawCircle(isChecked() ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
