/*
 * Checks RadiusTextView's background delegate and its touch handling in a Robolectric activity.
 * The view's background is a state-aware drawable whose current layer is a GradientDrawable;
 * color() reads that layer's colour after each state change, so the checks follow the pressed and
 * selected states.
 */
package cn.jalderia.baselibrary.widget.radius;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalderia.logopro.R;

@RunWith(RobolectricTestRunner.class)
public class RadiusTextViewTest {

    private static int color(View view) {
        // getCurrent picks the layer for the view's present state, and the cast expects that layer
        // to be a GradientDrawable.
        return ((GradientDrawable) view.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void delegateDrawsRoundedStateColoursAndSizedTopDrawable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadiusTextView view = new RadiusTextView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.rv_backgroundColor, "#FF0000")
                .addAttribute(R.attr.rv_backgroundPressedColor, "#0000FF")
                .addAttribute(R.attr.rv_backgroundSelectedColor, "#00FF00")
                .addAttribute(R.attr.rv_radiusHalfHeightEnable, "true")
                .build());
        // The half-height radius needs a laid-out height: 40 / 2 = 20.
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 40);

        assertEquals(Color.RED, color(view));
        assertEquals(20f, ((GradientDrawable) view.getBackground().getCurrent()).getCornerRadius(), 0.01f);
        view.setPressed(true);
        assertEquals(Color.BLUE, color(view));
        view.setPressed(false);
        view.setSelected(true);
        assertEquals(Color.GREEN, color(view));
        view.setSelected(false);
        // setBackgroundColor changes the delegate's normal colour rather than swapping in a
        // different drawable, since color() can still read a GradientDrawable afterwards.
        view.setBackgroundColor(Color.BLACK);
        assertEquals(Color.BLACK, color(view));

        view.setTopDrawable(R.drawable.ic_align_left);
        // Only a width is given, yet the bounds come out 48 x 48.
        view.setTopDrawableWidth(48);
        Drawable top = view.getCompoundDrawables()[1];
        assertEquals(48, top.getBounds().width());
        assertEquals(48, top.getBounds().height());
    }

    @Test
    public void disabledViewTakesTapsWithoutClicking() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RadiusTextView view = new RadiusTextView(activity);
        activity.setContentView(view);
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        // The listener is set before the view is disabled; the down and up at (5, 5) then produce
        // no click, even after idling.
        view.setEnabled(false);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, clicks[0]);
    }
}
