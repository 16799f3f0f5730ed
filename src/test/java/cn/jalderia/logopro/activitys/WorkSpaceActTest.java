/*
 * Drives the logo editor activity under Robolectric with native graphics. Each test opens
 * WorkSpaceAct in one of three ways: blank, with a logo posted over EventBus, or from a template
 * copied out of stubs/backend/data/templates and parsed through MaterialLoader. It then acts
 * through dispatched touch events and the activity's HostCallback methods. The static helpers
 * (idle, tap, touch, dialog, await, clickText, save) advance the main looper by virtual time, so
 * posted work and dialog fragments settle before each assertion. reset runs before and after every
 * test, and tests that need a server point HttpClient at a BackendServer through a system property
 * and clear it in finally.
 */
package cn.jalderia.logopro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.umeng.socialize.PlatformConfig;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.integration.DelayTimer;
import app.integration.MaterialLoader;
import backend.BackendServer;
import callback.HostCallback;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.widget.LoadingDialog;
import cn.jalderia.element.DecorationElementLayoutTest;
import cn.jalderia.element.childs.LogoElement;
import cn.jalderia.element.childs.TextElement;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.fragments.ColorFt;
import cn.jalderia.logopro.fragments.ToolTextFt;
import cn.jalderia.logopro.view.SaveLogoDialog;
import http.HttpClient;
import listener.MaterialCallback;
import model.ElementItem;
import config.ConfigHelper;

