/*
 * Covers two utilities under Robolectric. ClickUtils keeps a last-click time per view and reports
 * a click as fast when it falls within an interval, with the clock moved by ShadowSystemClock.
 * CacheUtils measures the app cache directory, including nested folders, as a formatted size and
 * clears it.
 */
package cn.jalderia.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ClickAndCacheUtilsTest {
    @Test
    public void fastClickGuardDropsRepeatsOfOneViewWithinTheInterval() {
        Context context = RuntimeEnvironment.getApplication();
        View button = new View(context);
        View other = new View(context);
        // The first click on a view is not fast, and an immediate repeat is. Another view has its
        // own record, so its first click is not fast either.
        assertFalse(ClickUtils.isFastClick(button));
        assertTrue(ClickUtils.isFastClick(button));
        assertFalse(ClickUtils.isFastClick(other));
        // After 600 ms the default interval has passed, so the button's click is no longer fast.
        // For other, 600 ms since its click is outside a 500 ms window, and the next call with a
        // 1000 ms window is reported fast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        assertFalse(ClickUtils.isFastClick(button));
        assertFalse(ClickUtils.isFastClickWithin(other, 500));
        assertTrue(ClickUtils.isFastClickWithin(other, 1000));
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearEmptiesIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.png"))) {
            // 1536 bytes is 1.5 × 1024, which is shown as "1.50KB" with two decimals. The file
            // sits in a subfolder, so nested files are counted.
            out.write(new byte[1536]);
        }
        assertEquals("1.50KB", CacheUtils.getCacheSize(context));
        CacheUtils.clearCache(context);
        // Clearing also deletes the img folder itself, not just its files, and the size then reads
        // "0B".
        assertEquals("0B", CacheUtils.getCacheSize(context));
        assertFalse(dir.exists());
    }
}
