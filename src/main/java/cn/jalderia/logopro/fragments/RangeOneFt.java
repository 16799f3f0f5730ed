/*
 * Shows one slider panel whose type, given to newInstance, picks the icon, title and start value.
 * Every slider move is forwarded to hostCallback, and a label shows the value as a percent.
 * initView reads the type back from the arguments, so it must run before initData, which switches
 * on rangeType. The close button and both slider callbacks go through hostCallback, which is
 * checked for null each time.
 */
package cn.jalderia.logopro.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jalderia.logopro.R;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.view.SeekBarView;

import listener.OnSeekbarChangeListener;

/**
 * Single-slider tool. The type argument picks which value it edits and is also the id sent to
 * onAttrChanged.
 */
public class RangeOneFt extends BaseToolFt {

    /**
     * Storing the type in the arguments Bundle rather than only in a field lets it survive when
     * the system recreates the fragment through the no-arg constructor.
     */
    public static RangeOneFt newInstance(int type) {
        RangeOneFt fragment = new RangeOneFt();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public SeekBarView seekBar;
    public int rangeType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_range_one;
    }

    @Override
    public void initView() {
        // With no arguments, rangeType stays 0, so the panel falls back to the first case.
        if (getArguments() != null) {
            rangeType = getArguments().getInt("type");
        }
        seekBar = this.rootView.findViewById(R.id.seekBar);
        this.rootView.findViewById(R.id.vClose).setOnClickListener((v) -> {
            onCloseClicked(v);
        });
    }

    @Override
    public void initData() {
        ImageView vImageView = rootView.findViewById(R.id.vImageView);
        TextView vTitle = rootView.findViewById(R.id.title);
        TextView vTextView = rootView.findViewById(R.id.vTextView);
        float val = 0;
        // A type outside 0 to 2 matches no case. val stays 0, and the icon and title keep whatever
        // the layout set.
        switch (rangeType) {
            case 0:
                val = 99;
                vImageView.setImageResource(R.mipmap.ic_alpha_range);
                vTitle.setText("透明度");
                break;
            case 1:
                val = 99;
                vImageView.setImageResource(R.mipmap.ic_saturation_range);
                vTitle.setText("饱和度");
                break;
            case 2:
                val = 0;
                vImageView.setImageResource(R.mipmap.ic_light_range);
                vTitle.setText("亮度");
                break;
        }
        // The range is 0 to 100 in steps of 1, so values are whole percents. For types 0 and 1 the
        // thumb starts at 99; for type 2 it starts at 0.
        seekBar.setCornerRadius(10)
                .setBarColor(getResources().getColor(R.color.tool_line))
                .setBarHighlightColor(getResources().getColor(R.color.tool_line_high))
                .setMinValue(0)
                .setMaxValue(100)
                .setStartValue(val)
                .setSteps(1)
                .setThumbDrawable(R.mipmap.ic_kongzhiqi_new)
                .setThumbHighlightDrawable(R.mipmap.ic_kongzhiqi_new)
                .setDataType(1)
                .apply(false);
        seekBar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void onValueChanged(Number newVal) {
                if (hostCallback != null) {
                    // Passing false from onValueChanged and true from onValueFinished lets the
                    // host tell passing values from the final one under the same id.
                    hostCallback.onAttrChanged(rangeType, newVal.intValue(), false);
                }
                if (vTextView != null) {
                    // With whole steps, a value of 42 shows as "42%". intValue drops any fraction.
                    vTextView.setText(newVal.intValue() + "%");
                }
            }

            @Override
            public void onValueFinished(Number newVal) {
                if (hostCallback != null) {
                    hostCallback.onAttrChanged(rangeType, newVal.intValue(), true);
                }
                if (vTextView != null) {
                    vTextView.setText(newVal.intValue() + "%");
                }
            }
        });
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        // Every visibility change calls lazyLoad from the base class.
        lazyLoad();
    }

    private void onCloseClicked(View view) {
        if (hostCallback != null) {
            hostCallback.goBack();
        }
    }

}
