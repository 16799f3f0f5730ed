/*
 * Exercises the home page, the category tabs and activity, the shop, opening a template and the
 * works page against a local BackendServer. Fragments are added to the content view of a plain
 * AppCompatActivity. setUp initialises the utility, config and HTTP singletons, starts the server,
 * points HttpClient at it through a system property and registers the test on EventBus, so onEvent
 * collects every EventMessage posted. tearDown stops the server, clears the property and
 * unregisters the test and any fragments still on the bus. waitFor polls with real sleeps and
 * looper idling for loads, and started activities are only read from the application's shadow,
 * never launched.
 */
package cn.jalderia.logopro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.LogosActivity;
import cn.jalderia.logopro.activitys.ShopActivity;
import cn.jalderia.logopro.activitys.UserActivity;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.activitys.WebViewAct;
import cn.jalderia.logopro.activitys.WorkSpaceAct;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.view.WorkEditDialog;
import config.ConfigHelper;
import http.HttpClient;

/** The home page, the category tabs, opening a template and the works page, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * ConfigHelper key under which the saved works list is stored; tests write it directly to seed
     * the works page.
     */
    private static final String WORKS = "LOGO_PRO_LOCAL_MY_LOGO_LIST";
    /**
     * Filled by onEvent in post order, so events.get(0) is the first message a test caused.
     */
    private final List<EventMessage> events = new ArrayList<>();
    private final BackendServer server = new BackendServer();
    private Application app;
    private AppCompatActivity activity;
    private String base;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        ConfigHelper.getInstance(app).init();
        HttpClient.getInstance().init(app);
        base = server.start();
        // The base address is kept in base for URL assertions and for fetching the preview image
        // in work().
        System.setProperty(HttpClient.SERVER_PROPERTY, base);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        EventBus.getDefault().unregister(this);
        // Fragments that registered themselves on the static default bus would otherwise keep
        // receiving events in later tests.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(f)) EventBus.getDefault().unregister(f);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so a posted event is in
     * the list as soon as post returns.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms of real sleep for network threads and 20 ms of looper time,
        // about 5 s of real time at most, then asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    private <T extends Fragment> T show(T fragment) {
        // commitNow attaches the fragment synchronously, so its views exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A second of looper time lets layout run, then waitFor covers rows whose data is still
        // arriving; the item view is returned, not the holder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Intent nextStarted() {
        // Pops the next started intent from the application's shadow, or returns null when none is
        // queued.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent awaitStarted() throws InterruptedException {
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return nextStarted();
    }

    private MainHomeFragment home() throws InterruptedException {
        MainHomeFragment home = show(new MainHomeFragment());
        // The home page is ready when the adapter holds the server's four rows and the banner has
        // its two pages.
        waitFor(() -> home.adapter.getData().size() == 4 && home.bannerLayout.pages.size() == 2);
        return home;
    }

    private static void superTap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A raw down and up at the view's local point (1, 1) with zero event times, which reach
        // touch listeners that performClick would not call.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick calls the click listener directly, and the final idle runs whatever it
        // posts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theHomePageShowsTheServersCategoriesAndBannersAndTheirTapsOpenTheirPages() throws Exception {
        MainHomeFragment home = home();
        // Adapter items alternate header and material rows, and the banner is recycler position 0,
        // so item i sits at position i + 1; for example, item 2's header is row 3.
        assertEquals("商务", home.adapter.getItem(0).header);
        assertEquals("餐饮", home.adapter.getItem(2).header);
        // header rows follow the banner row: the free category has no Pro badge, the paid one has
        assertEquals(View.GONE, row(home.recyclerView, 1).findViewById(R.id.vDownloadFontPro).getVisibility());
        assertEquals(View.VISIBLE, row(home.recyclerView, 3).findViewById(R.id.vDownloadFontPro).getVisibility());
        // Row 2 is the first category's material grid; its first thumbnail's background colour is
        // checked once its image has loaded.
        RecyclerView materials = row(home.recyclerView, 2).findViewById(R.id.recycler);
        ImageView first = row(materials, 0).findViewById(R.id.vImageView);
        waitFor(() -> first.getDrawable() != null && home.bannerLayout.pages.get(1).getDrawable() != null);
        assertEquals(0xFFFFF3E0, ((ColorDrawable) first.getBackground()).getColor());
        assertTrue(home.bannerLayout.autoPlay);

        tap(home.bannerLayout.pages.get(0));
        Intent web = nextStarted();
        assertEquals(WebViewAct.class.getName(), web.getComponent().getClassName());
        assertEquals(base + "/copyright", web.getStringExtra("mUrl"));
        tap(home.bannerLayout.pages.get(1));
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(home.proView);
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadShowsTheRetryViewAndItsButtonLoadsAgain() throws Exception {
        server.stop();
        MainHomeFragment home = show(new MainHomeFragment());
        waitFor(() -> home.adapter.emptyLayout.getChildAt(0) == home.dismissView);
        assertEquals(1, home.adapter.getItemCount());
        System.setProperty(HttpClient.SERVER_PROPERTY, base = server.start());
        tap(home.dismissView.findViewById(R.id.vStatusSure));
        waitFor(() -> home.adapter.getData().size() == 4 && home.bannerLayout.pages.size() == 2);
    }

    @Test
    public void checkAllOpensTheTabsOfEveryCategoryOnTheTappedOneWithItsGrid() throws Exception {
        MainHomeFragment home = home();
        // Check all on the second category's header posts event 22 with the category id "2" as its
        // message.
        tap(row(home.recyclerView, 3).findViewById(R.id.vCheckAll));
        assertEquals(22, events.get(0).getCode());
        assertEquals("2", events.get(0).getMessage());
        // a material without an id stands for "check all" of its own category
        home.adapter.getItem(3).t.getMaterials().add(new MainBean.DataBean.MaterialsBean());
        // The appended id-less material shows as an extra cell at index 1 of the second category's
        // grid, and tapping it posts the same id.
        RecyclerView cafe = row(home.recyclerView, 4).findViewById(R.id.recycler);
        cafe.getAdapter().notifyDataSetChanged();
        tap(row(cafe, 1));
        assertEquals("2", events.get(1).getMessage());

        // LogoMoreFragment built with that id shows both categories as pages and opens on the
        // second one, index 1.
        LogoMoreFragment more = show(LogoMoreFragment.newInstance(events.get(0).getMessage()));
        waitFor(() -> more.fragments.size() == 2);
        assertEquals(1, more.viewPager.getCurrentItem());
        LogosFt logos = (LogosFt) more.fragments.get(1);
        // The second tab's LogosFt lists the single material 1003 in a grid of two columns.
        waitFor(() -> logos.adapter != null && logos.adapter.getData().size() == 1);
        assertEquals("1003", logos.adapter.getItem(0).getId());
        assertEquals(2, ((GridLayoutManager) logos.recyclerView.getLayoutManager()).getSpanCount());
        // The title's back button posts a third event with an empty message.
        tap(more.rootView.findViewById(R.id.titleGoBackButton));
        assertEquals("", events.get(2).getMessage());
    }

    @Test
    public void theCategoryActivityOpensOnItsCategoryAndTheShopsTapsOpenTheVipPage() throws Exception {
        // LogosActivity.start only queues an intent; building the activity from it shows category
        // 2 opening on page 1.
        LogosActivity.start(activity, "2");
        LogosActivity logos = Robolectric.buildActivity(LogosActivity.class, nextStarted()).setup().get();
        waitFor(() -> logos.fragments.size() == 2);
        assertEquals(1, logos.viewPager.getCurrentItem());

        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The shop waits for five rows; row 2 and the top image open VipActivity, and tapping row
        // 0 leaves two rows in the adapter.
        waitFor(() -> shop.adapter.getData().size() == 5);
        RecyclerView list = shop.findViewById(R.id.recyclerView);
        tap(row(list, 2));
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(shop.findViewById(R.id.topImage));
        assertEquals(VipActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(row(list, 0));
        assertEquals(2, shop.adapter.getData().size());
    }

    @Test
    public void aTemplateOpensTowardTheEditorWithItsFilesOnDiskAndAPaidOneLocked() throws Exception {
        // Both storage permissions are granted so tapping a material downloads it and opens the
        // editor instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainHomeFragment home = home();
        RecyclerView materials = row(home.recyclerView, 2).findViewById(R.id.recycler);
        // The second material of the first category is template 1002; its files download off the
        // main thread, so awaitStarted polls for the editor intent.
        tap(row(materials, 1));
        Intent[] editor = {awaitStarted()};
        assertEquals(WorkSpaceAct.class.getName(), editor[0].getComponent().getClassName());
        MainBean.DataBean.MaterialsBean material = (MainBean.DataBean.MaterialsBean) editor[0].getSerializableExtra("data");
        ConfigBean config = (ConfigBean) editor[0].getSerializableExtra("bean");
        assertEquals("1002", material.getId());
        // Files unpack under the logos folder in a folder named after the template (logo_1002
        // here), and the template's font arrives non-empty in the fonts folder.
        assertEquals(LogoFileUtils.getLogosDir(app) + "logo_1002", config.getFileLocalPath());
        assertTrue(new File(config.getFileLocalPath(), "shield.svg").isFile());
        assertTrue(new File(LogoFileUtils.getFontsDir(app), "dejavu-serif.ttf").length() > 0);
        // the texture is stored where the editor's logo looks for <texture_url>.png
        assertTrue(LogoFileUtils.isTextureExists(app, config.getViews().get(1).getTexture_url()));

        // Built from that intent, the editor opens the paid template locked for this user, who is
        // not VIP.
        WorkSpaceAct editorAct = Robolectric.buildActivity(WorkSpaceAct.class, editor[0]).setup().get();
        assertTrue(editorAct.elementLayout.isLock);
    }

    @Test
    public void withoutStoragePermissionATemplateOpensTheSettingsPageInstead() throws Exception {
        ResolveInfo settingsPage = new ResolveInfo();
        settingsPage.activityInfo = new ActivityInfo();
        settingsPage.activityInfo.packageName = "com.android.settings";
        // Registers an activity that can handle the app-details settings intent for this package.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + app.getPackageName())), settingsPage);
        MainHomeFragment home = home();
        tap(row(row(home.recyclerView, 2).findViewById(R.id.recycler), 0));
        Intent ask = nextStarted();
        // The tap starts a permission-asking activity, built here from its intent and answered
        // with -1, PERMISSION_DENIED, for both permissions of its last request.
        Activity asking = (Activity) Robolectric.buildActivity((Class) Class.forName(ask.getComponent().getClassName()), ask).setup().get();
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                shadowOf(asking).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先获取存储权限", ShadowToast.getTextOfLatestToast());
        Intent next;
        // Drains started intents until the settings one, checking that none on the way opens the
        // editor; next must not be null at the end.
        while ((next = nextStarted()) != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction())) {
            assertTrue(next.getComponent() == null || !WorkSpaceAct.class.getName().equals(next.getComponent().getClassName()));
        }
        assertNotNull(next);
    }

    /**
     * Seeds a saved work: a folder under the works folder named by the zip name, a minimal local
     * config.json of the given height, and a preview image. With width 300, a height of 600 gives
     * a preview twice as tall as wide.
     */
    private MainBean.DataBean.MaterialsBean work(String name, float height) throws Exception {
        MainBean.DataBean.MaterialsBean work = new MainBean.DataBean.MaterialsBean();
        work.setId(name);
        work.setZip_name(name + ".zip");
        work.setImg("");
        work.setWidth(300);
        work.setHeight(height);
        File dir = new File(LogoFileUtils.getMyLogosDir(app) + work.getZip_name());
        dir.mkdirs();
        LogoFileUtils.writeTextFile("{\"isLocal\":true,\"w\":300,\"h\":" + height + ",\"element\":[]}", dir + "/config.json");
        // The preview is fetched over HTTP from the server started in setUp.
        try (java.io.InputStream in = new java.net.URL(base + "/img/t1001.png").openStream()) {
            java.nio.file.Files.copy(in, new File(dir, "previewImage.png").toPath());
        }
        return work;
    }

    private WorkEditDialog menu(WorksPageFt works, int position) throws Exception {
        // The row's edit button shows a WorkEditDialog in the works page's child manager, and the
        // newest fragment there is taken as that dialog.
        tap(row(works.recyclerView, position).findViewById(R.id.vEdit));
        List<Fragment> shown = works.getChildFragmentManager().getFragments();
        return (WorkEditDialog) shown.get(shown.size() - 1);
    }

    @Test
    public void myWorksListsTheSavedWorksAndItsMenuCopiesDeletesAndOpensOne() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<MainBean.DataBean.MaterialsBean> saved = new ArrayList<>();
        saved.add(work("a", 600));
        saved.add(work("b", 300));
        ConfigHelper.put(WORKS, saved);
        WorksPageFt works = show(new WorksPageFt());
        waitFor(() -> works.adapter.getData().size() == 2);
        ImageView preview = row(works.recyclerView, 0).findViewById(R.id.vImageView);
        waitFor(() -> preview.getDrawable() != null);
        // Work a is 300 by 600, so its preview is laid out twice as high as it is wide.
        assertEquals(2 * preview.getLayoutParams().width, preview.getLayoutParams().height);

        // Copy puts a new work at the front of both the stored list and the adapter, with its own
        // folder holding a copied preview.
        menu(works, 0).getView().findViewById(R.id.vCopy).performClick();
        ArrayList<MainBean.DataBean.MaterialsBean> stored = ConfigHelper.get(WORKS);
        assertEquals(3, stored.size());
        assertEquals(3, works.adapter.getData().size());
        String copy = stored.get(0).getZip_name();
        assertEquals(copy, works.adapter.getItem(0).getZip_name());
        assertTrue(new File(LogoFileUtils.getMyLogosDir(app) + copy, "previewImage.png").isFile());

        // Deleting row 0, now the copy, removes the copy's folder and leaves work a's folder in
        // place.
        menu(works, 0).getView().findViewById(R.id.vDelete).performClick();
        assertEquals(2, ((List<?>) ConfigHelper.get(WORKS)).size());
        assertEquals(2, works.adapter.getData().size());
        assertTrue(!new File(LogoFileUtils.getMyLogosDir(app) + copy).exists());
        assertTrue(new File(LogoFileUtils.getMyLogosDir(app) + "a.zip").isDirectory());

        // Open on row 1 sends work b to the editor, with b's works folder as the config path.
        menu(works, 1).getView().findViewById(R.id.vOpen).performClick();
        Intent[] editor = {awaitStarted()};
        assertEquals(WorkSpaceAct.class.getName(), editor[0].getComponent().getClassName());
        assertEquals("b", ((MainBean.DataBean.MaterialsBean) editor[0].getSerializableExtra("data")).getId());
        assertEquals(LogoFileUtils.getMyLogosDir(app) + "b.zip", ((ConfigBean) editor[0].getSerializableExtra("bean")).getFileLocalPath());
        // Tapping row 0's preview through touch dispatch opens work a the same way.
        superTap(row(works.recyclerView, 0).findViewById(R.id.vImageView));
        editor[0] = awaitStarted();
        assertEquals("a", ((MainBean.DataBean.MaterialsBean) editor[0].getSerializableExtra("data")).getId());
    }

    @Test
    public void withNoWorksTheEmptyViewStartsANewLogoAndASaveRefreshesTheList() throws Exception {
        WorksPageFt works = show(new WorksPageFt());
        // The empty view and its button appear only after the works list loads empty, so both are
        // waited for.
        waitFor(() -> works.adapter.isEmptyShown() && works.adapter.emptyLayout.findViewById(R.id.vStatusSure) != null);
        tap(works.adapter.emptyLayout.findViewById(R.id.vStatusSure));
        Intent blank = nextStarted();
        assertEquals(WorkSpaceAct.class.getName(), blank.getComponent().getClassName());
        // The new-logo intent carries no extras, which is how open() in WorkSpaceActTest starts a
        // blank logo.
        assertNull(blank.getExtras());
        superTap(works.rootView.findViewById(R.id.vUser));
        assertEquals(UserActivity.class.getName(), nextStarted().getComponent().getClassName());

        ArrayList<MainBean.DataBean.MaterialsBean> saved = new ArrayList<>();
        saved.add(work("c", 300));
        ConfigHelper.put(WORKS, saved);
        // Event 2 reloads the list from the stored works before post returns, since the count is
        // checked at once.
        EventBus.getDefault().post(new EventMessage(2, "", saved.get(0)));
        assertEquals(1, works.adapter.getData().size());
        activity.getSupportFragmentManager().beginTransaction().remove(works).commitNow();
        // Removing the fragment leaves it unregistered from the bus.
        assertTrue(!EventBus.getDefault().isRegistered(works));
    }

    // Tabs built from a category list cached by an earlier open give way to the server's, one page each.
    @Test
    public void cachedCategoriesGiveWayToTheServersOnes() throws Exception {
        // Stores a cached response for the category index request holding one old category, id 9.
        PanelsTest.cached("https://api.service.example/v1/category/index", "[{\"id\":\"9\",\"title\":\"old\"}]");
        LogoMoreFragment more = show(LogoMoreFragment.newInstance("2"));
        // Once the server answers, its two categories replace the cached one: two titles, two
        // fragments and two pager pages, opened on category 2 at index 1.
        waitFor(() -> more.titles.size() == 2);
        assertEquals(2, more.fragments.size());
        assertEquals(2, more.viewPager.getAdapter().getCount());
        assertEquals(1, more.viewPager.getCurrentItem());
    }
}
