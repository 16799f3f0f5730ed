/*
 * Drives DemoActivity end to end under Robolectric with native graphics, so bitmaps hold real
 * pixels. A pick request and a crop request are each answered with a 200×100 solid blue PNG. Touch
 * strokes are then sent to the matting view's panel to mark, cut and erase, and the test checks
 * the cutout's alpha, the undo and redo text colours, the press-and-hold preview, the trimmed
 * image PreviewDemoActivity shows after save, and reset. Stroke points are written in image pixels
 * and scaled by k, and each check reads the state the earlier steps left, so the order of the
 * steps matters.
 */
package cn.jalderia.logopro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import cn.jalderia.element.views.matting.ManualMattingView;
import cn.jalderia.logopro.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoActivityTest {

    @Test
    public void pickCropMarkCutEraseUndoSaveAndPreviewTrimmed() throws Exception {
        DemoActivity act = Robolectric.buildActivity(DemoActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(act);
        act.findViewById(R.id.button).performClick();
        // The pick click must start an activity for result; its intent is kept because
        // receiveResult pairs the answer with that request.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(act.getCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the pick with a file Uri makes the activity issue the crop request next.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop intent names its own output Uri; the test writes the image there itself, so the
        // file exists when the result arrives with no data intent.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        // Idling the main looper runs work posted after the crop result, so the view is laid out
        // before it is measured.
        shadowOf(Looper.getMainLooper()).idle();

        ManualMattingView view = act.findViewById(R.id.manualMattingView);
        // The 200×100 image keeps its 2:1 ratio in the view, so the height is half the width.
        assertEquals(view.getWidth() / 2, view.getHeight());
        // k maps image pixels to view pixels; if the view were 1000 wide, k would be 5 and image
        // point (20, 20) would be sent at (100, 100).
        float k = view.getWidth() / 200f;
        // Strokes go to the matting view's grandparent, not to the view itself.
        View panel = (View) view.getParent().getParent();
        act.findViewById(R.id.finger).performClick();
        // Finger stroke along image row 20 from x 20 to x 180; the last pair is repeated, so the
        // MOVE and the UP both end there.
        stroke(panel, k, 20, 20, 180, 20, 180, 20);
        act.findViewById(R.id.cut).performClick();
        // Cut outline: the closed rectangle (40,40)–(160,80) in image pixels, ending back at its
        // start.
        stroke(panel, k, 40, 40, 160, 40, 160, 80, 40, 80, 40, 40);
        act.findViewById(R.id.eraser).performClick();
        // Eraser stroke down the line x = 100 from y 10 to y 90, crossing the rectangle.
        stroke(panel, k, 100, 10, 100, 90);
        Bitmap cut = view.cutout();
        // (50,60) is inside the rectangle and (50,20) is on the finger stroke, so both stay
        // opaque; (50,32) lies between them and (100,60) is on the erased line, so both are
        // transparent.
        assertEquals(255, Color.alpha(cut.getPixel(50, 60)));
        assertEquals(255, Color.alpha(cut.getPixel(50, 20)));
        assertEquals(0, Color.alpha(cut.getPixel(50, 32)));
        assertEquals(0, Color.alpha(cut.getPixel(100, 60)));

        Button undo = act.findViewById(R.id.undo), redo = act.findViewById(R.id.redo);
        // Redo text is black while there is nothing to redo and turns white once an undo makes it
        // available; undo follows the same colour rule.
        assertEquals(Color.BLACK, redo.getCurrentTextColor());
        undo.performClick();
        assertEquals(Color.WHITE, redo.getCurrentTextColor());
        // Undoing the eraser stroke brings back the pixel on the erased line.
        assertEquals(255, Color.alpha(view.cutout().getPixel(100, 60)));
        redo.performClick();
        assertEquals(Color.BLACK, redo.getCurrentTextColor());
        assertEquals(Color.WHITE, undo.getCurrentTextColor());

        View board = act.findViewById(R.id.vImageView), preview = act.findViewById(R.id.preview);
        // While preview is held, the board is visible and the drawn view shows the erased point as
        // transparent; after release the board is gone and the same point draws opaque.
        preview.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        assertEquals(View.VISIBLE, board.getVisibility());
        // drawn() reads view pixels, not image pixels, so the image point is scaled by k.
        assertEquals(0, Color.alpha(drawn(view).getPixel((int) (100 * k), (int) (60 * k))));
        preview.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        assertEquals(View.GONE, board.getVisibility());
        assertEquals(255, Color.alpha(drawn(view).getPixel((int) (100 * k), (int) (60 * k))));

        act.findViewById(R.id.save).performClick();
        // Save starts a plain activity, not one for result; its intent is replayed into
        // PreviewDemoActivity.
        Intent opened = shadow.getNextStartedActivity();
        PreviewDemoActivity shown = Robolectric.buildActivity(PreviewDemoActivity.class, opened).setup().get();
        ImageView imageView = shown.findViewById(R.id.image_view);
        // The preview's drawable arrives later, so this polls up to 200 times, 10 ms apart, idling
        // the main looper each round.
        for (int i = 0; i < 200 && imageView.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap trimmed = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        // The trimmed size is allowed two pixels either way, and the failure message shows the
        // actual value.
        assertTrue(trimmed.getWidth() + "", Math.abs(trimmed.getWidth() - 170) <= 2);
        assertTrue(trimmed.getHeight() + "", Math.abs(trimmed.getHeight() - 66) <= 2);

        // Reset turns undo back to black and clears the cutout, so even the rectangle's inside
        // becomes transparent.
        act.findViewById(R.id.reset).performClick();
        assertEquals(Color.BLACK, undo.getCurrentTextColor());
        assertEquals(0, Color.alpha(view.cutout().getPixel(50, 60)));
    }

    /**
     * Sends DOWN at the first pair, a MOVE for each later pair and UP at the last pair, all scaled
     * by k. A single pair gives just DOWN and UP; an odd-length xy reads past the end of the
     * array.
     */
    private static void stroke(View view, float k, float... xy) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, xy[0] * k, xy[1] * k));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, xy[i] * k, xy[i + 1] * k));
        }
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, xy[xy.length - 2] * k, xy[xy.length - 1] * k));
    }

    private static MotionEvent event(int action, float x, float y) {
        // Down time and event time are the same instant, and metaState is 0.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static Bitmap drawn(View view) {
        // Renders the view into a fresh bitmap of its own size, so pixel reads use view
        // coordinates.
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }
}
