package cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import navigator.IPagerTitleView;

/** Title text in the normal colour, switching to the selected colour once it is half entered. */
public class SimplePagerTitleView extends TextView implements IPagerTitleView {

    public int normalColor;
    public int selectedColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /** Text colour when the title is this far selected (0 to 1). */
    public int colorAt(float fraction) {
        return fraction < 0.5f ? normalColor : selectedColor;
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(colorAt(enterPercent));
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(colorAt(1f - leavePercent));
    }
}
