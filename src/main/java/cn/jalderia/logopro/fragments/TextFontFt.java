/*
 * Shows the downloadable font list and applies a chosen font to text in the host, downloading the
 * font file first when it is not on disk. loadData asks for one page of up to 200 fonts using
 * cache-then-network mode, so the adapter can be filled twice, first from cache and then from the
 * server. A tap is checked for repeats, fast clicks, a missing bean, and paid fonts for non-VIP
 * users. handleItemClick then either applies a stored file or calls downloadFont, which applies
 * the font once the file is saved. The host's boolean reply to onTextFontChanged decides whether
 * the tapped item becomes selected.
 */
package cn.jalderia.logopro.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.CacheMode;

import callback.FileCallback;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.adapter.TextFontAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.TextFontBean;

import com.blankj.utilcode.util.SizeUtils;

import http.HttpClient;

import java.io.File;
import java.util.HashMap;

import model.Progress;
import model.Response;

import network.JsonCallback;

import request.Request;

public class TextFontFt extends BaseToolFt {

    /**
     * Created in initView; loadData's callbacks and the download callbacks read it, with null
     * checks.
     */
    public TextFontAdapter adapter;

    public static TextFontFt newInstance() {
        TextFontFt fragment = new TextFontFt();
        // An empty Bundle is attached, so getArguments() returns non-null even though nothing
        // reads from it.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_text_font;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.vClose).setOnClickListener(this::onCloseClicked);
        adapter = new TextFontAdapter(null);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(6.0F), SizeUtils.dp2px(16.0F), false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (TextFontFt.this.adapter.getSelectedPosition() == position || ClickUtils.isFastClick(view))
                    return;
                // Stops if no bean sits at this position, before any getter is called on it.
                if (TextFontFt.this.adapter.getItem(position) == null) return;
                // is_free equal to 0 marks a paid font: a non-VIP user is sent to VipActivity, and
                // nothing is applied or downloaded. Any other value, or any VIP user, continues.
                if (TextFontFt.this.adapter.getItem(position).getIs_free() == 0 && !LoginUtils.isVip()) {
                    openActivity(VipActivity.class);
                    return;
                }
                handleItemClick(position);

            }
        });
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        lazyLoad();
    }

    public final void handleItemClick(int position) {
        // The check uses the bean's file name, the same name downloadFont passes to FileCallback,
        // so once a download finishes, later taps take this branch.
        if (LogoFileUtils.isFontExists(getActivity(), adapter.getItem(position).getFile_name())) {
            // A false reply leaves the selection unchanged and shows a toast asking the user to
            // select text first.
            if (hostCallback.onTextFontChanged(adapter.getItem(position).getFile_name())) {
                adapter.setSelectedPosition(position);
            } else {
                showToast("请选中文字以修改字体");
            }
        } else {
            downloadFont(position);
        }
    }

    @Override
    public void loadData() {
        // Only page 1 with page_size 200 is requested; this code asks for no later page.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "200");
        // The endpoint string is used as both the request tag and the cache key, so each load
        // reads and overwrites the same cache entry.
        HttpClient.get("https://api.brandkit.example/v1/font/list")
                .tag("https://api.brandkit.example/v1/font/list")
                .cacheKey("https://api.brandkit.example/v1/font/list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<TextFontBean>(params, TextFontBean.class, getActivity(), false) {
                    @Override
                    public void onSuccess(Response<TextFontBean> response) {
                        super.onSuccess(response);
                        // If the body, data or list is missing, the current list stays as it is
                        // instead of being cleared.
                        if (response.body() != null
                                && response.body().getData() != null
                                && response.body().getData().getList() != null
                        ) {
                            // The server's list replaces the cached one that onCacheSuccess set.
                            if (adapter != null) {
                                adapter.setNewData(response.body().getData().getList());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<TextFontBean> response) {
                        // Adds nothing to JsonCallback's own error handling, so any list already
                        // shown from cache stays on screen.
                        super.onError(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<TextFontBean> response) {
                        super.onCacheSuccess(response);
                        if (response.body() != null
                                && response.body().getData() != null
                                && response.body().getData().getList() != null
                        ) {
                            if (adapter != null) adapter.setNewData(response.body().getData().getList());
                        }
                    }
                });
    }

    public final void downloadFont(int position) {
        // The bean is captured once, so the callbacks below use the title and file name of the
        // font that was tapped.
        TextFontBean.DataBean.ListBean toDownload = adapter.getData().get(position);

        // Tagged with this fragment rather than with the URL used for the list request.
        HttpClient.post("https://api.brandkit.example/v1/attachment/download")
                .tag(this).params("attachment_id", String.valueOf(toDownload.getAttachment_id()), new boolean[0])//通过 attachment_id 下载
                .execute(new FileCallback(LogoFileUtils.getFontsDir(getActivity()), toDownload.getFile_name()) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        // Partially rebinds just this item with payload 0 when the download
                        // starts; the success and error paths both send payload 1.
                        adapter.notifyItemChanged(position, 0);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        if (adapter == null) return;
                        showToast(toDownload.getTitle() + " 下载成功");
                        // The font is applied, then the item is redrawn, then the selection moves
                        // only if the host accepted the font, so a finished download takes effect
                        // without a second tap.
                        final boolean canSelect = hostCallback.onTextFontChanged(toDownload.getFile_name());
                        adapter.notifyItemChanged(position, 1);
                        if (canSelect) {
                            adapter.setSelectedPosition(position);
                        } else {
                            showToast("请选中文字以修改字体");
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (adapter == null) return;
                        showToast("下载失败,请检查网络是否连接");
                        // Removes any partial file, so the next tap's existence check fails and
                        // the font is downloaded again instead of being applied from an incomplete
                        // file.
                        LogoFileUtils.deleteFilePath(LogoFileUtils.getFontsDir(getActivity()) + toDownload.getFile_name());
                        adapter.notifyItemChanged(position, 1);
                    }
                });
    }

    private void onCloseClicked(View v) {
        if (hostCallback != null) hostCallback.goBack();
    }
}
