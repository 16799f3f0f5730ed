/*
 * Checks MultiCallback, which passes Drawable.Callback calls on to every callback added. The first
 * test adds the same callback twice, clears one stored reference, removes another callback in the
 * middle, and counts what each Log receives. The second checks that with the constructor flag
 * true, a View is made to redraw itself whole instead of being told about the drawable.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MultiCallbackTest {
    /**
     * Records each callback call as text, with the time for schedule, so the order and number of
     * calls can be compared.
     */
    static class Log implements Drawable.Callback {
        final List<String> calls = new ArrayList<>();
        @Override public void invalidateDrawable(Drawable who) { calls.add("invalidate"); }
        @Override public void scheduleDrawable(Drawable who, Runnable what, long when) { calls.add("schedule " + when); }
        @Override public void unscheduleDrawable(Drawable who, Runnable what) { calls.add("unschedule"); }
    }

    @Test
    public void forwardsToEveryCallbackOnceAndDropsDeadOnes() {
        MultiCallback fanOut = new MultiCallback();
        Log one = new Log(), two = new Log(), gone = new Log();
        fanOut.addView(one);
        // The second add of the same callback is expected not to add an entry, so one gets each
        // call once.
        fanOut.addView(one);
        fanOut.addView(two);
        fanOut.addView(gone);
        Drawable d = new ColorDrawable();
        Runnable r = () -> { };
        // Index 2 holds gone's reference because the duplicate add of one made no entry: one at 0,
        // two at 1, gone at 2.
        fanOut.callbacks.get(2).clear(); // as if `gone` had been collected
        fanOut.invalidateDrawable(d);
        fanOut.scheduleDrawable(d, r, 5);
        // Removed between the calls, two misses only the unschedule.
        fanOut.removeView(two);
        fanOut.unscheduleDrawable(d, r);
        assertEquals(List.of("invalidate", "schedule 5", "unschedule"), one.calls);
        assertEquals(List.of("invalidate", "schedule 5"), two.calls);
        assertTrue(gone.calls.isEmpty());
        // Only one's entry is left: two was removed and the cleared entry is dropped.
        assertEquals(1, fanOut.callbacks.size());
    }

    @Test
    public void fullInvalidationInvalidatesViewsWhole() {
        List<String> calls = new ArrayList<>();
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override public void invalidate() { calls.add("view"); }
            @Override public void invalidateDrawable(Drawable who) { calls.add("drawable"); }
        };
        MultiCallback fanOut = new MultiCallback(true);
        fanOut.addView(view);
        // Drops whatever the view recorded while it was built and added, so only the call under
        // test is counted.
        calls.clear();
        fanOut.invalidateDrawable(new ColorDrawable());
        // With the flag, the view gets invalidate() and never invalidateDrawable.
        assertEquals(List.of("view"), calls);
    }
}
