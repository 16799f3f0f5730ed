/*
 * Shows a two-row, sideways-scrolling grid of fixed hex swatches and hands the chosen color to
 * hostCallback, together with this panel's type. newInstance stores type in the arguments, and
 * initView reads it back and wires the grid. initData fills the adapter with a picker slot
 * followed by the swatches. Tapping a swatch selects it and reports its parsed color, and tapping
 * the first slot opens a bottom-sheet picker dialog instead. The dialog shows the slot's current
 * color beside a live preview and clears the grid selection when it reports a color.
 */
package cn.jalderia.logopro.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.GridSpacingItemDecoration;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialog;
import cn.jalderia.baselibrary.widget.dialog.ViewConvertListener;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ColorAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.ColorBean;

import colorpicker.ColorPickListener;

import com.blankj.utilcode.util.SizeUtils;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.sliders.BrightnessSlideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Palette panel for one color slot, chosen by type. Every pick goes to hostCallback.onColorChanged
 * together with that type.
 */
public  class ColorFt extends BaseToolFt {

    /**
     * Holds the swatch list and the single selected position; the picker dialog sets that position
     * to -1 once it reports a color.
     */
    public ColorAdapter adapter;
    /**
     * Set from the arguments in initView and left at 0 when there are none; it is sent with every
     * color report and also passed to getAttrColor for the dialog's old-color preview.
     */
    public int type = 0;

    /**
     * Stores type under the key "type", the same key initView reads, so the value stays in the
     * fragment's arguments when the framework recreates it.
     */
    public static ColorFt newInstance(int type){
        ColorFt fragment = new ColorFt();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_color;
    }

