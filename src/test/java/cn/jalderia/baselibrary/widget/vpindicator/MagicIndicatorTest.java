/*
 * Builds a MagicIndicator over a three-page ViewPager under Robolectric and checks that title
 * colours, title scales and the indicator line follow both real page changes and directly
 * dispatched scroll events. The navigator adapter creates the titles and the line when the
 * navigator builds its views, and stores them where the test can read them. ViewPagerHelper.bind
 * forwards the pager's callbacks to the indicator, whose navigator then updates those views.
 */
package cn.jalderia.baselibrary.widget.vpindicator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.CommonNavigator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import navigator.CommonNavigatorAdapter;
import navigator.IPagerIndicator;
import navigator.IPagerTitleView;
import pager.ViewPagerHelper;

@RunWith(RobolectricTestRunner.class)
public class MagicIndicatorTest {

    @Test
    public void titlesAndLineFollowTheViewPager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Each page is an empty View that is added to the container and serves as its own key.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 3; }
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) { container.removeView((View) object); }
        });
        List<ScaleTransPagerTitleView> titles = new ArrayList<>();
        // A one-slot array lets the anonymous adapter hand the created line back to the test.
        LinePagerIndicator[] line = new LinePagerIndicator[1];
        CommonNavigator navigator = new CommonNavigator(activity);
        navigator.setItemPadding(10);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            public int getCount() { return 3; }
            public IPagerIndicator getIndicator(Context context) {
                line[0] = new LinePagerIndicator(context);
                // With the mode set here and a 16 px line width, the line keeps exactly 16 px, as
                // checked below.
                line[0].setMode(2);
                line[0].setLineWidth(16);
                return line[0];
            }
            public IPagerTitleView getTitleView(Context context, int index) {
                ScaleTransPagerTitleView title = new ScaleTransPagerTitleView(context);
                title.setText("Title " + index);
                title.setNormalColor(Color.GRAY);
                title.setSelectedColor(Color.RED);
                // The checks read titles.get(i) as the title of page i, which relies on the titles
                // being created in index order.
                titles.add(title);
                return title;
            }
        });
        MagicIndicator indicator = new MagicIndicator(activity);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, pager);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        activity.setContentView(root);
        // Idling runs the layout pass and the navigator's first update for page 0.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Color.RED, titles.get(0).getCurrentTextColor());
        // An unselected title sits at scale 0.88, and the selected one at 1.
        assertEquals(0.88f, titles.get(1).getScaleX(), 0.001f);
        // Passing false jumps to the page without a smooth scroll.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GRAY, titles.get(0).getCurrentTextColor());
        assertEquals(Color.RED, titles.get(2).getCurrentTextColor());
        assertEquals(1f, titles.get(2).getScaleX(), 0.001f);
        // The line is centred under the selected title: its centre is the midpoint of that title's
        // left and right edges, within 1 px.
        assertEquals((titles.get(2).getLeft() + titles.get(2).getRight()) / 2f, line[0].line.centerX(), 1f);
        assertEquals(16f, line[0].line.width(), 0.01f);

        // Dispatching directly bypasses the pager: page 0 is selected, then the indicator is told
        // it is half way from page 0 towards page 1.
        indicator.dispatchPageSelected(0);
        indicator.dispatchPageScrolled(0, 0.5f, 0);
        // At offset 0.5 the entering title's colour is the even blend of gray and red, and the
        // leaving title's scale is half way between 1 and 0.88: (1 + 0.88) / 2 = 0.94.
        assertEquals(ColorUtils.blendARGB(Color.GRAY, Color.RED, 0.5f), titles.get(1).getCurrentTextColor());
        assertEquals(0.94f, titles.get(0).getScaleX(), 0.001f);
        // The average of both titles' left and right edges is the midpoint of their two centres,
        // which is where the line should be at offset 0.5.
        float halfWay = (titles.get(0).getLeft() + titles.get(0).getRight() + titles.get(1).getLeft() + titles.get(1).getRight()) / 4f;
        assertEquals(halfWay, line[0].line.centerX(), 1f);
    }
}
