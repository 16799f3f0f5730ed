/*
 * Shows one category's logo templates in a two-column grid and opens the editor for a tapped
 * template. The category id travels from newInstance through the fragment arguments into cateId
 * during initView. initData then requests that category's list, filling the adapter from the cache
 * and from the network. A tap asks MaterialLoader to prepare the template, and once its config
 * arrives it starts WorkSpaceAct with both the list item and that config.
 */
package cn.jalderia.logopro.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.GridSpacingItemDecoration;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.WorkSpaceAct;
import cn.jalderia.logopro.adapter.LogosAdapter;
import cn.jalderia.logopro.bean.SortBean;

import com.blankj.utilcode.util.SizeUtils;

import http.HttpClient;
import java.util.HashMap;

import listener.MaterialCallback;

import app.integration.MaterialLoader;

import model.Response;
import network.JsonCallback;

public class LogosFt extends BaseLazyFragt{

    public RecyclerView recyclerView;
    public LogosAdapter adapter;
    public String cateId;

    /**
     * Stores the id under "cate_id", the same key initView reads back into cateId.
     */
    public static LogosFt newInstance(String cateId) {
        LogosFt fragment = new LogosFt();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cateId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_logos;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, SizeUtils.dp2px(10f), SizeUtils.dp2px(16f), true));
        adapter = new LogosAdapter(null);
        recyclerView.setAdapter(adapter);
        // Until data arrives, the empty slot shows the loading layout.
        adapter.setEmptyView(R.layout.child_common_loading_view, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps repeated within the fast-click window are dropped, so a double tap starts
                // only one template load.
                if (ClickUtils.isFastClick(view)) return;
                MaterialLoader.attach(getActivity())
                        .prepareMaterial(LogosFt.this.adapter.getItem(position), new MaterialCallback() {
                            @Override
                            public void onLoaded(ConfigBean bean) {
                                // The load finishes asynchronously; if the fragment has left its
                                // activity by then, nothing is opened.
                                if (getActivity() == null) return;
                                Intent intent = new Intent(getActivity(), WorkSpaceAct.class);
                                intent.putExtra("data", LogosFt.this.adapter.getItem(position));
                                intent.putExtra("bean", bean);
                                openIntent(intent);
                            }

                            @Override
                            public void onFailed() {
                                showToast("模板加载失败");
                            }
                        });
            }
        });
        adapter.addFooterView(getLayoutInflater().inflate(R.layout.child_main_footer_view, null, false));
        // Arguments are read here, so cateId is set only once initView has run, and initData
        // depends on that.
        if (getArguments() != null) {
            cateId = getArguments().getString("cate_id");
        }
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", cateId);
        // A single page of up to 300 items is requested, and no further pages are fetched.
        params.put("page", "1");
        params.put("page_size", "300");
        // The cache key appends the category id to the URL, so each category keeps its own cached
        // list.
        HttpClient.get("https://api.example/v1/logo/category").tag(this)
                .cacheKey("https://api.example/v1/logo/category" + params.get("id"))
                .execute(new JsonCallback<SortBean>(params, SortBean.class, getActivity(), false) {
                    @Override
                    public void onSuccess(Response<SortBean> response) {
                        super.onSuccess(response);
                        // Skips the update if initView has not created the adapter.
                        if (adapter == null) return;
                        // Network data is applied only while the list is empty, so a list already
                        // filled from the cache is left as it is.
                        if (adapter.getData().isEmpty()) {
                            adapter.setNewData(response.body().getData().getList());
                        }
                    }

                    @Override
                    public void onError(Response<SortBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<SortBean> response) {
                        super.onCacheSuccess(response);
                        if (adapter == null) return;
                        // Cached data replaces whatever the list holds, without the emptiness
                        // check used for network results.
                        adapter.setNewData(response.body().getData().getList());
                    }
                });
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        // Every lazy-load trigger, first or not, is passed to the base class's loadData.
        loadData();
    }
}
