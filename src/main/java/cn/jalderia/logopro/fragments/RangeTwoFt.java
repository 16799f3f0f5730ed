/*
 * Shows two sliders, each set to 0 to 100 in whole steps and starting at 0. Each reports to
 * hostCallback under its own fixed id (3 for the first bar, 4 for the second) and updates a
 * percent label beside it. Both listeners follow one pattern: they send false from onValueChanged
 * and true from onValueFinished, so the host can tell passing values from the settled one. Unlike
 * RangeOneFt, this panel takes no arguments, so newInstance needs no Bundle and all setup is
 * fixed.
 */
package cn.jalderia.logopro.fragments;

import android.view.View;
import android.widget.TextView;

import cn.jalderia.logopro.R;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.view.SeekBarView;

import listener.OnSeekbarChangeListener;

public class RangeTwoFt extends BaseToolFt {

    public static RangeTwoFt newInstance() {
        return new RangeTwoFt();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_range_two;
    }

    @Override
    public void initView() {
        // Close sends no value of its own. It only calls goBack on the host, if one is set.
        this.rootView.findViewById(R.id.vClose).setOnClickListener((v) -> {
            onCloseClicked(v);
        });
    }

    @Override
    public void initData() {
        // These locals are captured by the anonymous listeners below, so they must stay
        // effectively final.
        SeekBarView seekBar1 = rootView.findViewById(R.id.seekBar1);
        SeekBarView seekBar2 = rootView.findViewById(R.id.seekBar2);
        TextView vTextView1 = rootView.findViewById(R.id.vTextView1);
        TextView vTextView2 = rootView.findViewById(R.id.vTextView2);
        // Both bars start at 0, whereas RangeOneFt starts some types at 99. No label text is set
        // here, so each label shows what the layout holds until the first change.
        seekBar1.setCornerRadius(10)
                .setBarColor(getResources().getColor(R.color.tool_line))
                .setBarHighlightColor(getResources().getColor(R.color.tool_line_high))
                .setMinValue(0)
                .setMaxValue(100)
                .setStartValue(0)
                .setSteps(1)
                .setThumbDrawable(R.mipmap.ic_kongzhiqi_new)
                .setThumbHighlightDrawable(R.mipmap.ic_kongzhiqi_new)
                .setDataType(1)
                .apply(false);
        seekBar1.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void onValueChanged(Number newVal) {
                if (hostCallback != null) {
                    // Id 3 lies outside the 0 to 2 that RangeOneFt's switch covers, so one
                    // onAttrChanged can keep the two panels' values apart.
                    hostCallback.onAttrChanged(3, newVal.intValue(), false);
                }
                if (vTextView1 != null) {
                    vTextView1.setText(newVal.intValue() + "%");
                }
            }

            @Override
            public void onValueFinished(Number newVal) {
                if (hostCallback != null) {
                    hostCallback.onAttrChanged(3, newVal.intValue(), true);
                }
                if (vTextView1 != null) {
                    vTextView1.setText(newVal.intValue() + "%");
                }
            }
        });

        // Same settings as the first bar; only the id and the label differ.
        seekBar2.setCornerRadius(10)
                .setBarColor(getResources().getColor(R.color.tool_line))
                .setBarHighlightColor(getResources().getColor(R.color.tool_line_high))
                .setMinValue(0)
                .setMaxValue(100)
                .setStartValue(0)
                .setSteps(1)
                .setThumbDrawable(R.mipmap.ic_kongzhiqi_new)
                .setThumbHighlightDrawable(R.mipmap.ic_kongzhiqi_new)
                .setDataType(1)
                .apply(false);
        seekBar2.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void onValueChanged(Number newVal) {
                if (hostCallback != null) {
                    // Id 4 belongs to the second bar. Swapping 3 and 4 would send each slider's
                    // value under the other's id.
                    hostCallback.onAttrChanged(4, newVal.intValue(), false);
                }
                if (vTextView2 != null) {
                    vTextView2.setText(newVal.intValue() + "%");
                }
            }

            @Override
            public void onValueFinished(Number newVal) {
                if (hostCallback != null) {
                    hostCallback.onAttrChanged(4, newVal.intValue(), true);
                }
                if (vTextView2 != null) {
                    vTextView2.setText(newVal.intValue() + "%");
                }
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        // As in RangeOneFt, any visibility change calls lazyLoad.
        lazyLoad();
    }

    private void onCloseClicked(View view) {
        if (hostCallback != null) {
            hostCallback.goBack();
        }
    }

}
