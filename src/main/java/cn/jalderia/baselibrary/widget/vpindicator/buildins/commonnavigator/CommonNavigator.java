/*
 * A FrameLayout whose init builds a horizontal scroll view holding the adapter's title views in a
 * row, with the indicator laid over them. onLayout records each title's bounds for the indicator
 * and for centring. The pager callbacks onPageScrolled, onPageSelected and
 * onPageScrollStateChanged drive the titles' enter/leave fractions, the indicator and the scroll
 * position. init runs on attach, or when an adapter is set while attached, so paddings changed
 * later apply only at the next init.
 */
package cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import navigator.CommonNavigatorAdapter;
import navigator.IPagerIndicator;
import navigator.IPagerTitleView;
import navigator.IndicatorNavigator;

/**
 * Navigator of a MagicIndicator: the adapter's title views in a row that scrolls sideways, the
 * indicator drawn over them. As the pager scrolls, the title being left and the one being entered
 * are told how far, the others are left, and the row keeps the current title centred. Without
 * skim-over, titles passed over by a jump (settling to a far page) stay left.
 */
public class CommonNavigator extends FrameLayout implements IndicatorNavigator {

    public CommonNavigatorAdapter adapter;
    public HorizontalScrollView scrollView;
    public LinearLayout titleContainer;
    public IPagerIndicator indicator;
    /**
     * The bounds of each title in the row's coordinates, refilled on every layout.
     */
    public final List<Rect> positions = new ArrayList<>();
    public boolean skimOver;
    public boolean attached;
    public int leftPadding, rightPadding, itemPadding;
    /**
     * selectedIndex and lastIndex are the current and previous selected pages; scrollState is the
     * pager's last reported scroll state.
     */
    public int selectedIndex, lastIndex, scrollState;
    /**
     * The previous position plus offset, compared on each call to tell the scroll direction.
     */
    public float lastScroll;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        // Before attachment the adapter is only stored, and onAttachToMagicIndicator builds the
        // views.
        if (attached) init();
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    /** Space between two titles. */
    public void setItemPadding(int itemPadding) {
        this.itemPadding = itemPadding;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    public void init() {
        // Rebuilds from scratch each time, discarding the old title and indicator views.
        removeAllViews();
        Context context = getContext();
        FrameLayout content = new FrameLayout(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Every title except the first gets the gap as a left margin, so the row's outer space
            // comes only from the paddings.
            lp.leftMargin = i == 0 ? 0 : itemPadding;
            // Titles must be Views that implement IPagerTitleView, because onPageScrolled casts
            // them back.
            titleContainer.addView((View) adapter.getTitleView(context, i), lp);
        }
        content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicator = adapter == null ? null : adapter.getIndicator(context);
        if (indicator instanceof View) {
            // The indicator fills the same content frame, over the titles; an indicator that is
            // not a View is kept but not added.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Brings the titles and indicator to the selected page at once; centring waits until a
        // layout has filled positions.
        onPageScrolled(selectedIndex, 0, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            positions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (indicator != null) indicator.onPositionDataProvide(positions);
        // Only when idle, so a layout during a drag or settle does not override the scroll in
        // progress.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(selectedIndex, 0, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) return;
        int count = titleContainer.getChildCount();
        float scroll = position + positionOffset;
        // Direction comes from comparing with the previous call; an equal value counts as left to
        // right.
        boolean leftToRight = scroll >= lastScroll;
        lastScroll = scroll;
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            // While settling after a jump, titles other than the new and previous selection count
            // as passed over. For example, selecting 4 from 0 settles through positions 1 to 3,
            // and those titles stay fully left instead of entering.
            boolean passedOver = !skimOver && scrollState == ViewPager.SCROLL_STATE_SETTLING && i != selectedIndex && i != lastIndex;
            // position is the page left of the scroll point, leaving by positionOffset, while
            // position+1 enters by the same fraction. For example, at position 2 and offset 0.3,
            // title 2 leaves by 0.3, title 3 enters by 0.3 and every other title is fully left.
            if (i == position && !passedOver) {
                title.onLeave(i, count, positionOffset, leftToRight);
            } else if (i == position + 1 && !passedOver) {
                title.onEnter(i, count, positionOffset, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // Centring is skipped until positions has an entry for this page.
        if (positions.size() > position) {
            Rect current = positions.get(position);
            // The last page has no next page, so it centres on itself.
            Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
            // Interpolates between the two centres. For example, centres 100 and 300 at offset
            // 0.25 give 150, and a 200 px wide navigator then scrolls to 50; HorizontalScrollView
            // clamps values outside its range.
            float center = current.centerX() + (next.centerX() - current.centerX()) * positionOffset;
            scrollView.scrollTo((int) (center - getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the previous selection so that the settle which follows does not treat it as
        // passed over.
        lastIndex = selectedIndex;
        selectedIndex = position;
        // When idle the new selection is applied at once; while dragging or settling, the pager's
        // own onPageScrolled calls update the view.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) onPageScrolled(position, 0, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Read by onPageScrolled for the passed-over check, and by onLayout and onPageSelected so
        // they act only when idle.
        scrollState = state;
    }
}
