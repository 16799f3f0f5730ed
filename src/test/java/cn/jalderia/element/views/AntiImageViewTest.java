package cn.jalderia.element.views;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AntiImageViewTest {
    // A 200x100 bitmap, red on the left half and blue on the right: the square view shows its middle.
    @Test
    public void drawsTheBitmapCentreCroppedThroughItsColourFilter() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        AntiImageView view = new AntiImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(bitmap);
        Bitmap shown = LogoViewTest.draw(view);
        assertEquals(Color.RED, shown.getPixel(25, 50));
        assertEquals(Color.BLUE, shown.getPixel(75, 50));

        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0);
        view.setColorFilter(new ColorMatrixColorFilter(grey));
        int pixel = LogoViewTest.draw(view).getPixel(25, 50);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.red(pixel), Color.blue(pixel));

        // A new bitmap is what shows next.
        view.setColorFilter(null);
        Bitmap blue = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        view.setImageBitmap(blue);
        assertEquals(Color.BLUE, LogoViewTest.draw(view).getPixel(25, 50));
    }

    // A bitmap less wide than the view for its height still covers the view: a 200x100 bitmap whose left
    // quarter is red fills a 400x50 view, red to x 100.
    @Test
    public void coversAViewWiderThanTheBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 50, 100);
        canvas.drawColor(Color.RED);
        AntiImageView view = new AntiImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(bitmap);
        Bitmap shown = LogoViewTest.draw(view, 400, 50);
        assertEquals(Color.RED, shown.getPixel(40, 25));
        assertEquals(Color.BLUE, shown.getPixel(130, 25));
    }
}
