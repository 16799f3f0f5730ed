/*
 * Tests MainActivity's start-up flows under Robolectric against one local BackendServer, whose
 * address reaches HttpClient through a system property set for the whole class. LaunchApp opens or
 * starts the activity with a first-open flag and keeps its controller in a static field, which
 * close() tears down after each test. LaunchApp's settle and await move the main looper forward
 * between steps. The tests cover the consent dialog, tab switching, EventBus messages, resuming or
 * dropping a saved draft, and the push entry activity.
 */
package cn.jalderia.logopro.activitys;

import static cn.jalderia.logopro.LaunchApp.await;
import static cn.jalderia.logopro.LaunchApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.logopro.LaunchApp;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.fragments.LogoMoreFragment;
import cn.jalderia.logopro.jpush.FactoryPushActivity;
import config.ConfigHelper;
import http.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Static, so one server serves every test; it is started before the first test and stopped
     * after the last.
     */
    private static final BackendServer backend = new BackendServer();
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startBackend() throws Exception {
        // start() returns the server address, and it must be set before any activity makes a
        // request through HttpClient.
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Clearing the property keeps later test classes from reaching a stopped server.
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    @After
    public void close() {
        // Ends the activity LaunchApp made; nulling the field keeps the next test from reusing a
        // stale controller.
        if (LaunchApp.controller != null) LaunchApp.controller.pause().stop().destroy();
        LaunchApp.controller = null;
    }

    /**
     * Pops one entry from the application's started-activity queue and returns its class name, or
     * null if nothing was started; each call consumes that entry.
     */
    private static String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void tap(View v) {
        // DOWN then UP at (1,1) makes the view treat the touch as a click; settle(100) is then
        // called so work posted by the click can run before the checks.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(100);
    }

    @Test
    public void firstOpenAgreesThenTabsPagesAndEventsWork() throws Exception {
        // Sets a device ID so the test can check that first open copies it into config.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // After open(true), the first-open flag is stored as false.
        MainActivity a = LaunchApp.open(true);
        assertFalse(ConfigHelper.get("LOGO_PRO_FIRST_OPEN", true));
        assertEquals("860000000000001", ConfigHelper.get("logo_device_imei"));
        // Tab fragments live in the child manager of the fragment tagged MainPageFt, and that
        // manager holds a home child under the same tag.
        FragmentManager tabs = a.getSupportFragmentManager().findFragmentByTag("MainPageFt").getChildFragmentManager();
        Fragment home = tabs.findFragmentByTag("MainPageFt");
        assertTrue(home.isVisible());

        tap(a.findViewById(R.id.tabWorks));
        // Tabs switch by show and hide, so the home fragment stays added but hidden, and the
        // selected state follows the tapped tab.
        assertTrue(tabs.findFragmentByTag("WorksPageFt").isVisible() && home.isHidden() && a.findViewById(R.id.tabWorks).isSelected());
        tap(a.findViewById(R.id.tabMain));
        assertTrue(home.isVisible() && tabs.findFragmentByTag("WorksPageFt").isHidden() && a.findViewById(R.id.tabMain).isSelected());
        tap(a.findViewById(R.id.tabNew));
        // The new-tab button starts WorkSpaceAct instead of switching fragments.
        assertEquals(WorkSpaceAct.class.getName(), next());

        // Code 22 with a non-empty string adds LogoMoreFragment to home; with an empty string it
        // removes it, and settle is needed before the tag lookup returns null.
        EventBus.getDefault().post(new EventMessage(22, "1", null));
        assertTrue(home.getChildFragmentManager().findFragmentByTag(LogoMoreFragment.class.getName()).isAdded());
        EventBus.getDefault().post(new EventMessage(22, "", null));
        settle(100);
        assertNull(home.getChildFragmentManager().findFragmentByTag(LogoMoreFragment.class.getName()));

        // Code 17 launches HotStartAdAct.
        EventBus.getDefault().post(new EventMessage(17, "", null));
        assertEquals(HotStartAdAct.class.getName(), next());
    }

    @Test
    public void consentLinksOpenTheDocumentsAndRefusingExits() {
        // start(true) returns before the consent views exist, so await polls until the cancel view
        // appears.
        MainActivity a = LaunchApp.start(true);
        await(() -> a.findViewById(R.id.vCancel) != null);
        TextView content = a.findViewById(R.id.vContent);
        // The consent text must carry exactly two clickable spans; each click starts WebViewAct at
        // once with one of the two document pages in mUrl.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            link.onClick(content);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewAct.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("mUrl").matches("https://app.example/(useragreement|privilege)"));
        }
        // The first cancel brings up a second dialog; cancelling that one finishes the activity
        // and leaves the first-open flag true.
        a.findViewById(R.id.vCancel).performClick();
        settle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.vCancel).performClick();
        assertTrue(a.isFinishing());
        assertTrue(ConfigHelper.get("LOGO_PRO_FIRST_OPEN", true));
    }

    /**
     * Stores a draft naming a zip, copies a template folder into the temp logo dir, grants storage
     * permissions, then opens with the first-open flag false and waits for a dialog to be showing.
     */
    private Dialog draftPrompt() throws Exception {
        MainBean.DataBean.MaterialsBean draft = new MainBean.DataBean.MaterialsBean();
        draft.setZip_name("logo_1001.zip");
        ConfigHelper.put("LOGO_PRO_LOCAL_TEMP_DATA", draft);
        LogoFileUtils.copyFolder(new File("stubs/backend/data/templates/logo_1001").getAbsolutePath(), LogoFileUtils.getTempLogoDir(app));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LaunchApp.open(false);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void laterOpenAsksToResumeADraftAndCancelClearsIt() throws Exception {
        Dialog prompt = draftPrompt();
        // No activity has been started before the draft dialog is answered.
        assertNull("no consent, no permission request", next());
        // Cancel removes the stored draft and the temp copy, checked by config.json being gone.
        prompt.findViewById(R.id.vCancel).performClick();
        assertNull(ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA"));
        assertFalse(new File(LogoFileUtils.getTempLogoDir(app), "config.json").exists());
    }

    @Test
    public void resumingADraftOpensTheEditorWithIt() throws Exception {
        draftPrompt().findViewById(R.id.vSure).performClick();
        // The editor is started later, so the test waits until an intent is queued before popping
        // it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkSpaceAct.class.getName(), editor.getComponent().getClassName());
        // The editor gets the stored draft as the serializable data extra plus a bean extra, and
        // the draft stays in config.
        assertEquals("logo_1001.zip", ((MainBean.DataBean.MaterialsBean) editor.getSerializableExtra("data")).getZip_name());
        assertTrue(editor.hasExtra("bean"));
        assertTrue(ConfigHelper.get("LOGO_PRO_LOCAL_TEMP_DATA") != null);
    }

    @Test
    public void pushClickOpensTheMainScreenUnlessItIsOnTop() {
        // With no task info, the push activity launches MainActivity and finishes.
        FactoryPushActivity push = Robolectric.buildActivity(FactoryPushActivity.class).setup().get();
        settle(50);
        assertEquals(MainActivity.class.getName(), next());
        assertTrue(push.isFinishing());

        // Once the task list reports MainActivity on top, the push activity only finishes and
        // starts nothing.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        push = Robolectric.buildActivity(FactoryPushActivity.class).setup().get();
        settle(50);
        assertNull(next());
        assertTrue(push.isFinishing());
    }
}