    /**
     * Does nothing when no host is attached.
     */
    private void onCloseClick(View view) {
        if (hostCallback != null)
            hostCallback.goBack();
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.vClose).setOnClickListener(this::onCloseClick);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // With two spans and horizontal orientation the spans are rows, so positions fill each
        // column top then bottom, and the grid scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(6f), SizeUtils.dp2px(16f), false));
        // Starts with no data; initData supplies the list.
        adapter = new ColorAdapter(null);
        recyclerView.setAdapter(adapter);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the swatch that is already selected, or one inside the fast-click
                // window, is ignored. This class never selects position 0, so a tap there always
                // passes this check unless it is too fast, and it reopens the picker.
                if (ColorFt.this.adapter.getSelectedPosition() != position && !ClickUtils.isFastClick(view)) {
                    // the first item opens the custom color picker
                    if (position == 0) {
                        showColorDialog();
                        return;
                    }
                    // The selection is stored before the host call. The third onColorChanged
                    // argument is always true here, the same slot the picker fills with its
                    // fromUser flag.
                    ColorFt.this.adapter.setSelectedPosition(position);
                    // Color.parseColor turns the "#RRGGBB" string into an opaque ARGB int, for
                    // example "#21323A" becomes 0xFF21323A. Position 0 never reaches this call
                    // because the branch above returns first.
                    hostCallback.onColorChanged(Color.parseColor(ColorFt.this.adapter.getItem(position).getColor()), type, true);
                }
            }
        });
    }

    @Override
    public void initData() {
        // Position 0 is the picker slot, and its color string is never parsed because a tap there
        // opens the dialog. The 37 entries after it are the swatches, each a six-digit hex color,
        // so the grid holds 38 items.
        List<ColorBean> list = new ArrayList<>();
        list.add(new ColorBean(0,1,""));
        list.add(new ColorBean(0,1,"#21323A"));
        list.add(new ColorBean(0,1,"#3C423B"));
        list.add(new ColorBean(0,1,"#373151"));
        list.add(new ColorBean(0,1,"#6D6697"));
        list.add(new ColorBean(0,1,"#646C7C"));
        list.add(new ColorBean(0,1,"#5A707D"));
        list.add(new ColorBean(0,1,"#AEBBCD"));
        list.add(new ColorBean(0,1,"#E3E3E3"));
        list.add(new ColorBean(0,1,"#D4EAEA"));
        list.add(new ColorBean(0,1,"#94CAEB"));
        list.add(new ColorBean(0,1,"#0B5BA3"));
        list.add(new ColorBean(0,1,"#285C6A"));
        list.add(new ColorBean(0,1,"#5A684D"));
        list.add(new ColorBean(0,1,"#777857"));
        list.add(new ColorBean(0,1,"#497836"));
        list.add(new ColorBean(0,1,"#A4A0EA"));
        list.add(new ColorBean(0,1,"#677DEF"));
        list.add(new ColorBean(0,1,"#7056E8"));
        list.add(new ColorBean(0,1,"#2C2AB9"));
        list.add(new ColorBean(0,1,"#4080A4"));
        list.add(new ColorBean(0,1,"#D4A876"));
        list.add(new ColorBean(0,1,"#E9CCD1"));
        list.add(new ColorBean(0,1,"#F1C3B6"));
        list.add(new ColorBean(0,1,"#D1AAAB"));
        list.add(new ColorBean(0,1,"#A6716F"));
        list.add(new ColorBean(0,1,"#C47768"));
        list.add(new ColorBean(0,1,"#7E3F31"));
        list.add(new ColorBean(0,1,"#904D42"));
        list.add(new ColorBean(0,1,"#96202E"));
        list.add(new ColorBean(0,1,"#EB9C24"));
        list.add(new ColorBean(0,1,"#C37940"));
        list.add(new ColorBean(0,1,"#E56283"));
        list.add(new ColorBean(0,1,"#FFD42A"));
        list.add(new ColorBean(0,1,"#FF642A"));
        list.add(new ColorBean(0,1,"#EE2BDA"));
        list.add(new ColorBean(0,1,"#1B925F"));
        list.add(new ColorBean(0,1,"#27ECBD"));
        adapter.setNewData(list);
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        lazyLoad();
    }

    /**
     * A new dialog is built on every call. The convert listener receives the views of
     * dialog_color_picker through viewHolder, and setDimAmount(0f) leaves the content behind the
     * sheet undimmed.
     */
    public final void showColorDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_color_picker)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(NiceDialogViewHolder viewHolder, final BaseNiceDialog dialog) {
                        viewHolder.setOnClickListener(R.id.vClose, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        ColorPickerView colorPickerView = viewHolder.getView(R.id.colorPickerView);
                        RadiusTextView newColor = viewHolder.getView(R.id.newColor);
                        RadiusTextView oldColor = viewHolder.getView(R.id.oldColor);
                        // oldColor keeps the slot's color as it was when the dialog opened, while
                        // newColor follows the picker, so the two can be compared.
                        oldColor.setBackgroundColor(hostCallback.getAttrColor(type));

                        colorPickerView.setColorListener(new ColorPickListener() {
                            @Override
                            public void onColorPicked(ColorEnvelope envelope, boolean fromUser, boolean touchUp) {
                                // The preview follows every event. Only events flagged touchUp
                                // reach the host, and fromUser is passed through unchanged.
                                newColor.setBackgroundColor(envelope.getColor());
                                if (!touchUp)
                                    return;
                                // The picked color replaces the swatch's, so no swatch stays selected.
                                adapter.setSelectedPosition(-1);
                                // Refers to the fragment's adapter field, so after a picker color
                                // no swatch in the grid stays highlighted.
                                hostCallback.onColorChanged(envelope.getColor(), type, fromUser);

                            }
                        });
                        BrightnessSlideBar brightnessSlideBar = viewHolder.getView(R.id.brightnessSlideBar);
                        // Links the slide bar to this picker view.
                        colorPickerView.attachBrightnessSlider(brightnessSlideBar);
                    }
                })
                .setShowBottom(true)
                .setDimAmount(0f)
                .show(getFragmentManager());
    }

}
