/*
 * Runs the stroke tool panel: a horizontal row of colour swatches plus a 0–100 slider, both
 * reporting to the host through hostCallback. initView builds the list and its tap handling.
 * loadData then sets up the slider and fills the adapter, so it relies on initView having already
 * created adapter. Preset taps and the custom picker dialog both write colour slot 2 on the host,
 * and the dialog reads that same slot back to show the current colour. The close control hands
 * navigation back to the host with goBack.
 */
package cn.jalderia.logopro.fragments;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ColorAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.ColorBean;
import cn.jalderia.logopro.view.SeekBarView;

import colorpicker.ColorPickListener;

import com.blankj.utilcode.util.SizeUtils;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.util.ArrayList;
import java.util.List;

import listener.OnSeekbarChangeListener;

public class StrokeFt extends BaseToolFt {

    /**
     * Created in initView and read by loadData and the click handler without a null check, so it
     * must exist before either runs.
     */
    public ColorAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stroke;
    }

    public static StrokeFt newInstance() {
        return new StrokeFt();
    }

    @Override
    public void initView() {
        // Close goes through onCloseClicked, which ignores the tap when no host callback is
        // attached.
        rootView.findViewById(R.id.vClose).setOnClickListener(this::onCloseClicked);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Horizontal and not reversed, so swatches appear left to right in list order with the
        // custom entry (index 0) first.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(6.0F), SizeUtils.dp2px(16.0F), false));
        // Starts empty; loadData supplies the real list through setNewData.
        adapter = new ColorAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the swatch that is already selected, or tapping again too quickly, is
                // dropped, so the host is not told the same colour twice.
                if (StrokeFt.this.adapter.getSelectedPosition() == position || ClickUtils.isFastClick(view)) return;
                // Position 0 opens the picker instead of becoming the selection, so the
                // highlighted swatch stays where it was while the dialog is open.
                if (position == 0) {
                    showColorPickerDialog();
                } else {
                    // The highlight moves before the host is notified, so list and host agree once
                    // the call returns.
                    StrokeFt.this.adapter.setSelectedPosition(position);
                    // Every entry after index 0 holds a "#RRGGBB" string that parseColor accepts;
                    // slot 2 here matches the getAttrColor(2) read by the picker.
                    hostCallback.onColorChanged(Color.parseColor(StrokeFt.this.adapter.getItem(position).getColor()), 2, true);
                }
            }
        });
    }

    @Override
    public void loadData() {
        SeekBarView seekBarView = rootView.findViewById(R.id.seekBar1);
        TextView vTextView1 = rootView.findViewById(R.id.vTextView1);
        // The bar runs from 0 to 100 in steps of 1 and starts at 0, so intValue() below drops
        // nothing and the value reads directly as a percentage.
        seekBarView.setCornerRadius(10.0F)
                .setBarColor(getResources().getColor(R.color.tool_line))
                .setBarHighlightColor(getResources().getColor(R.color.tool_line_high))
                .setMinValue(0.0F)
                .setMaxValue(100.0F)
                .setStartValue(0.0F)
                .setSteps(1.0F)
                .setThumbDrawable(R.mipmap.ic_kongzhiqi_new)
                .setThumbHighlightDrawable(R.mipmap.ic_kongzhiqi_new)
                .setDataType(1)
                .apply(false);
        seekBarView.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void onValueChanged(Number value) {
                // Live drag updates pass false; only onValueFinished passes true, with the
                // final value.
                if (hostCallback != null) {
                    // Attribute id 5 is sent for both live and finished values, so the host
                    // receives a stream of previews for one attribute, ended by a single committed
                    // value.
                    hostCallback.onAttrChanged(5, value.intValue(), false);
                }
                // The label follows every move; for example, dragging to 37 shows "37%". The null
                // check covers a layout where findViewById finds no such view.
                if (vTextView1 != null) vTextView1.setText(value.intValue() + "%");
            }

            @Override
            public void onValueFinished(Number value) {
                if (hostCallback != null) {
                    hostCallback.onAttrChanged(5, value.intValue(), true);
                }
                if (vTextView1 != null) vTextView1.setText(value.intValue() + "%");
            }
        });
        // Order matters: the click handler treats position 0 as the custom entry, so the
        // empty-string bean must stay first. A preset placed before it would shift the empty
        // string to a position that reaches Color.parseColor, which rejects an empty string.
        List<ColorBean> list = new ArrayList<>();
        list.add(new ColorBean(0, 1, ""));
        list.add(new ColorBean(0, 1, "#21323A"));
        list.add(new ColorBean(0, 1, "#3C423B"));
        list.add(new ColorBean(0, 1, "#373151"));
        list.add(new ColorBean(0, 1, "#6D6697"));
        list.add(new ColorBean(0, 1, "#646C7C"));
        list.add(new ColorBean(0, 1, "#5A707D"));
        list.add(new ColorBean(0, 1, "#AEBBCD"));
        list.add(new ColorBean(0, 1, "#E3E3E3"));
        list.add(new ColorBean(0, 1, "#D4EAEA"));
        list.add(new ColorBean(0, 1, "#94CAEB"));
        list.add(new ColorBean(0, 1, "#0B5BA3"));
        list.add(new ColorBean(0, 1, "#285C6A"));
        list.add(new ColorBean(0, 1, "#5A684D"));
        list.add(new ColorBean(0, 1, "#777857"));
        list.add(new ColorBean(0, 1, "#497836"));
        list.add(new ColorBean(0, 1, "#A4A0EA"));
        list.add(new ColorBean(0, 1, "#677DEF"));
        list.add(new ColorBean(0, 1, "#7056E8"));
        list.add(new ColorBean(0, 1, "#2C2AB9"));
        list.add(new ColorBean(0, 1, "#4080A4"));
        list.add(new ColorBean(0, 1, "#D4A876"));
        list.add(new ColorBean(0, 1, "#E9CCD1"));
        list.add(new ColorBean(0, 1, "#F1C3B6"));
        list.add(new ColorBean(0, 1, "#D1AAAB"));
        list.add(new ColorBean(0, 1, "#A6716F"));
        list.add(new ColorBean(0, 1, "#C47768"));
        list.add(new ColorBean(0, 1, "#7E3F31"));
        list.add(new ColorBean(0, 1, "#904D42"));
        list.add(new ColorBean(0, 1, "#96202E"));
        list.add(new ColorBean(0, 1, "#EB9C24"));
        list.add(new ColorBean(0, 1, "#C37940"));
        list.add(new ColorBean(0, 1, "#E56283"));
        list.add(new ColorBean(0, 1, "#FFD42A"));
        list.add(new ColorBean(0, 1, "#FF642A"));
        list.add(new ColorBean(0, 1, "#EE2BDA"));
        list.add(new ColorBean(0, 1, "#1B925F"));
        list.add(new ColorBean(0, 1, "#27ECBD"));
        // Replaces the adapter data with the 38 beans built above: one custom entry plus 37
        // presets.
        adapter.setNewData(list);
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Runs for both true and false; any guard against reloading lives in lazyLoad.
        lazyLoad();
    }

    //选择自定义颜色

    public final void showColorPickerDialog() {
        // Builds a dialog anchored to the bottom with no background dimming; all wiring to its
        // views happens inside convertView.
        NiceDialog.init().setLayoutId(R.layout.dialog_color_picker).setConvertListener(new ViewConvertListener() {
            @Override
            public void convertView(NiceDialogViewHolder holder, final BaseNiceDialog dialog) {
                holder.setOnClickListener(R.id.vClose, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ColorPickerView colorPickerView = holder.getView(R.id.colorPickerView);
                RadiusTextView vNewColor = holder.getView(R.id.newColor);
                RadiusTextView vOldColor = holder.getView(R.id.oldColor);
                // The old swatch shows the host's current slot-2 colour, the same slot that
                // presets and picks write, so the user can compare the before and after colours.
                vOldColor.setBackgroundColor(hostCallback.getAttrColor(2));
                colorPickerView.setColorListener(new ColorPickListener() {
                    @Override
                    public void onColorPicked(ColorEnvelope colorEnvelope, boolean fromUser, boolean touchUp) {
                        // The new swatch updates on every pick, including mid-drag, while the host
                        // hears only about released touches, so dragging previews here without one
                        // host call per move.
                        vNewColor.setBackgroundColor(colorEnvelope.getColor());
                        // Only callbacks with touchUp set are pushed to the host, and fromUser
                        // is forwarded unchanged.
                        if (touchUp) {
                            hostCallback.onColorChanged(colorEnvelope.getColor(), 2, fromUser);
                        }
                    }
                });
                // Links the dialog's brightness bar to the picker, so the bar's position also
                // shapes the colour that reaches onColorPicked.
                colorPickerView.attachBrightnessSlider(holder.getView(R.id.brightnessSlideBar));
            }
        }).setShowBottom(true)
                .setDimAmount(0.0f)
                .show(getFragmentManager());
    }

    /**
     * Does nothing when no host is attached, so a tap that arrives without a host cannot throw.
     */
    private void onCloseClicked(View v) {
        if (hostCallback != null) hostCallback.goBack();
    }

}
