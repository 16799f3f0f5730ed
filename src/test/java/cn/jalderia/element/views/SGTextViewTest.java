/*
 * Draws a white 60 px "H" in SGTextView, adds a black stroke of width 1 and counts exact colour
 * matches to show the outline appears without hiding the fill.
 */
package cn.jalderia.element.views;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SGTextViewTest {
    /**
     * Counts only pixels exactly equal to color, so antialiased edge pixels never count.
     */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void drawsTheOutlineBeneathTheText() {
        SGTextView view = new SGTextView(RuntimeEnvironment.getApplication());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        view.setTextColor(Color.WHITE);
        view.setText("H");
        Bitmap plain = LogoViewTest.draw(view);
        assertTrue(count(plain, Color.WHITE) > 100);
        assertTrue(count(plain, Color.BLACK) == 0);

        view.applyStroke(1, "#000000");
        Bitmap outlined = LogoViewTest.draw(view);
        // Both counts above 100 show the black outline is added while the white glyph still lies
        // on top.
        assertTrue(count(outlined, Color.BLACK) > 100);
        assertTrue(count(outlined, Color.WHITE) > 100);
    }
}
