/*
 * A FrameLayout that hosts one navigator and relays pager scroll callbacks to it; until a
 * navigator is set, the dispatch methods do nothing. setNavigator detaches the old navigator and
 * clears the children. If the new one is a View, it is added full size and only then told it is
 * attached.
 */
package cn.jalderia.baselibrary.widget.vpindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import navigator.IndicatorNavigator;

public class MagicIndicator extends FrameLayout {
    public IndicatorNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void dispatchPageScrollState(int state) {
        if (navigator != null) {
            navigator.onPageScrollStateChanged(state);
        }
    }

    public void dispatchPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void dispatchPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }

    public IndicatorNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IndicatorNavigator indicatorNavigator) {
        // Returning on the same instance avoids a needless detach, removal and re-add.
        if (navigator == indicatorNavigator) {
            return;
        }
        if (navigator != null) {
            navigator.onDetachFromMagicIndicator();
        }
        navigator = indicatorNavigator;
        removeAllViews();
        // A navigator that is not a View is stored and still receives dispatches, but it is never
        // added or told it is attached. Passing null detaches the old one and leaves the layout
        // empty.
        if (navigator instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView((View) navigator, params);
            navigator.onAttachToMagicIndicator();
        }
    }
}
