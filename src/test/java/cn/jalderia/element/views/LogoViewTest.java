/*
 * Checks LogoView pixel by pixel after drawing its vector with tint, alpha, mirroring, texture and
 * lightness. The draw helper, shared with the other view tests, measures with exact specs, lays
 * out at the origin and paints into a new ARGB_8888 bitmap. The placeholder shape fills the half
 * below the diagonal, where y exceeds x.
 */
package cn.jalderia.element.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.caverock.androidsvg.SVG;

import render.PictureRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoViewTest {
    /**
     * 100 by 100 is the size the single-size pixel checks assume.
     */
    static Bitmap draw(View view) {
        return draw(view, 100, 100);
    }

    static Bitmap draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // The placeholder logo is the triangle below the diagonal from top-left to bottom-right.
    @Test
    public void drawsTheVectorTintedFlippedAndTextured() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogoView view = new LogoView(context);
        view.bindRenderer(new PictureRenderer(SVG.getFromAsset(context.getAssets(), "graphics/element_graphics0.svg")), null);
        Bitmap plain = draw(view);
        // (15, 60) lies in the shape and shows the untinted colour; (85, 60) lies outside and
        // stays transparent.
        assertEquals(0xFF3F51B5, plain.getPixel(15, 60));
        assertEquals(0, plain.getPixel(85, 60));

        view.setColor(Color.RED);
        view.setAlphas(128);
        Bitmap tinted = draw(view);
        // Full alpha is OR-ed in so only RGB is compared; alpha is checked next with a tolerance
        // of 1.
        assertEquals(Color.RED, tinted.getPixel(15, 60) | 0xFF000000);
        assertEquals(128, Color.alpha(tinted.getPixel(15, 60)), 1);

        view.setColor(Color.RED);
        view.setFlip(true);
        Bitmap flipped = draw(view);
        assertEquals(Color.RED, flipped.getPixel(85, 60));
        assertEquals(0, flipped.getPixel(15, 60));

        Bitmap texture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.GREEN);
        view.setBitmap(texture);
        Bitmap textured = draw(view);
        assertEquals(Color.GREEN, textured.getPixel(85, 60));
        assertEquals(0, textured.getPixel(15, 60));

        // The filter reaches a texture once: 30 % lighter and half transparent, as an untextured logo.
        Bitmap grey = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.rgb(100, 100, 100));
        view.setBitmap(grey);
        view.setColor(0);
        view.setLight(0.3f);
        view.setAlphas(128);
        int pixel = draw(view).getPixel(85, 60);
        // Grey 100 lightened once by 30 % is 130, and alpha falls to about 128; a second pass
        // would give 169 and 64.
        assertEquals(130, Color.green(pixel), 2);
        assertEquals(128, Color.alpha(pixel), 1);
    }

    // A renderer bound after layout is drawn fitted at once; a texture set again is still drawn; the shape that
    // cuts the texture follows a new size.
    @Test
    public void followsALateRendererTheSameTextureAndANewSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LogoView view = new LogoView(context);
        draw(view, 200, 100);
        view.bindRenderer(new PictureRenderer(SVG.getFromAsset(context.getAssets(), "graphics/element_graphics0.svg")), null);
        Bitmap late = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // No layout follows the binding, so bindRenderer itself must fit the vector to 200 by 100;
        // there the diagonal at x 120 is at y 60, and (120, 90) lies under it.
        view.draw(new Canvas(late));
        assertEquals(0xFF3F51B5, late.getPixel(120, 90));

        Bitmap texture = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.GREEN);
        view.setBitmap(texture);
        view.setBitmap(texture);
        // Setting the same bitmap again must not recycle it.
        assertFalse(texture.isRecycled());
        Bitmap square = draw(view);
        assertEquals(Color.GREEN, square.getPixel(15, 60));
        // (30, 20) is inside the 200 by 100 shape, whose diagonal there is at y 15, but outside
        // the square one, so this proves the cutting shape was resized.
        assertEquals(0, square.getPixel(30, 20));
    }
}
