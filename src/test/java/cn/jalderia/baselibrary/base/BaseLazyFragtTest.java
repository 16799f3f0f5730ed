/*
 * Checks BaseLazyFragt's lazy loading under Robolectric. A fragment is added while hidden from the
 * user, then made visible, then hidden and shown again. The test records each onLazyLoad flag and
 * counts initData calls, expecting a single load on the first visibility.
 */
package cn.jalderia.baselibrary.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseLazyFragtTest {
    /**
     * Ft counts initData calls and records the isFirst flag of every onLazyLoad. Each onLazyLoad
     * passes straight on to lazyLoad, and the test expects that to run initData only once.
     */
    public static class Ft extends BaseLazyFragt {
        final List<Boolean> visibleCalls = new ArrayList<>();
        int loads;

        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initData() {
            loads++;
        }

        @Override
        public void onLazyLoad(boolean isFirst) {
            visibleCalls.add(isFirst);
            lazyLoad();
        }
    }

    @Test
    public void loadsOnceWhenFirstVisible() {
        FragmentManager fm = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        Ft ft = new Ft();
        // The hint is cleared before the fragment is added, so being attached does not count as
        // being seen.
        ft.setUserVisibleHint(false);
        fm.beginTransaction().add(android.R.id.content, ft).commitNow();
        assertFalse(ft.isVisibleToUser);
        assertEquals(0, ft.loads);
        // Setting the hint to true triggers the first lazy load, with isFirst true. The later show
        // after hide triggers a second call, with isFirst false, and no second load, which gives
        // the two recorded flags true then false.
        ft.setUserVisibleHint(true);
        fm.beginTransaction().hide(ft).commitNow();
        fm.beginTransaction().show(ft).commitNow();
        assertEquals(1, ft.loads);
        assertEquals(List.of(true, false), ft.visibleCalls);
    }
}