/**
 * Native graphics mode gives Bitmaps real pixels, which the snapshot colour check and the decoded
 * PNG width below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkSpaceActTest {

    // FileProvider keeps each authority's roots in a static cache, which would outlive this test's data folder.
    @Before
    @After
    public void reset() {
        // Cancels any task still pending on the shared DelayTimer singleton, so it cannot fire
        // during another test.
        DelayTimer.getInstance().cancelTask();
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Runs every message and delayed runnable due on the main looper within millis of virtual
     * time; no real time passes.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void tap(RecyclerView list, int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls first and the 500 ms idle lets layout run.
        list.scrollToPosition(position);
        idle(500);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // A viewId of 0 taps the whole row; any other id taps that child of the row.
        touch(viewId == 0 ? row : row.findViewById(viewId));
    }

    // A finger's tap at the view's centre, dispatched from its window's root as a touch screen does.
    public static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre in window coordinates: a view at (100, 40) sized 60 by 20 gives (130, 50).
        // Because the event enters at the root, hit-testing picks whichever view is on top there.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Both events share the down time, which makes them one gesture; the up's event time is 50
        // ms later.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // View.onTouchEvent posts the click rather than running it, so the idle lets the click and
        // whatever it starts run before the caller checks.
        idle(500);
    }

    /**
     * Returns the first DialogFragment among the manager's added fragments, in their order, or
     * null when none is there; child managers are not searched.
     */
    public static DialogFragment dialog(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof DialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    public static WorkSpaceAct open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), WorkSpaceAct.class));
    }

    static WorkSpaceAct open(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and the idle lets
        // post-layout work finish.
        WorkSpaceAct act = Robolectric.buildActivity(WorkSpaceAct.class, intent).setup().get();
        idle(500);
        return act;
    }

    // A template from the backend's data, unpacked where MaterialLoader puts it and read by its loadConfig.
    static WorkSpaceAct openTemplate(String zipName, int isFree) throws Exception {
        // A plain FragmentActivity serves as the context and host for MaterialLoader, separate
        // from the editor opened at the end.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String dir = LogoFileUtils.getLogosDir(host) + zipName;
        // The template folder is copied into the app's logos folder under its zip name, which is
        // the directory loadConfig is given.
        LogoFileUtils.copyFolder(new File("stubs/backend/data/templates/" + zipName).getAbsolutePath(), dir);
        MainBean.DataBean.MaterialsBean material = new MainBean.DataBean.MaterialsBean();
        material.setId(zipName);
        material.setZip_name(zipName);
        material.setWidth(600);
        material.setHeight(600);
        // The material matches the folder: id and zip name both equal it, the canvas is 600 by
        // 600, and is_free is as passed (1 for logo_1001, 0 for the paid logo_1002 in these
        // tests).
        material.setIs_free(isFree);
        // A one-slot array lets the anonymous callback hand out its result; onFailed leaves it
        // null, so the await below fails the test.
        ConfigBean[] config = new ConfigBean[1];
        MaterialLoader.attach(host).loadConfig(dir, material, new MaterialCallback() {
            @Override
            public void onLoaded(ConfigBean c) {
                config[0] = c;
            }

            @Override
            public void onFailed() {
            }
        });
        await(() -> config[0] != null);
        // The material and the parsed config travel as the "data" and "bean" extras, the same keys
        // the home page's editor intents carry.
        return open(new Intent(host, WorkSpaceAct.class).putExtra("data", material).putExtra("bean", config[0]));
    }

    // A blank logo; "+文字" adds a text and opens its editor; the edit is one undo step; copy.
    @Test
    public void blankLogoAddEditUndoRedoCopy() {
        WorkSpaceAct act = open();
        // Alpha 0.4 marks an empty history; it becomes 1 once adding the text records a step.
        assertEquals(0.4f, act.undoButton.getAlpha(), 0);
        // The text tool panel is a child of toolFragment, found by its tag; tapping its first
        // row's container adds a text element, selects it and shows its edit dialog.
        ToolTextFt texts = (ToolTextFt) act.toolFragment.getChildFragmentManager().findFragmentByTag("ToolTextFt");
        tap(texts.recyclerView, 0, R.id.vContainer);
        ElementItem text = act.getSelectedElement();
        assertTrue(text instanceof TextElement);
        assertEquals(1, act.layerAdapter.getData().size());
        assertEquals(1f, act.undoButton.getAlpha(), 0);
        // The edit dialog is the only DialogFragment in the activity's manager at this point.
        DialogFragment editor = dialog(act.getSupportFragmentManager());
        ((EditText) editor.getDialog().findViewById(R.id.vEdit)).setText("咖啡馆");
        editor.getDialog().findViewById(R.id.vSure).performClick();
        idle(500);
        assertEquals("咖啡馆", text.getBean().getText());

        touch(act.findViewById(R.id.vUndo));
        idle(500);
        // After undo, the text is read from the layout's current beans rather than from the
        // element object held above.
        assertEquals("点击修改文字", act.elementLayout.getAllBeans().get(0).getText());
        touch(act.findViewById(R.id.vRedo));
        idle(500);
        assertEquals("咖啡馆", act.elementLayout.getAllBeans().get(0).getText());

        // The frame's scale handle turns and scales the text through the screen's listener.
        View frame = act.elementLayout.decorationView;
        int[] f = new int[2], l = new int[2];
        frame.getLocationInWindow(f);
        act.elementLayout.getLocationInWindow(l);
        // The handle's bounds are in the frame's own coordinates, so the frame's window offset
        // from elementLayout is added to land in elementLayout's space.
        float hx = f[0] - l[0] + act.elementLayout.decorationView.scaleHandle.bounds.exactCenterX();
        float hy = f[1] - l[1] + act.elementLayout.decorationView.scaleHandle.bounds.exactCenterY();
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The down and the first move sit on the handle; the second move and the up are 60 px
            // right and down, dragging the handle away from the centre.
            float d = i < 2 ? 0 : 60;
            act.elementLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), actions[i], hx + d, hy + d, 0));
        }
        // Dragging the handle outward must enlarge the text by more than 10%.
        assertTrue(text.getScale() > 1.1f);

        float x = act.getSelectedElement().getBean().getCenter_x();
        touch(act.findViewById(R.id.vCopy));
        idle(500);
        assertEquals(2, act.elementLayout.getElementList().size());
        // Copy adds a duplicate 10 px to the right of the source, and the new element is first in
        // the element list.
        assertEquals(x + 10, act.elementLayout.getElementList().get(0).getBean().getCenter_x(), 0.01);
    }

    // A template's logo, text and background colour; a layer row selects, mirror flips the logo; drag reorders.
    @Test
    public void templateMirrorAndLayers() throws Exception {
        WorkSpaceAct act = openTemplate("logo_1001", 1);
        List<ElementItem> elements = act.elementLayout.getElementList();
        // logo_1001 holds two elements and gives the canvas a ColorDrawable background of
        // 0xFFFFF3E0.
        assertEquals(2, elements.size());
        assertEquals(0xFFFFF3E0, ((ColorDrawable) act.elementLayout.getBackground()).getColor());
        touch(act.findViewById(R.id.vEditLayer));
        assertEquals(View.VISIBLE, act.layerRecycler.getVisibility());
        idle(500);
        // A layer row of type 1 is the logo, so the logo's row is whichever of the two has that
        // type.
        int logoRow = act.layerAdapter.getData().get(0).getType() == 1 ? 0 : 1;
        tap(act.layerRecycler, logoRow, 0);
        assertTrue(act.getSelectedElement() instanceof LogoElement);
        touch(act.findViewById(R.id.vReversal));
        assertTrue(act.getSelectedElement().getBean().isOverturnTransform());

        // The layer rows and the element list share an order, so dragging the first row below the
        // second must move this element to index 1.
        ElementItem top = elements.get(0);
        long down = SystemClock.uptimeMillis();
        act.layerRecycler.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // The second of idle with the finger down lets a long press register before any move
        // arrives.
        idle(1000);
        // Thirteen moves of 10 px, from y 30 to 150, each followed by 20 ms of idle so the drag
        // can follow and swap rows.
        for (int y = 30; y <= 150; y += 10) {
            act.layerRecycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20, y, 0));
            idle(20);
        }
        act.layerRecycler.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 150, 0));
        idle(1000);
        assertSame(top, elements.get(1));
    }

    // A template opens at the places it gives within the canvas the editor keeps, its logo in its own
    // colour; a drag alone is an undo step, so leaving saves the work.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void templateOpensInPlaceAndADragAloneIsSaved() throws Exception {
        WorkSpaceAct act = openTemplate("logo_1001", 1);
        View canvas = act.elementLayout;
        // The canvas keeps a square of its smaller side, centred vertically. For a 720 by 1000 px
        // canvas, side is 720 and top is 140.
        float side = Math.min(canvas.getWidth(), canvas.getHeight()), top = (canvas.getHeight() - side) / 2;
        List<ElementItem> elements = act.elementLayout.getElementList();
        // Whichever element is the LogoElement is the logo; indexOf(logo) ^ 1 turns 0 into 1 and 1
        // into 0 to pick the text.
        ElementItem logo = elements.get(elements.get(0) instanceof LogoElement ? 0 : 1), text = elements.get(elements.indexOf(logo) ^ 1);
        // Positions are fractions of the square, within a pixel: with the 720 px example, the logo
        // centre is at 140 + 288 = 428 and the text centre at 140 + 576 = 716.
        assertEquals(top + 0.4f * side, logo.centerY, 1);
        assertEquals(top + 0.8f * side, text.centerY, 1);
        Bitmap shot = act.elementLayout.createSnapshot(canvas.getWidth(), canvas.getHeight());
        // The snapshot must show the template's logo colour 0xFFE53935 at the logo's centre.
        assertEquals(0xFFE53935, shot.getPixel((int) logo.centerX, (int) logo.centerY));

        long down = SystemClock.uptimeMillis();
        float x = text.centerX, y = text.centerY;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            float d = i == 0 ? 0 : 1;
            // A down at the text's centre, then a move and an up 40 px right and 30 px down, 50 ms
            // apart, drag the text with no other edit.
            canvas.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, actions[i], x + 40 * d, y + 30 * d, 0));
        }
        assertEquals(x + 40, text.centerX, 0.01);
        idle(500);
        // After the idle, a fully opaque undo button shows the drag alone was recorded as a step.
        assertEquals(1f, act.undoButton.getAlpha(), 0);
        // Back with a recorded step saves the work before finishing, so await polls until the
        // activity is finishing.
        act.onBackPressed();
        await(act::isFinishing);
        assertEquals("已保存到作品", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls up to 100 times: 50 ms of real sleep lets background threads run and 100 ms of looper
     * time runs posted work, at most about 5 s real and 10 s virtual. It then asserts, so a
     * timeout fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
        assertTrue(done.getAsBoolean());
    }

    // As the panels call the host: text colour and stroke width with undo; with nothing selected a
    // colour, none, a cropped photo and an image become the background, undone through event 5; Back closes a panel.
    @Test
    public void panelChangesReachTheCanvasWithUndo() throws Exception {
        WorkSpaceAct act = open();
        // The activity is driven through HostCallback, the interface the tool panels call, so
        // these calls act as panel changes.
        HostCallback host = act;
        ToolTextFt texts = (ToolTextFt) act.toolFragment.getChildFragmentManager().findFragmentByTag("ToolTextFt");
        tap(texts.recyclerView, 0, R.id.vContainer);
        // The text's edit dialog is dismissed unedited so only the panel changes below are made.
        dialog(act.getSupportFragmentManager()).dismiss();
        ConfigBean.ViewsBean text = act.getSelectedElement().getBean();
        host.onColorChanged(Color.RED, 0, true);
        // With the text selected, the colour goes to the text, and attribute 5 with value 50 lands
        // as a stroke size of 0.5.
        host.onAttrChanged(5, 50, true);
        assertEquals(0.5f, text.getTextStrokeSize(), 0);
        touch(act.findViewById(R.id.vUndo));
        idle(500);
        assertEquals(0f, act.elementLayout.getAllBeans().get(0).getTextStrokeSize(), 0);
        // One undo takes back only the stroke change: the stroke returns to 0 while the text keeps
        // red, stored as #FF0000.
        assertEquals("#FF0000", act.elementLayout.getAllBeans().get(0).getColor());

        // A blank tap with a null event clears the selection, so the next colour change goes to
        // the background.
        act.onBlankTap(null);
        host.onColorChanged(Color.GREEN, 0, true);
        assertEquals(Color.GREEN, ((ColorDrawable) act.elementLayout.getBackground()).getColor());
        host.onBackgroundChanged(0, "", true);
        // Background type 0 with an empty name leaves a ColorDrawable of colour 0, which is
        // transparent.
        assertEquals(0, ((ColorDrawable) act.elementLayout.getBackground()).getColor());
        touch(act.findViewById(R.id.vUndo));
        idle(500);
        assertEquals(Color.GREEN, ((ColorDrawable) act.elementLayout.getBackground()).getColor());

        host.onCropResult(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // The cropped bitmap is written as crop_photo.jpg in the config's local folder, and that
        // path becomes the current view's background name.
        String photo = act.config.getFileLocalPath() + "/crop_photo.jpg";
        assertTrue(new File(photo).exists());
        assertEquals(photo, act.currentView.getBg_name());
        // Clearing the image first means the drawable await sees can only come from loading the
        // photo as background type 2.
        act.bgImage.setImageDrawable(null);
        host.onBackgroundChanged(2, photo, true);
        await(() -> act.bgImage.getDrawable() != null);
        assertEquals(2, act.currentView.getBg_type());

        host.addFragment(ColorFt.newInstance(1));
        // Back with a panel fragment on the back stack pops that fragment instead of leaving the
        // editor.
        act.onBackPressed();
        idle(500);
        assertEquals(0, act.fragmentManager.getBackStackEntryCount());
        assertFalse(act.isFinishing());
    }

    public static WorkSpaceAct withLogo() {
        WorkSpaceAct act = open();
        // Event code 18 carries an SVG asset path; the editor adds it as a logo element and
        // selects it.
        EventBus.getDefault().post(new EventMessage(18, "", "graphics/element_graphics0.svg"));
        idle(500);
        assertTrue(act.getSelectedElement() instanceof LogoElement);
        return act;
    }

    // A change schedules the draft, which reopens with its logo; leaving it unchanged clears it.
    @Test
    public void draftSavedReopenedThenClearedOnLeave() throws Exception {
        WorkSpaceAct act = withLogo();
        // The draft is written later rather than at once, so await polls until a material appears
        // under the temp-data key.
        await(() -> ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA", null) != null);
        MainBean.DataBean.MaterialsBean draft = ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA", null);
        assertEquals(act.material.getId(), draft.getId());
        String tempDir = LogoFileUtils.getTempLogoDir(act);
        // The draft keeps the editor's material id, and its config.json sits in the temp logo
        // folder.
        assertTrue(new File(tempDir, "config.json").exists());

        // Both storage permissions are granted so loadWithStoragePermission goes straight to
        // loading the draft.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent[] reopen = new Intent[1];
        MaterialLoader.attach(act).loadWithStoragePermission(draft, new MaterialCallback() {
            @Override
            public void onLoaded(ConfigBean config) {
                // The callback builds the same intent the home page would, with the draft as
                // "data" and the parsed config as "bean".
                reopen[0] = new Intent(act, WorkSpaceAct.class).putExtra("data", draft).putExtra("bean", config);
            }

            @Override
            public void onFailed() {
            }
        });
        idle(500);
        WorkSpaceAct again = open(reopen[0]);
        assertTrue(again.elementLayout.getElementList().get(0) instanceof LogoElement);
        // Leaving the reopened draft without a change finishes at once, removes the temp-data key
        // and deletes the temp folder.
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA", null));
        assertFalse(new File(tempDir).exists());
    }

    // Leaving with a change saves into My works.
    @Test
    public void leaveWithChangesSavesToWorks() throws Exception {
        WorkSpaceAct act = withLogo();
        act.onBackPressed();
        await(act::isFinishing);
        assertEquals("已保存到作品", ShadowToast.getTextOfLatestToast());
        // The new work is first in the stored works list, and its folder, named by the zip name,
        // holds config.json and the preview PNG.
        List<MainBean.DataBean.MaterialsBean> works = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>());
        assertEquals(act.material.getId(), works.get(0).getId());
        String dir = LogoFileUtils.getMyLogosDir(act) + act.material.getZip_name();
        assertTrue(new File(dir, "config.json").exists());
        assertTrue(new File(dir, "previewImage.png").exists());
    }

    /**
     * Walks the tree depth first and touches every TextView whose text equals the string, so two
     * matching views would both be tapped.
     */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            touch(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    // Opens the save dialog from the top bar and taps one of its rows.
    static void save(WorkSpaceAct act, int row) {
        clickText(act.getWindow().getDecorView(), "保存");
        idle(500);
        DialogFragment dialog = dialog(act.getSupportFragmentManager());
        assertTrue(dialog instanceof SaveLogoDialog);
        // The tap lands on each row's vExport view, not on the row itself.
        tap(dialog.getDialog().findViewById(R.id.recyclerView), row, R.id.vExport);
    }

    static void storage(WorkSpaceAct act) {
        // Saving needs the write permission and a mounted external storage state, both set on
        // Robolectric's shadows.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    // Save to works writes the work, exports the one-page PDF, offers Share and shows the result.
    @Test
    @Config(shadows = DecorationElementLayoutTest.Pdf.class)
    public void saveToWorksExportsPdfAndShares() throws Exception {
        WorkSpaceAct act = withLogo();
        storage(act);
        save(act, 0);
        ShadowActivity shadow = shadowOf(act);
        // Sharing starts a chooser; the wrapped intent in EXTRA_INTENT carries the PDF's URI as
        // EXTRA_STREAM.
        await(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri pdf = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(pdf.getPath().endsWith("矢量图logo.pdf"));
        // The result dialog's text names the same PDF file.
        TextView result = dialog(act.getSupportFragmentManager()).getDialog().findViewById(R.id.vTextView);
        assertTrue(result.getText().toString().contains("矢量图logo.pdf"));
        List<MainBean.DataBean.MaterialsBean> works = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<>());
        assertEquals(act.material.getId(), works.get(0).getId());
    }

    // The album gets a PNG of the chosen width through MediaStore; the VIP-only width asks a non-VIP user to pay.
    @Test
    public void saveToAlbumWritesPngAndLockedSizeOpensVip() throws Exception {
        WorkSpaceAct act = withLogo();
        storage(act);
        // Registers the Gallery provider under the media authority, so MediaStore inserts reach
        // it.
        Robolectric.setupContentProvider(DecorationElementLayoutTest.Gallery.class, "media");
        save(act, 1);
        await(() -> "已导出到相册".equals(ShadowToast.getTextOfLatestToast()));
        // The PNG is read back from the cache folder and decoded to check that its width is the
        // first entry of SaveLogoDialog.ALBUM_WIDTHS.
        File[] pngs = act.getCacheDir().listFiles((d, name) -> name.endsWith(".png"));
        assertEquals(SaveLogoDialog.ALBUM_WIDTHS[0], BitmapFactory.decodeFile(pngs[0].getPath()).getWidth());
        TextView result = dialog(act.getSupportFragmentManager()).getDialog().findViewById(R.id.vTextView);
        assertEquals("LOGO已保存到相册", result.getText().toString());
        // The result dialog is confirmed so that dialog() finds the new save dialog on the next
        // save rather than this one.
        result.getRootView().findViewById(R.id.vSure).performClick();
        idle(500);

        save(act, 2);
        // For a non-VIP user, row 2 starts VipActivity instead of exporting.
        assertEquals(VipActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    // Saving again after a draft keeps the template's own files in the work.
    @Test
    public void savingAgainAfterADraftKeepsTheTemplateFiles() throws Exception {
        WorkSpaceAct act = openTemplate("logo_1001", 1);
        storage(act);
        Robolectric.setupContentProvider(DecorationElementLayoutTest.Gallery.class, "media");
        for (int i = 0; i < 2; i++) {
            // Resetting toasts makes await wait for this round's toast rather than pass on the
            // previous round's.
            ShadowToast.reset();
            act.saveTempData();
            save(act, 1);
            await(() -> "已导出到相册".equals(ShadowToast.getTextOfLatestToast()));
            dialog(act.getSupportFragmentManager()).dismiss();
            idle(500);
        }
        // After two rounds the work folder under the template's name still holds the template's
        // logo.svg.
        assertTrue(new File(LogoFileUtils.getMyLogosDir(act) + "logo_1001", "logo.svg").exists());
    }

    // A paid template for a signed-in non-VIP user: secure window, locked canvas, copy/mirror refused;
    // save and the cover's Alipay button place orders that the billing stand-ins leave unpaid; a paid order (event 9) unlocks.
    @Test
    public void lockedTemplateRefusesEditsAndPurchaseStaysUnpaid() throws Exception {
        BackendServer backend = new BackendServer();
        // start returns the server's address, which goes into the system property named by
        // HttpClient.SERVER_PROPERTY.
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        try {
            // App keys for the sign-in platform are set before login offers its choices.
            PlatformConfig.setWeixin("wx-app", "secret");
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            LoginUtils.getInstance(host).login("编辑页");
            // login shows a chooser dialog; clicking its first item signs in, and await waits for
            // the logged-in state.
            shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            await(LoginUtils::isLoggedIn);
            Robolectric.buildActivity(VipActivity.class).setup();
            // Opening VipActivity stores the base info under LOGO_PRO_BASE_INFO; await waits until
            // it is present.
            await(() -> ConfigHelper.get("LOGO_PRO_BASE_INFO", null) != null);

            WorkSpaceAct act = openTemplate("logo_1002", 0);
            // The paid template, opened by a signed-in non-VIP user, sets FLAG_SECURE on the
            // window, locks the layout and shows the purchase cover.
            assertTrue((act.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
            assertTrue(act.elementLayout.isLock);
            View cover = act.toolFragment.getView().findViewById(R.id.coverContainer);
            assertEquals(View.VISIBLE, cover.getVisibility());
            int logoRow = act.layerAdapter.getData().get(0).getType() == 1 ? 0 : 1;
            // The logo is selected by its layer id so that copy and mirror have a target.
            act.elementLayout.refreshElementById(act.layerAdapter.getData().get(logoRow).getId());
            touch(act.findViewById(R.id.vCopy));
            touch(act.findViewById(R.id.vReversal));
            // Both are refused: the element count stays at 2 and the logo is not flipped.
            assertEquals(2, act.elementLayout.getElementList().size());
            assertFalse(act.getSelectedElement().getBean().isOverturnTransform());

            clickText(act.getWindow().getDecorView(), "保存");
            // No save dialog; only the order request's loading dialog, until its answer arrives.
            DialogFragment shown = dialog(act.getSupportFragmentManager());
            assertTrue(shown == null || shown instanceof LoadingDialog);
            await(() -> shadowOf(act).peekNextStartedActivity() != null);
            // Saving while locked places an order whose started activity's class name ends in
            // WXPayEntryActivity.
            assertTrue(shadowOf(act).getNextStartedActivity().getComponent().getClassName().endsWith("WXPayEntryActivity"));
            touch(cover.findViewById(R.id.vAli));
            // The cover's vAli button places a second order; with nothing paid it reports a
            // failure toast, the user stays non-VIP and the cover stays up.
            await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(LoginUtils.isVip());
            assertEquals(View.VISIBLE, cover.getVisibility());

            // The order number the tool fragment holds is marked paid on the backend, and markPaid
            // must succeed; refetching member info then turns the user VIP.
            assertTrue(backend.markPaid(act.toolFragment.orderNo));
            LoginUtils.fetchMemberInfo(act);
            await(LoginUtils::isVip);
            // Becoming VIP unlocks the layout and hides the cover, and copy now works, giving
            // three elements.
            assertFalse(act.elementLayout.isLock);
            assertEquals(View.GONE, cover.getVisibility());
            touch(act.findViewById(R.id.vCopy));
            idle(500);
            assertEquals(3, act.elementLayout.getElementList().size());
        } finally {
            // Runs even when an assertion fails, so later tests do not inherit this server's
            // address.
            System.clearProperty(HttpClient.SERVER_PROPERTY);
            backend.stop();
        }
    }

    // A template whose config.json cannot be parsed fails and closes the loading dialog.
    @Test
    public void aTemplateWithABrokenConfigFailsAndClosesTheLoadingDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String dir = LogoFileUtils.getLogosDir(host) + "broken";
        new File(dir).mkdirs();
        // A config.json cut off after an open array cannot be parsed.
        LogoFileUtils.writeTextFile("{\"views\":[", dir + "/config.json");
        // The loading dialog is shown non-cancelable first so the failure path can be seen to
        // close it.
        LoadingDialogManager.getInstance().showWithCancelable(host, "模板加载中", false);
        boolean[] failed = {false};
        MaterialLoader.attach(host).loadConfig(dir, new MainBean.DataBean.MaterialsBean(), new MaterialCallback() {
            @Override
            public void onLoaded(ConfigBean c) {
            }

            @Override
            public void onFailed() {
                failed[0] = true;
            }
        });
        // No idling happens here, so onFailed has already run by the time loadConfig returns.
        assertTrue(failed[0]);
        // The manager's loadingDialog field is null once the failure closed it.
        assertNull(LoadingDialogManager.getInstance().loadingDialog);
    }

    // A stored price list that recommends no price still opens a paid template behind its cover.
    @Test
    public void paidTemplateOpensWhenNoPriceIsRecommended() throws Exception {
        String prices = "{\"vip_buy\":{\"price_config\":[{\"is_recommend\":0}]}}";
        // A price list whose only price has is_recommend 0 is stored as the base info before the
        // editor opens.
        ConfigHelper.put("LOGO_PRO_BASE_INFO", new Gson().fromJson(prices, BaseInfoBean.DataBean.class));
        WorkSpaceAct act = openTemplate("logo_1002", 0);
        assertEquals(View.VISIBLE, act.toolFragment.coverView.getVisibility());
    }
}
