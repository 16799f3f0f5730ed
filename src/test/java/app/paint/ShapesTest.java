/*
 * Draws each paint shape into a 100 by 100 bitmap, or onto a filled tile, and checks chosen
 * pixels. Each shape starts from a press point, is fed further points through update() and is then
 * drawn once onto a Canvas that wraps the bitmap. Native graphics mode makes Robolectric really
 * rasterise, so getPixel reads what was drawn.
 */
package app.paint;

import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.TRANSPARENT;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapesTest {
    /**
     * Resources passed to the stamp shapes.
     */
    final Resources res = RuntimeEnvironment.getApplication().getResources();

    static Bitmap draw(Shape shape, Bitmap into, float... points) {
        // points holds x, y pairs, and each pair becomes one update in order. An odd count would
        // read past the end.
        for (int i = 0; i < points.length; i += 2) shape.update(points[i], points[i + 1]);
        shape.draw(new Canvas(into));
        return into;
    }

    static Bitmap draw(Shape shape, float... points) {
        // A new ARGB_8888 bitmap starts fully transparent, so TRANSPARENT marks pixels no shape
        // touched.
        return draw(shape, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), points);
    }

    static Bitmap tile(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /**
     * xyColor holds x, y, colour triples. The failure message names the pixel, for example
     * "(50,40)".
     */
    static void assertPixels(Bitmap b, int... xyColor) {
        for (int i = 0; i < xyColor.length; i += 3)
            assertEquals("(" + xyColor[i] + "," + xyColor[i + 1] + ")", xyColor[i + 2], b.getPixel(xyColor[i], xyColor[i + 1]));
    }

    @Test
    public void strokesAndPathsDrawWhereTheyAreDragged() {
        // A line from (10,50) to (90,50) covers its midpoint. A pixel 10 px above it and one 5 px
        // past its end stay clear.
        assertPixels(draw(new LineShape(10, 50, 1, RED), 90, 50), 50, 50, RED, 50, 40, TRANSPARENT, 95, 50, TRANSPARENT);
        // The path through (10,10), (50,50) and (90,90) hits the diagonal at 30 and 60, but not
        // the off-path point (80,20).
        assertPixels(draw(new SmoothPath(10, 10, 1, RED), 50, 50, 90, 90), 30, 30, RED, 60, 60, RED, 80, 20, TRANSPARENT);
        // 15 on, 20 off with round caps: the first gap lies near x 25, the second dash near x 42
        assertPixels(draw(new DashedPath(0, 50, 1, RED), 100, 50, 100, 50), 7, 50, RED, 25, 50, TRANSPARENT, 42, 50, RED);
    }

    @Test
    public void circlesAndRectsSpanThePressAndTheFinger() {
        // The press and the finger span a diameter: x 20 to 80 gives centre (50,50) and radius 30.
        // The stroke hits (50,20) and (80,50), and the centre stays clear.
        assertPixels(draw(new CircleStroke(20, 50, 1, RED), 80, 50), 50, 20, RED, 80, 50, RED, 50, 50, TRANSPARENT);
        // The fill covers the centre and (50,22), just inside the top at y 20. The corner (10,10)
        // lies outside.
        assertPixels(draw(new CircleFill(20, 50, 1, RED), 80, 50), 50, 50, RED, 50, 22, RED, 10, 10, TRANSPARENT);
        // A rect from (20,20) to (80,80): the stroke covers the left and right edges at y 50, but
        // not the centre.
        assertPixels(draw(new RectStroke(20, 20, 1, RED), 80, 80), 20, 50, RED, 80, 50, RED, 50, 50, TRANSPARENT);
        // The fill reaches the inside corner (21,79) but not (90,90), outside the rect.
        assertPixels(draw(new RectFill(20, 20, 1, RED), 80, 80), 50, 50, RED, 21, 79, RED, 90, 90, TRANSPARENT);
    }

    @Test
    public void eraseTrailClearsPixelsAlongTheDrag() {
        // Erasing across a red tile makes pixels along y 50 transparent, while a pixel 10 px above
        // stays red.
        Bitmap b = draw(new EraseTrail(10, 50, 1), tile(100, 100, RED), 90, 50);
        assertPixels(b, 10, 50, TRANSPARENT, 50, 50, TRANSPARENT, 50, 40, RED);
    }

    @Test
    public void stampLineRepeatsItsTileAlongTheLineAndCropsTheLast() {
        // 55 px with a 20 px tile: two tiles and 15 px of a third
        assertPixels(draw(new StampLine(10, 50, 1, tile(20, 10, BLUE), res), 65, 50),
                12, 50, BLUE, 62, 50, BLUE, 68, 50, TRANSPARENT, 5, 50, TRANSPARENT);
        // The same on a vertical line from y 10 to 65: y 62 is blue and y 68 is clear. A point 10
        // px to the side stays clear.
        assertPixels(draw(new StampLine(50, 10, 1, tile(20, 10, BLUE), res), 50, 65),
                50, 62, BLUE, 50, 68, TRANSPARENT, 60, 30, TRANSPARENT);
    }

    @Test
    public void stampTrailsStampAlongTheDrag() {
        // Stamps alternate between the tiles, red then blue. The press point (0,0) itself gets no
        // stamp.
        StampTrail trail = new StampTrail(0, 0, 1, Arrays.asList(tile(10, 10, RED), tile(10, 10, BLUE)), res);
        // the second point is less than a stamp away from the first and gets none
        assertPixels(draw(trail, 20, 20, 25, 25, 40, 20), 20, 20, RED, 40, 20, BLUE, 0, 0, TRANSPARENT, 30, 20, TRANSPARENT);
        // a red tile tinted green, a stamp every 5 px (10 px x 0.5) from the press point
        TintedStampTrail tinted = new TintedStampTrail(10, 50, 1, GREEN, 0.5f, tile(10, 10, RED), res);
        // From x 10 to 50 at 5 px spacing, stamps fall at 10, 15 and so on up to 50. (53,50) lies
        // in the last tile and (60,50) lies past it.
        assertPixels(draw(tinted, 50, 50), 10, 50, GREEN, 30, 50, GREEN, 53, 50, GREEN, 60, 50, TRANSPARENT);
        // 40 px at 5 px spacing plus the start stamp gives 40 / 5 + 1 = 9 positions.
        assertEquals(9, tinted.xs.size());
    }

    @Test
    public void scalingAnImmutableBitmapByOneLeavesItDrawable() {
        // copy(..., false) makes an immutable bitmap. Scaling it here must still return a bitmap
        // that a StampLine can draw, shown by (5,5) coming out red.
        Bitmap scaled = new LineShape(0, 0, 1, RED).scaleBitmap(tile(10, 10, RED).copy(Bitmap.Config.ARGB_8888, false));
        assertPixels(draw(new StampLine(0, 5, 1, scaled, res), 10, 5), 5, 5, RED);
    }
}
