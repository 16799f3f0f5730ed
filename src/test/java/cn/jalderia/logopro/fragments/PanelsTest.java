/*
 * Drives WorkSpaceAct's tool panels with real touch events against a local BackendServer, then
 * checks the selected element's bean or the canvas background after each change and after undo.
 * One server is started for the whole class, and its address is put in a system property that
 * HttpClient reads. After each test, the pending draft timer is cancelled. The static helpers find
 * panels by fragment tag, slide seek bars, pick colours and read the next started activity. Each
 * test chains them in the order the UI requires: open a panel from a tool strip, act on it, close
 * it or go back, then undo.
 */
package cn.jalderia.logopro.fragments;

import static cn.jalderia.logopro.activitys.WorkSpaceActTest.dialog;
import static cn.jalderia.logopro.activitys.WorkSpaceActTest.idle;
import static cn.jalderia.logopro.activitys.WorkSpaceActTest.open;
import static cn.jalderia.logopro.activitys.WorkSpaceActTest.tap;
import static cn.jalderia.logopro.activitys.WorkSpaceActTest.touch;
import static cn.jalderia.logopro.activitys.WorkSpaceActTest.withLogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.After;
import org.junit.AfterClass;
import app.integration.DelayTimer;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.IntSupplier;
import androidx.core.content.FileProvider;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.CryptoUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.LogoAddAct;
import cn.jalderia.logopro.activitys.WorkSpaceAct;
import cn.jalderia.logopro.view.SeekBarView;
import http.HttpClient;
import http.HttpClientTest;
import org.json.JSONObject;

