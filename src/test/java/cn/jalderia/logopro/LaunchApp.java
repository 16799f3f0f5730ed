/*
 * Boots the app under Robolectric against a local backend and saves a screenshot. launch points
 * the HTTP client at the backend, opens the activity named by launch.activity or the launcher
 * activity via open, waits, prints the view tree, writes target/launch.png and stops the backend.
 * open builds on start, and await on settle; the static controller holds the activity start built
 * last.
 */
package cn.jalderia.logopro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;
import cn.jalderia.logopro.activitys.MainActivity;
import config.ConfigHelper;
import http.HttpClient;

/** The start command (README): mvn -B test -Dtest=LaunchApp [-Dlaunch.open=later] [-Dlaunch.activity=class]. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    public static ActivityController<MainActivity> controller;

    @Test
    public void launch() throws Exception {
        BackendServer backend = new BackendServer();
        // The property is set before any activity is built, so requests made during start-up go to
        // this backend.
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        String name = System.getProperty("launch.activity");
        // Any launch.open value other than "later", including none, means a first open with the
        // consent flow.
        Activity a = name != null ? Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().visible().get()
                : open(!"later".equals(System.getProperty("launch.open")));
        // Only the main page is waited on, until its list has more than one child.
        if (name == null) await(() -> ((RecyclerView) a.findViewById(R.id.recyclerView)).getChildCount() > 1);
        settle(1500);
        View root = a.getWindow().getDecorView();
        dump(root, "");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/launch.png");
        backend.stop();
    }

    /** Starts the LAUNCHER activity as the system does; a later open is one after consent was given. */
    public static MainActivity start(boolean firstOpen) {
        // A later open stores the consent flag before the activity is built, so the app reads it
        // as already agreed.
        if (!firstOpen) ConfigHelper.put("LOGO_PRO_FIRST_OPEN", false);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving MAIN/LAUNCHER in this package gives the intent the component a system launch
        // would use.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        controller = Robolectric.buildActivity(MainActivity.class, intent.setClassName(RuntimeEnvironment.getApplication(), name)).setup().visible();
        return controller.get();
    }

    /** start, then on a first open agree on the consent page and allow the phone-state request; returns on the main page. */
    public static MainActivity open(boolean firstOpen) throws ClassNotFoundException {
        MainActivity a = start(firstOpen);
        if (firstOpen) {
            await(() -> a.findViewById(R.id.vSure) != null);
            a.findViewById(R.id.vSure).performClick();
            // Agreeing starts another activity; peek waits without consuming it, and the next call
            // takes it.
            await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity ask = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Granted before the result arrives, so checks inside the callback see it.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        // The main page counts as reached once the splash container is empty.
        await(() -> ((ViewGroup) a.findViewById(R.id.splashContainer)).getChildCount() == 0);
        return a;
    }

    public static void await(BooleanSupplier condition) {
        // At most 300 rounds of settle(50): about 7.5 s of real sleep and 15 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) settle(50);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Lets background work (HTTP, timers, animation loading) run, then the main looper catch up. */
    public static void settle(long millis) {
        try {
            // Real sleep lets background threads progress, then the main looper advances the full
            // span: settle(1500) sleeps 750 ms and idles 1500 ms.
            Thread.sleep(millis / 2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void dump(View v, String indent) {
        // One line per view, indented two spaces per level, with its id name and any text.
        String id = v.getId() == View.NO_ID ? "" : " #" + v.getResources().getResourceEntryName(v.getId());
        System.out.println(indent + v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
}
