/*
 * Shows a horizontal row of six tool entries, each built with type 2 in initView and handed to the
 * adapter in initData. A click becomes a panel that hostCallback adds. Dispatch compares the entry
 * title, so each title added here must match a branch of onContentClick. Showing the fragment
 * again rebinds the adapter to replay the load animation.
 */
package cn.jalderia.logopro.fragments;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ToolContentAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.ToolContentBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolLogoFt extends BaseToolFt implements ToolContentAdapter.OnClickContentListener {
    public static ToolLogoFt newInstance() {
        ToolLogoFt fragment = new ToolLogoFt();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public RecyclerView recyclerView;
    public ToolContentAdapter contentAdapter;
    public final List<ToolContentBean> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tool_child;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(6), false, false));
        // Created empty; the entries arrive in initData after initView has filled items.
        contentAdapter = new ToolContentAdapter(null);
        contentAdapter.openLoadAnimation(2);
        contentAdapter.isFirstOnly(false);
        contentAdapter.setOnClickContentListener(this);
        recyclerView.setAdapter(contentAdapter);
        items.add(new ToolContentBean(2, R.drawable.ic_logo_add, "+图案"));
        items.add(new ToolContentBean(2, R.drawable.ic_texture_tool, "纹理"));
        items.add(new ToolContentBean(2, R.drawable.ic_color_tool, "颜色"));
        items.add(new ToolContentBean(2, R.drawable.ic_alpha_tool, "透明度"));
        items.add(new ToolContentBean(2, R.drawable.ic_saturate_tool, "饱和度"));
        items.add(new ToolContentBean(2, R.drawable.ic_light_tool, "亮度"));
    }

    @Override
    public void initData() {
        contentAdapter.setNewData(items);
    }

    @Override
    public void onLazyLoad(boolean firstLoad) {
        loadData();
    }

    @Override
    public void onContentClick(ToolContentBean item) {
        // Without hostCallback clicks do nothing. Titles must equal the ones added in initView
        // exactly, and a title that matches no branch opens nothing.
        if (hostCallback != null) {
            if (item.getTitle().equals("+图案")) {
                hostCallback.addFragment(new LogoAddFt());
            } else if (item.getTitle().equals("颜色")) {
                hostCallback.addFragment(ColorFt.newInstance(1));
            } else if (item.getTitle().equals("透明度")) {
                hostCallback.addFragment(RangeOneFt.newInstance(0));
            } else if (item.getTitle().equals("饱和度")) {
                hostCallback.addFragment(RangeOneFt.newInstance(1));
            } else if (item.getTitle().equals("亮度")) {
                hostCallback.addFragment(RangeOneFt.newInstance(2));
            } else if (item.getTitle().equals("纹理")) {
                hostCallback.addFragment(new TextureFt());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Setting the same adapter again rebinds the list so the load animation plays on each
        // reshow. Before initView, contentAdapter is null and this step is skipped.
        if (!hidden) {
            if (contentAdapter != null) {
                contentAdapter.openLoadAnimation(2);
                recyclerView.setAdapter(contentAdapter);
            }

        }
    }
}
