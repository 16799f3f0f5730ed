package cn.jalderia.logopro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.app.AlertDialog;
import com.google.gson.Gson;
import com.umeng.socialize.PlatformConfig;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.bean.MainBean;
import u4.h_2;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import org.robolectric.shadows.ShadowEnvironment;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileOutputStream;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import backend.BackendServer;
import http.HttpClient;
import http.HttpClientTest;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.CommonUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.logopro.activitys.LogoAddAct;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callback.HostCallback;
import com.skydoves.colorpickerview.ColorPickerView;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.view.SeekBarView;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    static BackendServer server;
    static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        base = server.start();
        System.setProperty(HttpClient.SERVER_PROPERTY, base);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        server.stop();
    }

    public static class Host extends FragmentActivity implements HostCallback {
        final List<String> calls = new ArrayList<>();

        public void createElement(ConfigBean.ViewsBean bean) { calls.add("create " + bean.getType()); }
        public int getAttrColor(int attrType) { return 0xFF123456; }
        public void onAttrChanged(int attrType, int value, boolean end) { calls.add("attr " + attrType + " " + value + " " + end); }
        public void onColorChanged(int color, int attrType, boolean end) { calls.add(String.format("color %08X %d %b", color, attrType, end)); }
        public void onTextAlignChanged(int align) { calls.add("align " + align); }
        public int getTextAlign() { return 0; }
        public void onBackgroundChanged(int type, String data, boolean end) { calls.add("bg " + type + " " + data + " " + end); }
        public boolean onTextFontChanged(String fontName) { calls.add("font " + fontName); return true; }
        public boolean onTextureChanged(String fileName) { calls.add("texture " + fileName); return true; }
        public void addFragment(Fragment fragment) { calls.add("show " + fragment.getClass().getSimpleName()); }
        public void goBack() { calls.add("back"); }
        public void requestCrop() { }
        public void onCropResult(Bitmap bitmap) { calls.add("crop " + bitmap.getWidth()); }
    }

    static Host show(Fragment fragment) {
        return show(fragment, Robolectric.buildActivity(Host.class).setup().get());
    }

    static Host show(Fragment fragment, Host host) {
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    static void clickRow(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void slidersReportWhileDraggingAndOnRelease() {
        RangeOneFt one = RangeOneFt.newInstance(1);
        Host host = show(one);
        SeekBarView bar = one.rootView.findViewById(R.id.seekBar);
        assertEquals(99, bar.getValue().intValue());
        assertEquals("饱和度", ((TextView) one.rootView.findViewById(R.id.title)).getText().toString());
        bar.layout(0, 0, 232, 32);
        drag(bar, 0, 116);
        assertEquals(List.of("attr 1 0 false", "attr 1 50 true"), host.calls);
        assertEquals("50%", ((TextView) one.rootView.findViewById(R.id.vTextView)).getText().toString());

        RangeTwoFt two = RangeTwoFt.newInstance();
        host = show(two);
        SeekBarView second = two.rootView.findViewById(R.id.seekBar2);
        second.layout(0, 0, 232, 32);
        drag(second, 300, 300);
        assertEquals(List.of("attr 4 100 false", "attr 4 100 true"), host.calls);
        two.rootView.findViewById(R.id.vClose).performClick();
        assertEquals("back", host.calls.get(2));
    }

    @Test
    public void swatchesAndStrokeWidthGoToTheirSlots() {
        ColorFt color = ColorFt.newInstance(1);
        Host host = show(color);
        clickRow(color.rootView, 2);
        assertEquals("color FF3C423B 1 true", host.calls.get(0));
        clickRow(color.rootView, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = host.getSupportFragmentManager().getFragments();
        ColorPickerView picker = shown.get(shown.size() - 1).getView().findViewById(R.id.colorPickerView);
        assertEquals(1, host.calls.size());
        picker.layout(0, 0, 220, 220);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 110, 110, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 110, 110, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("color FF3C423B 1 true", String.format("color %08X 1 true", picker.getColor())), host.calls);

        StrokeFt stroke = StrokeFt.newInstance();
        host = show(stroke);
        clickRow(stroke.rootView, 1);
        SeekBarView width = stroke.rootView.findViewById(R.id.seekBar1);
        width.layout(0, 0, 232, 32);
        drag(width, 0, 0);
        assertEquals(List.of("color FF21323A 2 true", "attr 5 0 false", "attr 5 0 true"), host.calls);
    }

    public static class Events {
        final List<EventMessage> events = new ArrayList<>();

        @Subscribe
        public void on(EventMessage m) { events.add(m); }
    }

    static String started(Host host) {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    static void release(View picker) {
        picker.layout(0, 0, 220, 220);
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 110, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 60, 110, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ColorPickerView picker(Host host) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = host.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1).getView().findViewById(R.id.colorPickerView);
    }

    @Test
    public void stripsAddTextCycleAlignmentAndOpenPanels() {
        ToolTextFt text = ToolTextFt.newInstance();
        Host host = show(text);
        clickRow(text.rootView, 0);
        clickRow(text.rootView, 6);
        clickRow(text.rootView, 1);
        ToolLogoFt logo = ToolLogoFt.newInstance();
        show(logo, host);
        clickRow(logo.rootView, 0);
        clickRow(logo.rootView, 1);
        assertEquals(List.of("create 0", "align 1", "show TextFontFt", "show LogoAddFt", "show TextureFt"), host.calls);
    }

    @Test
    public void backgroundNoneColourServerImagesAndAPaidOne() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        ToolBgFt bg = ToolBgFt.newInstance();
        Host host = show(bg);
        HttpClientTest.await(() -> bg.adapter.getData().size() == 5);
        clickRow(bg.rootView, 1);
        clickRow(bg.rootView, 3);
        clickRow(bg.rootView, 2);
        ColorPickerView picker = picker(host);
        release(picker);
        assertEquals(List.of("bg 0  true", "bg 2 " + base + "/img/bg_sky.png true", "bg 1 " + CommonUtils.colorToHex(picker.getColor()) + " true"), host.calls);
        clickRow(bg.rootView, 4);
        assertEquals(".activitys.VipActivity", started(host));
        assertEquals(3, host.calls.size());
    }

    @Test
    public void galleryPhotoIsCroppedForTheBackground() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ToolBgFt bg = ToolBgFt.newInstance();
        Host host = show(bg);
        clickRow(bg.rootView, 0);
        ShadowActivity shadow = shadowOf(host);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(host.getExternalCacheDir(), "picked.png");
        Bitmap image = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(host.getResources().getDisplayMetrics().widthPixels, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(List.of("crop 30"), host.calls);
    }

    @Test
    public void fontsAndTexturesDownloadThenApplyAndPaidOnesAskForVip() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        TextFontFt font = TextFontFt.newInstance();
        Host host = show(font);
        HttpClientTest.await(() -> font.adapter.getData().size() == 2);
        clickRow(font.rootView, 1);
        assertEquals(".activitys.VipActivity", started(host));
        clickRow(font.rootView, 0);
        HttpClientTest.await(() -> host.calls.size() == 1);
        assertEquals(List.of("font dejavu-serif.ttf"), host.calls);
        assertTrue(new File(LogoFileUtils.getFontsDir(host), "dejavu-serif.ttf").length() > 10000);
        assertEquals(0, font.adapter.getSelectedPosition());

        TextureFt texture = new TextureFt();
        show(texture, host);
        HttpClientTest.await(() -> texture.adapter.getData().size() == 2);
        clickRow(texture.rootView, 1);
        assertEquals(".activitys.VipActivity", started(host));
        clickRow(texture.rootView, 0);
        HttpClientTest.await(() -> host.calls.size() == 2);
        assertEquals("texture 201", host.calls.get(1));
        assertTrue(LogoFileUtils.isTextureExists(host, "201"));
    }

    @Test
    public void logoLibraryPostsTheSvgAndPaidCategoriesAskForVip() {
        LogoAddFt add = new LogoAddFt();
        Host host = show(add);
        RecyclerView tiles = add.rootView.findViewById(R.id.recyclerView);
        clickRow(add.rootView, 0);
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.viewBg).performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("index", -1));
        LogoAddAct act = Robolectric.buildActivity(LogoAddAct.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, act.viewPager.getCurrentItem());
        LogoAddChildFt animals = (LogoAddChildFt) act.fragments.get(2);
        assertEquals("animal/element_animal1.svg", animals.adapter.getItem(0).getSource());
        clickRow(animals.rootView, 0);
        assertEquals(".activitys.VipActivity", shadowOf(act).getNextStartedActivity().getComponent().getShortClassName());
        Events sub = new Events();
        EventBus.getDefault().register(sub);
        act.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        LogoAddChildFt decoration = (LogoAddChildFt) act.fragments.get(1);
        clickRow(decoration.rootView, 2);
        EventBus.getDefault().unregister(sub);
        assertEquals(18, sub.events.get(0).getCode());
        assertEquals("decoration/element_decoration3.svg", sub.events.get(0).getData());
        assertTrue(act.isFinishing());
    }

    @Test
    public void tabsSwitchAndAPaidTemplatesCoverOrdersButStaysUnpaid() throws Exception {
        HttpClient.getInstance().init(RuntimeEnvironment.getApplication());
        PlatformConfig.setWeixin("wx-app", "secret");
        h_2.k("LOGO_PRO_BASE_INFO", new Gson().fromJson("{vip_buy:{price_config:[{type:2,title:'年度会员',show_price:'98',is_recommend:1},"
                + "{type:1,title:'月度会员',show_price:'18',is_recommend:1},{type:3,is_recommend:0}]}}", BaseInfoBean.DataBean.class));
        MainBean.DataBean.MaterialsBean material = new MainBean.DataBean.MaterialsBean();
        material.setIs_free(0);
        ToolFt tool = ToolFt.newInstance(material);
        Host host = show(tool);
        tool.rootView.findViewById(R.id.vLogo).performClick();
        assertTrue(tool.fragments.get(1).isVisible() && tool.fragments.get(0).isHidden() && tool.logoTab.isSelected());
        View cover = tool.rootView.findViewById(R.id.coverContainer);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals("月度会员限时折扣 仅需¥18", ((TextView) cover.findViewById(R.id.price)).getText().toString());
        LoginUtils.getInstance(host).login("编辑");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        HttpClientTest.await(LoginUtils::hasUserInfo);
        cover.findViewById(R.id.vAli).performClick();
        HttpClientTest.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(tool.orderNo != null && !LoginUtils.isVip());
        assertEquals(View.VISIBLE, cover.getVisibility());
    }
}
