/*
 * Exercises DecorationElementLayout with logo, image and text elements through synthetic touches,
 * undo and redo, snapshots and exports, under Robolectric with native graphics. The test class is
 * itself the layout's DecorationListener and records each callback name in calls. It also
 * subscribes to EventBus, collecting the data of code 8 messages in states and whole code 5
 * messages in background. setUp gives each test a 400 x 400 white layout and idles a second.
 * Helpers build beans and elements and turn coordinate lists into MotionEvents, and await idles
 * the looper until an export callback has arrived.
 */
package cn.jalderia.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.element.childs.ImageElement;
import cn.jalderia.element.childs.LogoElement;
import cn.jalderia.element.childs.TextElement;
import cn.jalderia.element.views.DecorationView;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.logopro.R;
import model.ElementItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorationElementLayoutTest implements DecorationElementLayout.DecorationListener {
    /**
     * The pixel colour where the logo graphic draws; the snapshot and export checks compare
     * against it.
     */
    static final int LOGO = 0xFF3F51B5;
    FragmentActivity activity;
    DecorationElementLayout layout;
    /**
     * Names of listener callbacks in the order they arrived; tests read the last entry, or clear
     * the list and compare a whole sequence.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * The data of each EventBus message with code 8, in posting order.
     */
    final List<Object> states = new ArrayList<>();
    /**
     * Whole EventBus messages with code 5, kept so that both the message text and the data can be
     * checked.
     */
    final List<EventMessage> background = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        layout = new DecorationElementLayout(activity);
        layout.setBackgroundColor(Color.WHITE);
        // The layout params fix the canvas at 400 x 400, and every coordinate in these tests
        // assumes that size.
        activity.setContentView(layout, new ViewGroup.LayoutParams(400, 400));
        layout.addElementListener(this);
        // Registration comes before the idle, so events posted while setting up are already
        // caught.
        EventBus.getDefault().register(this);
        idle(1000);
    }

    @After
    public void tearDown() {
        // The default EventBus outlives the test instance; without unregistering, earlier
        // instances would keep receiving events from later tests.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Messages with any other code are ignored.
        if (message.getCode() == 8) {
            states.add(message.getData());
        } else if (message.getCode() == 5) {
            background.add(message);
        }
    }

    static void idle(long millis) {
        // Advances the Robolectric main looper clock by millis and runs every task due by then,
        // which lets animations and posted work finish; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Each bean starts with scale, alpha and saturation 1, so any later change in these numbers
     * comes from the test's own gestures and setters.
     */
    static ConfigBean.ViewsBean bean(long id, float x, float y) {
        ConfigBean.ViewsBean bean = new ConfigBean.ViewsBean();
        bean.setId(id);
        bean.setCenter_x(x);
        bean.setCenter_y(y);
        bean.setColor("");
        bean.setAlpha(1);
        bean.setSaturation(1);
        bean.setScale(1);
        return bean;
    }

    LogoElement logo(long id, float x, float y) {
        ConfigBean.ViewsBean bean = bean(id, x, y);
        bean.setType(1);
        // The .svg suffix is what the round-trip test uses to choose LogoElement when rebuilding
        // elements.
        bean.setLogo_name("graphics/element_graphics0.svg");
        return new LogoElement(activity, bean);
    }

    /**
     * A red text reading Logo at size 40; the edit test expects to find that text in the dialog.
     */
    TextElement text(long id, float x, float y) {
        ConfigBean.ViewsBean bean = bean(id, x, y);
        bean.setText("Logo");
        bean.setColor("#FF0000");
        bean.setText_size(40);
        return new TextElement(activity, bean);
    }

    ImageElement image(long id, float x, float y) throws Exception {
        // Every call overwrites the same image.png with a 50 x 50 green square; the bean's width
        // and height of 100 set the element's size, which the snapshot checks rely on.
        Bitmap green = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(activity.getCacheDir(), "image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ConfigBean.ViewsBean bean = bean(id, x, y);
        bean.setWidth(100);
        bean.setHeight(100);
        return new ImageElement(file.getPath(), bean);
    }

    /**
     * Coordinates come in x, y pairs, and the loop needs an even count. The first pair is the
     * down, each further pair is a move, and the up repeats the last pair, all with one down time.
     * So gesture(300, 300) is a tap, and gesture(100, 120, 150, 150) is a drag by (50, 30). The 50
     * ms idle afterwards runs work the layout posts after the release.
     */
    void gesture(float... points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(down, action, points[i], points[i + 1]);
        }
        touch(down, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        idle(50);
    }

    void touch(long down, int action, float... xy) {
        // There is one pointer per x, y pair, with ids 0, 1 and so on, so two pairs make a
        // two-finger event.
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xy[2 * i];
            points[i].y = xy[2 * i + 1];
        }
        // After the pointer arrays come meta state 0 and button state 0, x and y precision 1, then
        // device id, edge flags, source and flags, all 0.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, ids.length, ids, points,
                0, 0, 1, 1, 0, 0, 0, 0);
        layout.dispatchTouchEvent(event);
        // The event comes from MotionEvent's pool and the layout has handled it synchronously, so
        // it is returned to the pool right away.
        event.recycle();
    }

    // Touch: a locked canvas takes none; a tap selects, a second quick tap is a double click, a tap on
    // empty canvas is told and clears the selection unless told not to; a drag moves, handle 1 turns and
    // scales, handle 3 deletes, handle 2 stretches a text, two fingers scale and turn.
    @Test
    public void touchSelectsMovesTurnsScalesAndDeletes() throws Exception {
        LogoElement logo = logo(1, 100, 100);
        ImageElement image = image(2, 300, 300);
        layout.addElementWithAnimation(logo);
        layout.addElement(image);
        idle(1000);
        // The element added with animation takes the selection and the frame; the image added with
        // addElement does not.
        assertSame(logo, layout.getSelectElement());
        assertEquals(View.VISIBLE, layout.decorationView.getVisibility());

        layout.setIsLock(true);
        // While the canvas is locked, a tap on the image changes nothing.
        gesture(300, 300);
        assertSame(logo, layout.getSelectElement());
        layout.setIsLock(false);
        gesture(300, 300);
        assertSame(image, layout.getSelectElement());
        // A second tap on the same spot soon after the first is reported as a double click.
        gesture(300, 300);
        assertEquals("double", calls.get(calls.size() - 1));
        layout.setNeedAutoUnSelect(false);
        // (200, 380) is empty canvas. With auto unselect off, the tap is only reported and the
        // image stays selected.
        gesture(200, 380);
        assertSame(image, layout.getSelectElement());
        assertEquals("blank", calls.get(calls.size() - 1));
        layout.setNeedAutoUnSelect(true);
        gesture(200, 380);
        assertNull(layout.getSelectElement());
        assertEquals(View.GONE, layout.decorationView.getVisibility());

        // A drag that starts on the logo selects it and moves it by the finger's offset (50, 30),
        // so (100, 100) becomes (150, 130).
        gesture(100, 120, 150, 150);
        assertSame(logo, layout.getSelectElement());
        assertEquals(150, logo.centerX, 0.01);
        assertEquals(130, logo.getBean().getCenter_y(), 0.01);

        // Handle 1 sits at the frame's bottom-right corner: (150, 130) + (100 / 2 + 10 - 10).
        calls.clear();
        // The first move repeats the start point. Seen from the centre (150, 130), the finger goes
        // from (50, 50) to (-100, 100). The distance grows from 70.7 to 141.4, which gives scale
        // 2, and the angle goes from 45 to 135 degrees, a 90 degree turn that the frame follows
        // too.
        gesture(200, 180, 200, 180, 50, 230);
        assertEquals(List.of("transformStart", "transforming", "transforming", "transformEnd"), calls);
        assertEquals(2, logo.getScale(), 0.01);
        assertEquals(90, logo.getRotation(), 0.01);
        assertEquals(90, layout.decorationView.getRotation(), 0.01);

        // Handle 3, the frame's top-left corner, turned 90 degrees around the centre.
        calls.clear();
        states.clear();
        // At scale 2 the corner lies 100 px out on each axis; turning (-100, -100) by 90 degrees
        // gives (100, -100), so the handle is at (250, 30).
        gesture(250, 30);
        assertEquals(List.of(image), layout.getElementList());
        // Deleting posts 0 and then 3 on code 8, hides the frame and renumbers the remaining image
        // to index 0.
        assertEquals(List.of(0, 3), states);
        assertTrue(calls.contains("removed"));
        assertEquals(View.GONE, layout.decorationView.getVisibility());
        assertEquals(0, image.index);

        // Handle 2, the frame's top-right corner, stretches a text box. Its frame takes the laid-out
        // height when it is selected again.
        TextElement text = text(3, 200, 100);
        layout.addElementWithAnimation(text);
        idle(1000);
        // A tap on empty canvas clears the selection, so the next tap selects the text again and
        // its frame is measured from the laid-out view.
        gesture(200, 380);
        gesture(200, 100);
        float width = text.width;
        assertTrue(text.height > 20);
        calls.clear();
        // The finger starts on handle 2 at (centre x + width / 2, centre y - height / 2), repeats
        // that point and then moves 40 px right. The text box widens by 40 and its TextView
        // follows, and the layout reports the drag as moves, not as transforms.
        gesture(200 + width / 2, 100 - text.height / 2, 200 + width / 2, 100 - text.height / 2, 240 + width / 2, 100 - text.height / 2);
        assertEquals(width + 40, text.width, 1);
        assertEquals(text.width, text.textView.getWidth(), 1);
        assertEquals(List.of("moveStart", "moving", "moving", "moveEnd"), calls);

        // Two fingers, 40 apart across the image, end 80 apart along it: twice the size, turned 90 degrees.
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 280, 300);
        // ACTION_POINTER_DOWN combined with index 1 shifted into place announces the second
        // finger.
        touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 280, 300, 320, 300);
        // The fingers go from (280, 300) and (320, 300), 40 apart horizontally, to (300, 260) and
        // (300, 340), 80 apart vertically. Their midpoint stays at (300, 300), so the element's
        // centre does not move.
        touch(down, MotionEvent.ACTION_MOVE, 300, 260, 300, 340);
        touch(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 260, 300, 340);
        touch(down, MotionEvent.ACTION_UP, 300, 260);
        assertSame(image, layout.getSelectElement());
        assertEquals(2, image.getScale(), 0.01);
        assertEquals(90, image.getBean().getAngle(), 0.01);
        assertEquals(300, image.centerX, 0.01);
    }

    // A drag, a handle turn and a pinch are each one undo step of the element as it was; a plain tap is none.
    @Test
    public void eachGestureIsOneUndoStep() {
        LogoElement logo = logo(1, 100, 100);
        layout.addElementWithAnimation(logo);
        idle(1000);
        gesture(100, 100);
        // The one record is the add; the tap itself adds none.
        assertEquals(1, layout.undoStack.size());
        gesture(100, 100, 140, 130);
        assertEquals(2, layout.undoStack.size());
        // Undo restores the element as it was before the drag, both coordinates included.
        layout.undo();
        assertEquals(100, logo.centerX, 0.01);
        assertEquals(100, logo.getBean().getCenter_y(), 0.01);
        layout.redo();
        assertEquals(140, logo.centerX, 0.01);

        // Handle 1 now sits at (140, 130) + (50, 50); moving it 50 px further along the diagonal
        // doubles its distance from the centre and scales the logo to 2 with no turn.
        gesture(190, 180, 190, 180, 240, 230);
        assertEquals(3, layout.undoStack.size());
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, 130, 130);
        // The pinch goes from 20 px apart to 40 px apart and ends with ACTION_UP without an
        // ACTION_POINTER_UP, and it still counts as one record.
        touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 130, 130, 150, 130);
        touch(down, MotionEvent.ACTION_MOVE, 120, 130, 160, 130);
        touch(down, MotionEvent.ACTION_UP, 120, 130);
        assertEquals(4, layout.undoStack.size());
        layout.undo();
        // Two undos take back the pinch and then the handle scale, leaving scale 1.
        layout.undo();
        assertEquals(1, logo.getScale(), 0.01);
    }

    // A new text's frame takes the text's laid-out size, for a second text added at once too.
    @Test
    public void aNewTextsFrameSurroundsIt() {
        // The second text is added while the first is still selected, and its frame must still be
        // measured from its own laid-out size.
        for (TextElement text : List.of(text(1, 200, 100), text(2, 200, 300))) {
            layout.addElementWithAnimation(text);
            idle(1000);
            assertTrue(text.height > 20);
            // Frame size = text size + padding on each side.
            assertEquals(text.height + 2 * layout.padding, layout.decorationView.stickerHeight, 1);
            assertEquals(text.width + 2 * layout.padding, layout.decorationView.stickerWidth, 1);
        }
    }

    // The edit dialog shows the text; the new text is kept, with one undo record, when it closes.
    @Test
    public void editsTheTextInItsDialog() {
        TextElement text = text(1, 200, 100);
        layout.addElementWithAnimation(text);
        idle(1000);
        text.showTextEditDialog();
        idle(1000);
        // The edit dialog is the activity's only fragment, so it sits at index 0.
        NiceDialog dialog = (NiceDialog) activity.getSupportFragmentManager().getFragments().get(0);
        EditText edit = dialog.getDialog().findViewById(R.id.vEdit);
        assertEquals("Logo", edit.getText().toString());
        edit.setText("Brand");
        // Typing updates the shown text at once, but the bean takes the new text only when vSure
        // closes the dialog.
        assertEquals("Brand", text.textView.getText().toString());
        dialog.getDialog().findViewById(R.id.vSure).performClick();
        idle(1000);
        assertEquals("Brand", text.getBean().getText());
        // The edit is a single undo record, so one undo brings the shown text back to Logo.
        layout.undo();
        assertEquals("Logo", text.textView.getText().toString());
    }

    // Undo and redo of each record kind, and the event 8 states they post.
    @Test
    public void undoesAndRedoesEachKindOfRecord() {
        LogoElement logo = logo(1, 100, 100);
        layout.addElementWithAnimation(logo);
        // The add and the tint each post 0 and then 3 on code 8.
        logo.setColorTint(Color.RED, true);
        assertEquals(List.of(0, 3, 0, 3), states);
        states.clear();

        // undo returns true because a record remains after it; the tint is taken back and the
        // bean's colour returns to what bean() set.
        assertTrue(layout.undo());
        assertEquals("", logo.getBean().getColor());
        // redo returns false because no redo record remains after it. The red tint is back, and
        // the undo and the redo together posted 1 and then 0.
        assertFalse(layout.redo());
        assertEquals("#FF0000", logo.getBean().getColor());
        assertEquals(List.of(1, 0), states);

        // Colour 0 clears the tint, through undo and redo too.
        logo.setColorTint(0, true);
        assertEquals("", logo.getBean().getColor());
        layout.undo();
        layout.redo();
        // Undo then redo of the clearing tint must end cleared again, with the view's red field at
        // -1; the next undo puts the red tint back.
        assertEquals(-1, logo.logoView.red);
        layout.undo();

        // The undo stack now holds the add and then the tint. Undoing the tint returns true;
        // undoing the add returns false and empties the canvas. Redo re-adds the logo and returns
        // true, because the tint records still wait on the redo stack.
        assertTrue(layout.undo());
        assertFalse(layout.undo());
        assertTrue(layout.getElementList().isEmpty());
        assertTrue(layout.redo());
        assertEquals(List.of(logo), layout.getElementList());

        states.clear();
        // This is the layout's own two-argument onElementRemoved, not the listener method below;
        // the removal is recorded, so undo brings the logo back and selects it.
        layout.onElementRemoved(logo, true);
        assertTrue(layout.getElementList().isEmpty());
        layout.undo();
        assertEquals(List.of(logo), layout.getElementList());
        assertSame(logo, layout.getSelectElement());
        layout.redo();
        assertTrue(layout.getElementList().isEmpty());
        // The removal posts 0 and then 3, and the undo and the redo together post 1 and then 0.
        assertEquals(List.of(0, 3, 1, 0), states);

        ConfigBean.ViewsBean backdrop = bean(9, 0, 0);
        // The undo and the redo of a kind 3 record are heard as code 5 messages "undo" and "redo";
        // the redo one carries the backdrop bean with id 9.
        layout.pushUndoBean(3, backdrop, true);
        layout.undo();
        layout.pushRedoBean(3, backdrop);
        layout.redo();
        assertEquals("undo", background.get(0).getMessage());
        assertEquals("redo", background.get(1).getMessage());
        assertEquals(9, ((ConfigBean.ViewsBean) background.get(1).getData()).getId());

        states.clear();
        // Clearing both histories posts 2 and then 3 in all.
        layout.clearUndoHistory();
        layout.clearRedoHistory();
        assertEquals(List.of(2, 3), states);
    }

    /**
     * Turns beans into one string of id@x,y, scale, angle and a flipped mark, in list order, so a
     * single equality check compares positions, transforms, mirroring and order together.
     */
    static String describe(List<ConfigBean.ViewsBean> beans) {
        StringBuilder text = new StringBuilder();
        for (ConfigBean.ViewsBean b : beans) {
            text.append(b.getId()).append('@').append(b.getCenter_x()).append(',').append(b.getCenter_y())
                    .append(" x").append(b.getScale()).append(" r").append(b.getAngle())
                    .append(b.isOverturnTransform() ? " flipped;" : ";");
        }
        return text.toString();
    }

    // Snapshot without the frame, mirror, layer order, copy of a moved logo, getAllBeans round trip. The logo
    // (blue triangle below its diagonal) lies over the green image, both 100x100 around (100, 100).
    @Test
    public void snapshotsMirrorsReordersCopiesAndRoundTrips() throws Exception {
        ImageElement image = image(1, 100, 100);
        LogoElement logo = logo(2, 100, 100);
        layout.addElement(image);
        layout.addElementWithAnimation(logo);
        idle(1000);
        Bitmap screen = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(screen));
        // layout.draw includes the selection frame, so (45, 45), near the logo's top-left corner,
        // shows the frame's colour instead of white.
        assertEquals(0xFFE53935, screen.getPixel(45, 45));
        // A 200 x 200 snapshot halves everything and leaves the frame out. (32, 55) is canvas (64,
        // 110), on the logo's blue half; (67, 55) is (134, 110), where the green image shows; (22,
        // 22) is (44, 44), which is plain white.
        Bitmap half = layout.createSnapshot(200, 200);
        assertEquals(LOGO, half.getPixel(32, 55));
        assertEquals(Color.GREEN, half.getPixel(67, 55));
        assertEquals(Color.WHITE, half.getPixel(22, 22));

        // Mirroring swaps the halves: at full size the green is now at x 65 and the logo's colour
        // at x 135.
        logo.setOverturn(true, true);
        idle(50);
        Bitmap mirrored = layout.createSnapshot(400, 400);
        assertEquals(Color.GREEN, mirrored.getPixel(65, 110));
        assertEquals(LOGO, mirrored.getPixel(135, 110));
        assertTrue(logo.getBean().isOverturnTransform());

        // Index 0 is drawn on top: moving the logo from 0 to 1 puts the image over it, so (135,
        // 110) turns green.
        layout.moveElementTo(0, 1);
        assertEquals(List.of(image, logo), layout.getElementList());
        assertEquals(1, logo.index);
        assertEquals(Color.GREEN, layout.createSnapshot(400, 400).getPixel(135, 110));

        // With the image on top, a drag from the centre picks the image and moves it to (130,
        // 130). A drag from (60, 60), which now lies outside the image, picks the logo and moves
        // it to (120, 120).
        gesture(100, 100, 130, 130);
        assertSame(image, layout.getSelectElement());
        gesture(60, 60, 80, 80);
        assertSame(logo, layout.getSelectElement());
        // A clone of the selected logo's bean, given a new id and shifted by 10 px, becomes a
        // second logo at (130, 130); as the newest element it goes to the front of the list.
        ConfigBean.ViewsBean copy = layout.getSelectElement().getBean().clone();
        copy.setId(3);
        copy.setCenter_x(copy.getCenter_x() + 10);
        copy.setCenter_y(copy.getCenter_y() + 10);
        LogoElement second = new LogoElement(activity, copy);
        layout.addElementWithAnimation(second);
        assertEquals(130, second.centerX, 0.01);
        assertSame(second, layout.getElementList().get(0));

        // getAllBeans lists the bottom element first, the reverse of the element list 3, 1, 2; the
        // clone keeps the flip.
        List<ConfigBean.ViewsBean> beans = layout.getAllBeans();
        assertEquals("2@120.0,120.0 x1.0 r0.0 flipped;1@130.0,130.0 x1.0 r0.0;3@130.0,130.0 x1.0 r0.0 flipped;",
                describe(beans));
        DecorationElementLayout again = new DecorationElementLayout(activity);
        // Adding the beans in that order to a fresh layout rebuilds the same stacking, so both
        // descriptions match.
        for (ConfigBean.ViewsBean b : beans) {
            again.addElement(b.getLogo_name().endsWith(".svg") ? new LogoElement(activity, b) : new ImageElement(b.getLogo_name(), b));
        }
        assertEquals(describe(beans), describe(again.getAllBeans()));
    }

    /**
     * Stores the exported path on success. On failure it records whether the call came on the main
     * thread, so a test can require failures to be reported there.
     */
    static app.image.ResultCallback callback(String[] result) {
        return new app.image.ResultCallback() {
            @Override
            public void onSuccess(String imageFilePath) {
                result[0] = imageFilePath;
            }

            @Override
            public void onFailure() {
                result[0] = Looper.myLooper() == Looper.getMainLooper() ? "failed" : "failed off the main thread";
            }
        };
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each time so that
     * results posted to it are delivered. It stops as soon as result[0] is set and leaves it null
     * on a timeout.
     */
    static void await(String[] result) throws InterruptedException {
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            idle(0);
        }
    }

    // Exports: a PNG through MediaStore (a small provider stands in for the gallery) and a one-page PDF.
    @Test
    @Config(shadows = Pdf.class)
    public void exportsAPngThroughMediaStoreAndAOnePagePdf() throws Exception {
        // The utilcode Utils are initialised with the application before the export code runs.
        com.blankj.utilcode.util.Utils.init(activity.getApplication());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // MediaStore URIs use the authority media, so registering Gallery under it sends the
        // export's inserts, file opens and queries to Gallery.
        Robolectric.setupContentProvider(Gallery.class, "media");
        layout.addElement(logo(1, 100, 100));
        idle(1000);
        String[] png = new String[1];
        layout.exportImage(200, 200, "logo.png", callback(png));
        await(png);
        Bitmap saved = BitmapFactory.decodeFile(png[0]);
        assertEquals(200, saved.getWidth());
        // The 200 x 200 export matches the half-size snapshot: (32, 55) lies on the logo.
        assertEquals(LOGO, saved.getPixel(32, 55));

        String[] pdf = new String[1];
        layout.exportPdf("logo.pdf", callback(pdf));
        await(pdf);
        // The file's content comes from the Pdf shadow, whose header starts with %PDF.
        assertTrue(new String(Files.readAllBytes(new File(pdf[0]).toPath())).startsWith("%PDF"));
        assertEquals(1, Pdf.pages.size());
        // The page has the canvas's 400 px width and shows the logo at (65, 110), unscaled.
        assertEquals(400, Pdf.pages.get(0).getWidth());
        assertEquals(LOGO, Pdf.pages.get(0).getPixel(65, 110));
    }

    // A preview that can't be written (its folder is a file) is told as a failure, on the main thread.
    @Test
    public void aPreviewThatCannotBeSavedFailsOnTheMainThread() throws Exception {
        // A plain file named file sits where the output folder would go, so writing the preview
        // there has to fail.
        File folder = new File(activity.getCacheDir(), "file");
        assertTrue(folder.createNewFile());
        String[] preview = new String[1];
        layout.savePreviewImage(folder.getPath(), callback(preview));
        await(preview);
        assertEquals("failed", preview[0]);
    }

    // A reloaded tinted image keeps its stored transparency; a frame that follows a logo keeps one delete and
    // one scale handle.
    @Test
    public void reloadKeepsFiltersAndTheFrameOneSetOfHandles() throws Exception {
        ImageElement image = image(1, 100, 100);
        // The tint and the half alpha are set on the bean before the element is added, as a
        // reloaded design would have them.
        image.getBean().setColor("#FF0000");
        image.getBean().setAlpha(0.5f);
        layout.addElement(image);
        LogoElement logo = logo(2, 300, 300);
        layout.addElementWithAnimation(logo);
        idle(1000);
        int pixel = layout.createSnapshot(400, 400).getPixel(100, 100);
        assertEquals(255, Color.red(pixel));
        // The green image tinted red at half alpha over white comes out with red 255 and green
        // about 128, so the stored alpha took effect along with the tint.
        assertEquals(128, Color.green(pixel), 2);

        gesture(300, 300, 320, 320);
        DecorationView frame = layout.decorationView;
        // After the frame follows the dragged logo, its corner handles are exactly one delete
        // handle and one scale handle, in that order.
        assertEquals(List.of(frame.deleteHandle, frame.scaleHandle), frame.cornerHandles);
    }

    /**
     * A minimal MediaStore provider for the export test. insert only remembers a file in the cache
     * named by DISPLAY_NAME and returns uri/1; openFile opens that file in the requested mode; and
     * query answers every request with one row whose DATA column is that file's path.
     */
    public static class Gallery extends ContentProvider {
        File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert has to come before openFile or query, because both of them use this file.
            file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Robolectric has no PDF engine: pages are drawn into bitmaps and the file names their count.
    @Implements(PdfDocument.class)
    public static class Pdf {
        /**
         * The bitmap of each started page, in order; it is static so the test can read the pages
         * after the export.
         */
        static final List<Bitmap> pages = new ArrayList<>();

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
            // The page bitmap matches the PageInfo size. A real Page is built around a Canvas on
            // that bitmap through its constructor taking the canvas and the info, so whatever the
            // exporter draws on the page lands in the bitmap.
            Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
            pages.add(page);
            return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                    ReflectionHelpers.ClassParameter.from(Canvas.class, new Canvas(page)),
                    ReflectionHelpers.ClassParameter.from(PdfDocument.PageInfo.class, info));
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        /**
         * Writes a short text header naming the page count, which is enough for the %PDF check.
         */
        @Implementation
        protected void writeTo(OutputStream out) throws IOException {
            out.write(("%PDF-1.4 pages " + pages.size()).getBytes());
        }
    }

    /**
     * Each listener callback appends a fixed name to calls; the touch tests compare those names
     * and their order.
     */
    @Override
    public void onBlankTap(ElementItem element) {
        calls.add("blank");
    }

    @Override
    public void onElementFocused(ElementItem element) {
        calls.add("focused");
    }

    @Override
    public void onElementDoubleClick(ElementItem element) {
        calls.add("double");
    }

    @Override
    public void onElementAdded(ElementItem element) {
        calls.add("added");
    }

    @Override
    public void onElementRemoved(ElementItem element) {
        calls.add("removed");
    }

    @Override
    public void onElementDragStart(ElementItem element) {
        calls.add("drag");
    }

    @Override
    public void onSelectionCleared() {
        calls.add("cleared");
    }

    @Override
    public void onTransforming(ElementItem element) {
        calls.add("transforming");
    }

    @Override
    public void onMoving(ElementItem element) {
        calls.add("moving");
    }

    @Override
    public void onTransformEnd(ElementItem element) {
        calls.add("transformEnd");
    }

    @Override
    public void onTransformStart(ElementItem element) {
        calls.add("transformStart");
    }

    @Override
    public void onMoveEnd(ElementItem element) {
        calls.add("moveEnd");
    }

    @Override
    public void onMoveStart(ElementItem element) {
        calls.add("moveStart");
    }
}
