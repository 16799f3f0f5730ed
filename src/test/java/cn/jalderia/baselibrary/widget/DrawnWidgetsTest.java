/*
 * Renders custom-drawn widgets into bitmaps through WidgetsTest.render and checks single pixels,
 * with Robolectric's native graphics so that drawing really happens. Each test creates its widget
 * in a started activity and checks one drawing behaviour: tiling, animation, top-corner clipping
 * and the switch's checked colour.
 */
package cn.jalderia.baselibrary.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.jalderia.baselibrary.widget.switchbutton.SwitchButton;
import cn.jalderia.logopro.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawnWidgetsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void bitmapShaderViewTilesTheBitmapOverItsColour() {
        // Only pixel (0, 0) of the 2x2 tile is red; the other three are transparent.
        Bitmap tile = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        tile.setPixel(0, 0, Color.RED);
        BitmapShaderView view = new BitmapShaderView(activity);
        view.setShaderBitmap(tile, Color.WHITE);
        Bitmap drawn = WidgetsTest.render(view, 4, 4);
        // Pixel (2, 2) falls on tile pixel (0, 0) of the repeated tile, so it is red; (3, 2) falls
        // on a transparent tile pixel, so the white colour underneath shows.
        assertEquals(Color.RED, drawn.getPixel(2, 2));
        assertEquals(Color.WHITE, drawn.getPixel(3, 2));
    }

    @Test
    public void autoSlantImageViewMovesItsTilesOnceStarted() {
        AutoSlantImageView view = new AutoSlantImageView(activity);
        view.setImageRes(R.drawable.ic_align_left);
        int before = WidgetsTest.render(view, 24, 24).getPixel(3, 9);
        view.startAnim();
        // Setting the play time directly moves the animation one second forward without waiting
        // for real frames.
        view.animator.setCurrentPlayTime(1000);
        assertNotEquals(before, WidgetsTest.render(view, 24, 24).getPixel(3, 9));
    }

    @Test
    public void cornerTopImageViewRoundsOnlyTheTopCorners() {
        CornerTopImageView view = new CornerTopImageView(activity);
        view.setImageDrawable(new ColorDrawable(Color.RED));
        Bitmap drawn = WidgetsTest.render(view, 40, 40);
        // The top-left corner is cut away to transparent, while the bottom-left corner (0, 39)
        // keeps the fill.
        assertEquals(0, drawn.getPixel(0, 0));
        assertEquals(Color.RED, drawn.getPixel(0, 39));
        assertEquals(Color.RED, drawn.getPixel(20, 20));
    }

    @Test
    public void switchButtonTogglesOnTapAndTellsItsListener() {
        SwitchButton button = new SwitchButton(activity);
        boolean[] heard = {false};
        button.setOnCheckedChangeListener((b, checked) -> heard[0] = checked);
        button.performClick();
        assertTrue(heard[0] && button.isChecked());
        // Point (24, 2), near the top in the middle of the 48x28 button, is expected to carry
        // ON_COLOR once the button is checked.
        assertEquals(SwitchButton.ON_COLOR, WidgetsTest.render(button, 48, 28).getPixel(24, 2));
    }
}
