/*
 * A pager title whose scale follows the swipe on top of the color transition from the superclass:
 * entering grows it from minScale to 1, and leaving shrinks it back.
 */
package cn.jalderia.baselibrary.widget.vpindicator;

import android.content.Context;

import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransPagerTitleView extends ColorTransitionPagerTitleView {

    public float minScale = 0.88f;

    public ScaleTransPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);  // 实现颜色渐变
        // With minScale 0.88 and enterPercent 0.5, the scale is 0.88 + 0.12 × 0.5 = 0.94.
        setScaleX(minScale + (1.0f - minScale)*enterPercent);
        setScaleY(minScale + (1.0f - minScale)*enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);  // 实现颜色渐变
        // With minScale 0.88 and leavePercent 0.25, the scale is 1 − 0.12 × 0.25 = 0.97.
        setScaleX(1.0f + (minScale - 1.0f)*leavePercent);
        setScaleY(1.0f + (minScale - 1.0f)*leavePercent);
    }

    public float getMinScale() {
        return minScale;
    }

    /**
     * The new value applies from the next onEnter or onLeave; the current scale is left unchanged.
     */
    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }
}
