/*
 * Shows a horizontal row of seven text tools. A click creates a new text element, adds a panel
 * through hostCallback, or changes the text alignment. The alignment entry is kept in alignItem so
 * its value can be refreshed from hostCallback.getTextAlign and its row redrawn. That refresh runs
 * in initData, on event 20 (which ToolFt.selectTab posts), and when the fragment is shown again.
 * The fragment registers with EventBus in initView and unregisters in onDestroy.
 */
package cn.jalderia.logopro.fragments;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ToolContentAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.ToolContentBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolTextFt extends BaseToolFt implements ToolContentAdapter.OnClickContentListener {
    public static ToolTextFt newInstance() {
        ToolTextFt fragment = new ToolTextFt();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView recyclerView;
    public ToolContentAdapter contentAdapter;
    public final List<ToolContentBean> items = new ArrayList<>();
    /**
     * Held as a field so its position in items can be found with indexOf and only that row
     * redrawn.
     */
    public ToolContentBean alignItem = new ToolContentBean(1, R.drawable.ic_align_center, "对齐");

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool_child;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(6), false, false));
        contentAdapter = new ToolContentAdapter(null);
        contentAdapter.openLoadAnimation(2);
        contentAdapter.isFirstOnly(false);
        contentAdapter.setOnClickContentListener(this);
        recyclerView.setAdapter(contentAdapter);
        items.add(new ToolContentBean(1, R.drawable.ic_text_add, "+文字"));
        items.add(new ToolContentBean(1, R.drawable.ic_text_font, "字体"));
        items.add(new ToolContentBean(1, R.drawable.ic_color_tool, "颜色"));
        items.add(new ToolContentBean(1, R.drawable.ic_alpha_tool, "透明度"));
        items.add(new ToolContentBean(1, R.drawable.ic_text_space, "间距"));
        items.add(new ToolContentBean(1, R.drawable.ic_text_stroke, "描边"));
        items.add(alignItem);
        // Registered after the list is set up, so an event 20 can already update alignItem and
        // notify the adapter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Without hostCallback the entry keeps its current alignment.
        if (hostCallback != null) {
            alignItem.setText_align(hostCallback.getTextAlign());
        }
        contentAdapter.setNewData(items);

    }

    @Override
    public void onLazyLoad(boolean firstLoad) {
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        switch (eventMessage.getCode()) {
            case 20:
                if (hostCallback != null) {
                    alignItem.setText_align(hostCallback.getTextAlign());
                    // Only the alignment row is refreshed; indexOf finds alignItem because
                    // initView added it to items.
                    contentAdapter.notifyItemChanged(items.indexOf(alignItem));
                }
                break;
        }
    }

    @Override
    public void onContentClick(ToolContentBean item) {
        if (hostCallback != null) {
            if (item.getTitle().equals("+文字")) {
                // The new element gets fixed defaults: color #333333, a 16sp size converted to
                // pixels, full alpha and saturation, zero spacing, light and size, and alignment
                // 0. Its id is the milliseconds since boot at the click.
                ConfigBean.ViewsBean textBean = new ConfigBean.ViewsBean();
                textBean.setType(0);
                textBean.setColor("#333333");
                textBean.setTextStrokeColor("");
                textBean.setText("点击修改文字");
                textBean.setText_space(0f);
                textBean.setLight(0f);
                textBean.setSaturation(1f);
                textBean.setAlpha(1f);
                textBean.setText_size(SizeUtils.sp2px(16));
                textBean.setText_font("");
                textBean.setId(SystemClock.uptimeMillis());
                textBean.setWidth(0f);
                textBean.setHeight(0f);
                textBean.setLine_space(0f);
                textBean.setText_align(0);
                hostCallback.createElement(textBean);
            } else if (item.getTitle().equals("字体")) {
                hostCallback.addFragment(TextFontFt.newInstance());
            } else if (item.getTitle().equals("颜色")) {
                hostCallback.addFragment(ColorFt.newInstance(0));
            } else if (item.getTitle().equals("透明度")) {
                hostCallback.addFragment(RangeOneFt.newInstance(0));
            } else if (item.getTitle().equals("间距")) {
                hostCallback.addFragment(RangeTwoFt.newInstance());
            } else if (item.getTitle().equals("描边")) {
                hostCallback.addFragment(StrokeFt.newInstance());
            } else if (item.getTitle().equals("对齐")) {
                // cycle through the three alignments
                alignItem.setText_align((item.getText_align() + 1) % 3);
                // For example, alignment 2 becomes (2 + 1) % 3 = 0. The row is redrawn first, then
                // the host receives the new value.
                contentAdapter.notifyItemChanged(items.indexOf(alignItem));
                hostCallback.onTextAlignChanged(alignItem.getText_align());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The alignment is synced from the host before the adapter is set again, so the rebound
        // row shows the host's current value.
        if (!hidden) {
            if (contentAdapter != null) {
                if (hostCallback != null) {
                    alignItem.setText_align(hostCallback.getTextAlign());
                }
                contentAdapter.openLoadAnimation(2);
                recyclerView.setAdapter(contentAdapter);
            }
        }
    }
}