// The tool panels as WorkSpaceAct joins them: each changes the selected element or the background, with undo.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelsTest {
    /**
     * Shared by every test in the class; it is started once in startServer and stopped once in
     * stopServer.
     */
    static BackendServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        // start returns the server's base URL, which later assertions use to build expected image
        // addresses such as base + "/img/bg_sky.png".
        base = server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        // Cleared before the server stops, so later test classes in the same JVM do not inherit an
        // address that no longer answers.
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop();
    }

    // A draft save still pending must not run after the test's data folder is gone.
    @After
    public void cancelDraft() {
        DelayTimer.getInstance().cancelTask();
    }

    /**
     * Looks up a tool strip, such as "ToolTextFt" or "ToolLogoFt", among the tool fragment's child
     * fragments. A tag that has not been added yet gives a null fragment, and the rootView access
     * then throws a NullPointerException.
     */
    static RecyclerView strip(WorkSpaceAct act, String tag) {
        return ((BaseLazyFragt) act.toolFragment.getChildFragmentManager().findFragmentByTag(tag)).rootView.findViewById(R.id.recyclerView);
    }

    /**
     * Panels opened from a strip are found in the activity's own fragment manager under their
     * class's full name. type.cast passes a null through, so a panel that is not open yields null
     * here.
     */
    static <T extends BaseLazyFragt> T panel(WorkSpaceAct act, Class<T> type) {
        return type.cast(act.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    static RecyclerView list(BaseLazyFragt panel) {
        return panel.rootView.findViewById(R.id.recyclerView);
    }

    // Presses the bar at a fraction of its width and releases it there.
    static void slide(BaseLazyFragt panel, int id, float at) {
        // Both events share one timestamp and sit at x = width × at, with y fixed at 5. For
        // example, a 200 px bar with at 0.5 is pressed and released at x = 100.
        SeekBarView bar = panel.rootView.findViewById(id);
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * at, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, bar.getWidth() * at, 5, 0));
    }

    /**
     * Undo is pressed through touch and not performClick, and idle(300) runs before the caller
     * reads the restored state.
     */
    static void undo(WorkSpaceAct act) {
        touch(act.findViewById(R.id.vUndo));
        idle(300);
    }

    // Releases the custom picker of the open colour dialog at one spot; returns the colour picked.
    static int pick(FragmentManager fm) {
        // The colour dialog is taken from the given manager, because the text panel and the
        // background panel open it from different managers.
        DialogFragment dialog = dialog(fm);
        ColorPickerView picker = dialog.getDialog().findViewById(R.id.colorPickerView);
        long t = SystemClock.uptimeMillis();
        // The press and release land at a quarter of the width and half of the height, so repeated
        // calls pick the same spot.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() / 4f, picker.getHeight() / 2f, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, picker.getWidth() / 4f, picker.getHeight() / 2f, 0));
        idle(300);
        dialog.dismiss();
        idle(300);
        // The colour is read after the dialog is dismissed, so the returned value is the one the
        // dialog left applied.
        return picker.getColor();
    }

    static String started(Activity act) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next start. A null means nothing was started, and in that case null is returned.
        Intent next = shadowOf(act).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    // The server's list has a paid row 1 (the VIP screen for a non-VIP user) and a free row 0, downloaded then applied.
    static void paidThenFree(WorkSpaceAct act, BaseLazyFragt panel, IntSupplier selected) throws InterruptedException {
        // Waits until the server's answer fills the list with exactly its two rows.
        HttpClientTest.await(() -> list(panel).getAdapter().getItemCount() == 2);
        tap(list(panel), 1, 0);
        assertEquals(".activitys.VipActivity", started(act));
        tap(list(panel), 0, 0);
        // Tapping the free row starts a download. The selection moves to 0 only once that download
        // finishes, so the check waits for it instead of testing at once.
        HttpClientTest.await(() -> selected.getAsInt() == 0);
    }

    // Colour, transparency, spacing, stroke and alignment of the new text, with undo.
    @Test
    public void textPanelsChangeTheSelectedTextWithUndo() {
        WorkSpaceAct act = open();
        // Row 0 of the text strip adds a text element and opens an input dialog. Dismissing that
        // dialog leaves the new text selected.
        tap(strip(act, "ToolTextFt"), 0, R.id.vContainer);
        dialog(act.getSupportFragmentManager()).dismiss();
        idle(300);
        ConfigBean.ViewsBean text = act.getSelectedElement().getBean();

        // Row 3 opens the single-bar panel, here acting on alpha. A slide to half the width gives
        // 0.5, and the label reads "50%".
        tap(strip(act, "ToolTextFt"), 3, R.id.vContainer);
        RangeOneFt alpha = panel(act, RangeOneFt.class);
        slide(alpha, R.id.seekBar, 0.5f);
        assertEquals(0.5f, text.getAlpha(), 0);
        assertEquals("50%", ((TextView) alpha.rootView.findViewById(R.id.vTextView)).getText().toString());
        alpha.rootView.findViewById(R.id.vClose).performClick();
        idle(300);

        // Row 4 opens the two-bar panel. Bar 1 sets letter spacing to 1 at full width, and bar 2
        // sets line spacing to 0.5.
        tap(strip(act, "ToolTextFt"), 4, R.id.vContainer);
        slide(panel(act, RangeTwoFt.class), R.id.seekBar1, 1f);
        slide(panel(act, RangeTwoFt.class), R.id.seekBar2, 0.5f);
        text = act.getSelectedElement().getBean();
        assertEquals(1f, text.getText_space(), 0);
        assertEquals(0.5f, text.getLine_space(), 0);
        act.onBackPressed();
        idle(300);

        tap(strip(act, "ToolTextFt"), 5, R.id.vContainer);
        StrokeFt stroke = panel(act, StrokeFt.class);
        // Row 1 of the stroke list is the swatch #21323A, and a full slide of bar 1 sets the
        // stroke size to 1.
        tap(list(stroke), 1, 0);
        slide(stroke, R.id.seekBar1, 1f);
        text = act.getSelectedElement().getBean();
        assertEquals("#21323A", text.getTextStrokeColor());
        assertEquals(1f, text.getTextStrokeSize(), 0);
        act.onBackPressed();
        idle(300);

        tap(strip(act, "ToolTextFt"), 2, R.id.vContainer);
        ColorFt color = panel(act, ColorFt.class);
        // In the colour list, row 0 opens the custom picker and the rows after it are swatches;
        // row 2 is #3C423B.
        tap(list(color), 2, 0);
        assertEquals("#3C423B", act.getSelectedElement().getBean().getColor());
        tap(list(color), 0, 0);
        int picked = pick(act.getSupportFragmentManager());
        assertEquals(CommonUtils.colorToHex(picked), act.getSelectedElement().getBean().getColor());
        // Undo takes back only the picked colour and leaves the swatch that was applied before it.
        undo(act);
        assertEquals("#3C423B", act.getSelectedElement().getBean().getColor());

        // Row 6 of the text strip sets text alignment to 1.
        tap(strip(act, "ToolTextFt"), 6, R.id.vContainer);
        assertEquals(1, act.getSelectedElement().getBean().getText_align());
        // Undo works in reverse order. The first undo removes the alignment and the second the
        // swatch colour, so the stroke size is still 1. The third takes the stroke size back to 0.
        undo(act);
        undo(act);
        assertEquals(1f, act.getSelectedElement().getBean().getTextStrokeSize(), 0);
        undo(act);
        assertEquals(0f, act.getSelectedElement().getBean().getTextStrokeSize(), 0);
    }

    // The library adds a logo (paid categories ask for VIP); tint, alpha, saturation, light.
    @Test
    public void logoLibraryThenTintAlphaSaturationAndLight() {
        WorkSpaceAct act = open();
        // Switches the tool bar to the logo tab, so that the "ToolLogoFt" strip exists.
        touch(act.toolFragment.rootView.findViewById(R.id.vLogo));
        tap(strip(act, "ToolLogoFt"), 0, R.id.vContainer);
        // Tapping the third category in the logo panel starts LogoAddAct. Robolectric only records
        // the intent, so the activity is built from it by hand.
        tap(list(panel(act, LogoAddFt.class)), 2, R.id.viewBg);
        Intent library = shadowOf(act).getNextStartedActivity();
        LogoAddAct add = Robolectric.buildActivity(LogoAddAct.class, library).setup().get();
        idle(300);
        // The library opens on the category that was tapped, here page 2.
        assertEquals(2, add.viewPager.getCurrentItem());
        LogoAddChildFt animals = (LogoAddChildFt) add.fragments.get(2);
        assertEquals("animal/element_animal1.svg", animals.adapter.getItem(0).getSource());
        // The first animal logo is paid, so a non-VIP user is sent to the VIP screen and nothing
        // is added.
        tap(list(animals), 0, 0);
        assertEquals(".activitys.VipActivity", started(add));
        add.viewPager.setCurrentItem(1, false);
        idle(300);
        // The decoration logo in row 2 is free. Tapping it adds the logo to the workspace,
        // finishes the library and leaves tab 1 selected.
        tap(list((LogoAddChildFt) add.fragments.get(1)), 2, 0);
        assertTrue(add.isFinishing());
        ConfigBean.ViewsBean logo = act.getSelectedElement().getBean();
        assertEquals("decoration/element_decoration3.svg", logo.getLogo_name());
        assertEquals(1, act.toolFragment.getSelectedTab());

        tap(strip(act, "ToolLogoFt"), 2, R.id.vContainer);
        tap(list(panel(act, ColorFt.class)), 3, 0);
        assertEquals("#373151", act.getSelectedElement().getBean().getColor());
        act.onBackPressed();
        // Rows 3, 4 and 5 of the logo strip each open the single-bar panel, for alpha, saturation
        // and light in turn. Each is slid to 0.5, and back closes the panel.
        for (int row = 3; row <= 5; row++) {
            tap(strip(act, "ToolLogoFt"), row, R.id.vContainer);
            slide(panel(act, RangeOneFt.class), R.id.seekBar, 0.5f);
            act.onBackPressed();
            idle(300);
        }
        logo = act.getSelectedElement().getBean();
        assertEquals(0.5f, logo.getAlpha(), 0);
        assertEquals(0.5f, logo.getSaturation(), 0);
        assertEquals(0.5f, logo.getLight(), 0);
        // Only the last change, light, is undone; it returns to 0.
        undo(act);
        assertEquals(0f, act.getSelectedElement().getBean().getLight(), 0);
    }

    // A paid font or texture asks a non-VIP user for VIP; a free one downloads, then applies with undo.
    @Test
    public void fontsAndTexturesDownloadThenApply() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        WorkSpaceAct act = open();
        tap(strip(act, "ToolTextFt"), 0, R.id.vContainer);
        dialog(act.getSupportFragmentManager()).dismiss();
        tap(strip(act, "ToolTextFt"), 1, R.id.vContainer);
        TextFontFt fonts = panel(act, TextFontFt.class);
        // Fonts use the shared paid/free path. The free font's download ends with it selected and
        // applied as dejavu-serif.ttf, and undo clears the font name back to "".
        paidThenFree(act, fonts, () -> fonts.adapter.getSelectedPosition());
        assertEquals("dejavu-serif.ttf", act.getSelectedElement().getBean().getText_font());
        undo(act);
        assertEquals("", act.getSelectedElement().getBean().getText_font());

        // A second workspace is opened with a logo already selected, because textures live on the
        // logo strip at row 1.
        WorkSpaceAct logo = withLogo();
        tap(strip(logo, "ToolLogoFt"), 1, R.id.vContainer);
        TextureFt textures = panel(logo, TextureFt.class);
        paidThenFree(logo, textures, () -> textures.adapter.getSelectedPosition());
        // The free texture applies and is stored as "201".
        assertEquals("201", logo.getSelectedElement().getBean().getTexture_url());
    }

    // With nothing selected a swatch colours the background; none, picked colour, server
    // images (a paid one asks for VIP); undo restores the one before.
    @Test
    public void backgroundKinds() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        WorkSpaceAct act = open();
        // No element is selected here, so the colour panel opened from the text strip acts on the
        // background. Swatch 1 sets #21323A.
        tap(strip(act, "ToolTextFt"), 2, R.id.vContainer);
        tap(list(panel(act, ColorFt.class)), 1, 0);
        assertEquals("#21323A", act.currentView.getColor());
        act.onBackPressed();
        idle(300);
        touch(act.toolFragment.rootView.findViewById(R.id.vBackground));
        ToolBgFt bg = (ToolBgFt) act.toolFragment.getChildFragmentManager().findFragmentByTag("ToolBgFt");
        // The background list has five rows: gallery, none, custom colour, a free server image and
        // a paid one.
        HttpClientTest.await(() -> bg.adapter.getData().size() == 5);
        tap(list(bg), 1, 0);
        // Row 1 clears the background, which gives bg_type 0. The colour dialog then shows 0 as
        // the old colour, because no colour was set.
        assertEquals(0, act.currentView.getBg_type());
        tap(list(bg), 2, 0);
        RadiusTextView old = dialog(act.toolFragment.getChildFragmentManager()).getDialog().findViewById(R.id.oldColor);
        assertEquals(0, (int) old.getDelegate().backgroundColor);
        String picked = CommonUtils.colorToHex(pick(act.toolFragment.getChildFragmentManager()));
        // A picked colour gives bg_type 1. The free server image in row 3 gives bg_type 2, with
        // the image's full address stored as bg_name.
        assertEquals(1, act.currentView.getBg_type());
        assertEquals(picked, act.currentView.getColor());
        tap(list(bg), 4, 0);
        assertEquals(".activitys.VipActivity", started(act));
        tap(list(bg), 3, 0);
        assertEquals(2, act.currentView.getBg_type());
        assertEquals(base + "/img/bg_sky.png", act.currentView.getBg_name());
        // One undo returns from the image to the colour picked before it.
        undo(act);
        assertEquals(picked, act.currentView.getColor());
    }

    // The gallery's photo goes through the system crop, sized to the canvas, into the background.
    @Test
    public void galleryPhotoIsCroppedIntoTheBackground() throws Exception {
        // The gallery flow needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its path strategies per authority in a static cache. Clearing the
        // cache makes it resolve paths against this test's directories and not those of an earlier
        // test.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        WorkSpaceAct act = open();
        touch(act.toolFragment.rootView.findViewById(R.id.vBackground));
        ToolBgFt bg = (ToolBgFt) act.toolFragment.getChildFragmentManager().findFragmentByTag("ToolBgFt");
        tap(list(bg), 0, 0);
        ShadowActivity shadow = shadowOf(act);
        // The first request for a result is the gallery pick. It is answered with a 30×20 PNG
        // written to the external cache.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(act.getExternalCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Returning the picked photo makes the activity start the system crop. The crop's outputX
        // is set to the screen width, and its output goes to LogoProCrop.jpg in the app's cache
        // folder.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(act.getResources().getDisplayMetrics().widthPixels, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(new File(LogoFileUtils.getCacheDir(act) + "/LogoProCrop.jpg"), new File(output.getPath()));
        // The test writes the crop's output file itself, standing in for the cropper, before
        // returning RESULT_OK with no data.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        idle(300);
        assertEquals(2, act.currentView.getBg_type());
        // The cropped image ends up as an existing crop_photo.jpg file. It is set as an image
        // background (bg_type 2), and the background image view becomes visible.
        assertTrue(act.currentView.getBg_name().endsWith("/crop_photo.jpg") && new File(act.currentView.getBg_name()).exists());
        assertEquals(View.VISIBLE, act.bgImage.getVisibility());
    }

    // Leaves a cached answer for url whose list is the given JSON, as an earlier open of its screen would have.
    public static void cached(String url, String list) throws Exception {
        // The answer is wrapped in the server's envelope, with status 1 and the given JSON array
        // under data.list.
        String answer = "{\"status\":1,\"msg\":\"\",\"server_time\":\"0\",\"data\":{\"list\":" + list + "}}";
        File file = HttpClient.getInstance().cacheFile(url);
        file.getParentFile().mkdirs();
        // The envelope is encrypted with CryptoUtils. It is then written as {"code": ...} to the
        // file that HttpClient maps to this url.
        String code = CryptoUtils.encrypt(answer, "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        Files.write(file.toPath(), new JSONObject().put("code", code).toString().getBytes());
    }

    // Fonts and backgrounds cached by an earlier open give way to the server's; shown again, the
    // background list keeps one row per background.
    @Test
    public void cachedListsGiveWayToTheServersOnes() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        // The cache holds one old font and one old background. The server's answers replace them:
        // two fonts with dejavu-serif.ttf first, and five background rows.
        cached("https://api.brandkit.example/v1/font/list", "[{\"title\":\"old\",\"file_name\":\"old.ttf\",\"is_free\":1}]");
        cached("https://api.example/v1/basic/background", "[{\"url\":\"old.png\",\"is_free\":1}]");
        WorkSpaceAct act = open();
        tap(strip(act, "ToolTextFt"), 0, R.id.vContainer);
        dialog(act.getSupportFragmentManager()).dismiss();
        tap(strip(act, "ToolTextFt"), 1, R.id.vContainer);
        TextFontFt fonts = panel(act, TextFontFt.class);
        HttpClientTest.await(() -> fonts.adapter.getData().size() == 2);
        assertEquals("dejavu-serif.ttf", fonts.adapter.getItem(0).getFile_name());
        act.onBackPressed();
        idle(300);
        View tabs = act.toolFragment.rootView;
        touch(tabs.findViewById(R.id.vBackground));
        ToolBgFt bg = (ToolBgFt) act.toolFragment.getChildFragmentManager().findFragmentByTag("ToolBgFt");
        HttpClientTest.await(() -> bg.adapter.getData().size() == 5);
        assertEquals(base + "/img/bg_sky.png", bg.adapter.getItem(3).getBgUrl());
        // The row object is kept, so the test can tell when showing the tab again has loaded fresh
        // rows.
        Object first = bg.adapter.getItem(3);
        // Leaving the background tab and coming back reloads the list. The size is checked to stay
        // 5, so the reload replaces rows and does not append them.
        touch(tabs.findViewById(R.id.vText));
        touch(tabs.findViewById(R.id.vBackground));
        HttpClientTest.await(() -> bg.adapter.getItem(3) != first);
        assertEquals(5, bg.adapter.getData().size());
    }

    // A logo whose asset can't be read adds nothing, and the editor goes on.
    @Test
    public void aLogoThatCannotBeReadAddsNothing() {
        WorkSpaceAct act = open();
        ConfigBean.ViewsBean bean = new ConfigBean.ViewsBean();
        bean.setType(1);
        bean.setLogo_name("graphics/missing.svg");
        // Type 1 marks the bean as a logo. Its asset path cannot be read, so createElement leaves
        // the element list empty and throws nothing.
        act.createElement(bean);
        assertTrue(act.elementLayout.getElementList().isEmpty());
    }
}
