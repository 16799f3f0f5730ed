/*
 * Drives custom widgets with fixed sizes, synthetic touches and attribute sets, then checks pixels
 * drawn into bitmaps with Robolectric's native graphics. render is the shared step: it fixes a
 * size, lays the view out at the origin and draws it into a fresh bitmap, and DrawnWidgetsTest
 * reuses it. Tests render again after each touch or setter, so every check reflects the state
 * after the last change.
 */
package cn.jalderia.baselibrary.widget;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import cn.jalderia.baselibrary.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * EXACTLY specs force the view to w x h whatever size it would ask for, and the new bitmap
     * starts fully transparent, so a pixel of 0 means nothing was drawn there.
     */
    static Bitmap render(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void zoomPanelShowsAMagnifiedLoupeOfTheTouchedSpotWhileTouched() {
        ZoomPanelLayout panel = new ZoomPanelLayout(context);
        View spot = new View(context);
        spot.setBackgroundColor(RED);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(20, 20);
        params.leftMargin = 140;
        params.topMargin = 240;
        panel.addView(spot, params);
        panel.zoomScale = 2;
        // A first render lays the panel out so that the spot has its position before the touch
        // arrives.
        render(panel, 300, 300);
        // loupe: 100 px square at (0, 40); the touch point (150, 250) sits in its centre, twice as large
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        Bitmap touched = render(panel, 300, 300);
        // At scale 2 the 20 px spot becomes 40 px centred on the loupe's centre (50, 90), covering
        // about (30, 70) to (70, 110). So (33, 73) and (67, 107) fall inside it, and (85, 125)
        // falls outside, on the loupe's white.
        assertEquals(RED, touched.getPixel(33, 73));
        assertEquals(RED, touched.getPixel(67, 107));
        assertEquals(WHITE, touched.getPixel(85, 125));
        // The spot itself is still drawn in its own place under the finger.
        assertEquals(RED, touched.getPixel(150, 250));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 250, 0));
        // Lifting the finger removes the loupe, leaving the transparent panel at (33, 73). A
        // cancel does the same, and with touch turned off a press shows no loupe at all.
        assertEquals(0, render(panel, 300, 300).getPixel(33, 73));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 150, 250, 0));
        assertEquals(0, render(panel, 300, 300).getPixel(33, 73));
        panel.setAcceptTouch(false);
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 250, 0));
        assertEquals(0, render(panel, 300, 300).getPixel(33, 73));
    }

    @Test
    public void progressButtonFillsLeftToRightAndStaysCompletedUntilReset() {
        ProgressButton button = new ProgressButton(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonColor, "#FFFF0000").addAttribute(R.attr.progressBackColor, "#FF0000FF")
                .addAttribute(R.attr.progressColor, "#FF00FF00").addAttribute(R.attr.maxProgress, "10").build());
        // maxProgress is 10, so progress 5 fills half of the 100 px width: x 25 gets the progress
        // colour and x 75 the back colour.
        button.setProgress(5);
        Bitmap half = render(button, 100, 40);
        assertEquals(GREEN, half.getPixel(25, 20));
        assertEquals(BLUE, half.getPixel(75, 20));
        // Reaching the maximum marks the button as completed, and this render draws that state.
        button.setProgress(10);
        render(button, 100, 40);
        button.setProgress(4);
        // A lower progress after completion is ignored, and the whole button shows buttonColor.
        assertEquals(RED, render(button, 100, 40).getPixel(25, 20));
        // After resetProgress the value 4 is drawn again: 40 px are filled, so x 35 is green and x
        // 45 is blue.
        button.resetProgress();
        button.setProgress(4);
        Bitmap again = render(button, 100, 40);
        assertEquals(GREEN, again.getPixel(35, 20));
        assertEquals(BLUE, again.getPixel(45, 20));
    }

    @Test
    public void toastTextViewAnimatesEachTimeItIsAttached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        ToastTextView toast = new ToastTextView(activity);
        root.addView(toast);
        // Adding the view to a window starts an animation. After it is cleared and the view
        // detached there is none, and attaching again starts a new one.
        assertNotNull(toast.getAnimation());
        toast.clearAnimation();
        root.removeView(toast);
        assertNull(toast.getAnimation());
        root.addView(toast);
        assertNotNull(toast.getAnimation());
    }

    @Test
    public void shadowLayoutPaintsARectOrCircleShadowAndPadsTheShadowedSides() {
        ShadowLayout rect = new ShadowLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowColor, "#800000FF").addAttribute(R.attr.shadowRadius, "10px")
                .addAttribute(R.attr.shadowDy, "4px").addAttribute(R.attr.shadowSide, "left|top|bottom").build());
        Bitmap shadow = render(rect, 100, 100);
        // radius 10 + 1dp (1.5 px at mdpi): 11 px on the shadowed sides, dy 4 more at the bottom
        assertEquals(11, rect.getPaddingLeft());
        // right is not in shadowSide, so that side gets no padding.
        assertEquals(0, rect.getPaddingRight());
        assertEquals(15, rect.getPaddingBottom());
        // Colour checks allow a difference of 4 per channel: the centre (50, 50) and (30, 30) both
        // carry the shadow colour at about half alpha.
        assertEquals(0x80, Color.alpha(shadow.getPixel(50, 50)), 4);
        assertEquals(0xFF, Color.blue(shadow.getPixel(50, 50)), 4);
        assertEquals(0x80, Color.alpha(shadow.getPixel(30, 30)), 4);

        ShadowLayout circle = new ShadowLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shadowShape, "circle").build());
        // The circle's colour and radius come from setters rather than attributes.
        circle.setShadowColor(0x80FF0000);
        circle.setShadowRadius(4);
        Bitmap round = render(circle, 100, 100);
        assertEquals(0x80, Color.alpha(round.getPixel(50, 50)), 4);
        assertEquals(0xFF, Color.red(round.getPixel(50, 50)), 4);
        // (15, 15) lies outside the round shadow, so it stays transparent.
        assertEquals(0, Color.alpha(round.getPixel(15, 15)), 4);
    }

    @Test
    public void superImageViewClipsRoundsStrokesKeepsItsRatioAndClicksOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperImageView image = new SuperImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.super_radius, "20px").addAttribute(R.attr.super_stroke_width, "4px")
                .addAttribute(R.attr.super_scale_anim, "true").build());
        image.setBackgroundColor(RED);
        image.setStrokeColor(BLUE);
        FrameLayout root = new FrameLayout(activity);
        root.addView(image);
        Bitmap drawn = render(root, 100, 100);
        // The 20 px radius cuts away the corner (1, 1), the middle shows the red background, and
        // (50, 1) on the top edge shows the 4 px blue stroke.
        assertEquals(0, drawn.getPixel(1, 1));
        assertEquals(RED, drawn.getPixel(50, 50));
        assertEquals(BLUE, drawn.getPixel(50, 1));

        // With ratio 0.5 and a fixed width of 100, the height is derived from the width (100 x 0.5
        // = 50), even under an UNSPECIFIED height spec.
        image.setRatio(0.5f);
        image.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(50, image.getMeasuredHeight());

        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the view is attached, a new ratio takes effect through the next layout pass, which
        // idling runs: height = width / 4.
        image.setRatio(0.25f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(image.getWidth() / 4, image.getHeight());
        int[] clicks = {0};
        image.setOnSuperClickListener(v -> clicks[0]++);
        // Each press is a down and an up at (10, 10), followed by idling. After the first press
        // lastClickTime is set to now, so the second press falls inside the repeat-click window
        // and only one click is counted.
        for (int press = 0; press < 2; press++) {
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
            image.lastClickTime = System.currentTimeMillis(); // the next press comes too fast
        }
        assertEquals(1, clicks[0]);
    }
}
