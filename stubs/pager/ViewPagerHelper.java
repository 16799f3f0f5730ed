// Stands for the outside pager-indicator library's helper that makes a MagicIndicator follow a ViewPager.
package pager;

import androidx.viewpager.widget.ViewPager;

import cn.jalderia.baselibrary.widget.vpindicator.MagicIndicator;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchPageScrollState(state);
            }
        });
    }
}
