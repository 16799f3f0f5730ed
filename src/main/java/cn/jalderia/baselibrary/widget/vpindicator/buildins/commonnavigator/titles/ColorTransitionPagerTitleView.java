package cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.titles;

import android.content.Context;

import androidx.core.graphics.ColorUtils;

/** Title whose text colour blends from the normal to the selected colour as it is entered. */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public int colorAt(float fraction) {
        return ColorUtils.blendARGB(normalColor, selectedColor, fraction);
    }
}
