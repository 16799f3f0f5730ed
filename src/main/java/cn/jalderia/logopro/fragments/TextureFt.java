/*
 * Lists textures from the server and applies the chosen one to the host, downloading its image
 * first when needed. loadData fills the adapter from cache and then from the network. Each tap is
 * filtered for repeats, fast clicks, a missing bean, and paid items for non-VIP users before
 * handleItemClick either applies a stored file or starts downloadTexture. Textures are identified
 * throughout by attachment_id: the saved file is named after the id with ".png", and the host
 * receives the id rather than a path. A loading dialog covers each download until success or error
 * closes it.
 */
package cn.jalderia.logopro.fragments;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cache.CacheMode;

import callback.FileCallback;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.adapter.TextureAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.TextureBean;

import com.blankj.utilcode.util.SizeUtils;

import http.HttpClient;

import java.io.File;
import java.util.HashMap;

import model.Progress;
import model.Response;

import network.JsonCallback;

import request.Request;

public class TextureFt extends BaseToolFt {

    /**
     * Created in initView; the network callbacks read it and check for null before touching it.
     */
    public TextureAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_texture;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.vClose).setOnClickListener(this::onCloseClicked);
        adapter = new TextureAdapter(null);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(6.0F), SizeUtils.dp2px(16.0F), false));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Repeat taps on the current selection and rapid double taps are ignored.
                if (TextureFt.this.adapter.getSelectedPosition() == position || ClickUtils.isFastClick(view))
                    return;
                // Stops if the position holds no bean, before any getter is called.
                if (TextureFt.this.adapter.getItem(position) == null) return;
                // A paid texture (is_free equal to 0) opens VipActivity for a non-VIP user and
                // goes no further; no download starts.
                if (TextureFt.this.adapter.getItem(position).getIs_free() == 0 && !LoginUtils.isVip()) {
                    openActivity(VipActivity.class);
                    return;
                }
                handleItemClick(position);

            }
        });
    }

    @Override
    public void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        // Page 1 with page_size 100, so at most 100 textures are listed.
        params.put("page_size", "100");
        // The same string serves as tag and cache key, so the copy shown first comes from the
        // cache entry that earlier loads of this endpoint stored.
        HttpClient.get("https://api.brandkit.example/v1/basic/sticker")
                .tag("https://api.brandkit.example/v1/basic/sticker")
                .cacheKey("https://api.brandkit.example/v1/basic/sticker")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<TextureBean>(params, TextureBean.class, getActivity(), false) {
                    @Override
                    public void onSuccess(Response<TextureBean> response) {
                        super.onSuccess(response);
                        // A response missing its body, data or list keeps whatever the adapter
                        // already holds.
                        if (response.body() != null
                                && response.body().getData() != null
                                && response.body().getData().getList() != null
                        ) {
                            // The server's list replaces the cached one that onCacheSuccess below set.
                            if (adapter != null) {
                                adapter.setNewData(response.body().getData().getList());
                            }
                        }
                    }

                    @Override
                    public void onError(Response<TextureBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<TextureBean> response) {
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

    @Override
    public void onVisibleChanged(boolean visible) {
        lazyLoad();
    }


    public final void handleItemClick(int position) {
        // Existence is looked up by attachment_id, while downloadTexture writes the file under
        // that id plus ".png" in the texture directory; for example, id 42 is saved as 42.png.
        if (LogoFileUtils.isTextureExists(getActivity(), adapter.getItem(position).getAttachment_id())) {
            // The host receives the id, not a file. A false reply keeps the current selection and
            // shows a toast asking the user to select a shape first.
            if (hostCallback.onTextureChanged(adapter.getItem(position).getAttachment_id())) {
                adapter.setSelectedPosition(position);
            } else {
                showToast("请选中图形以修改纹理");
            }
        } else {
            downloadTexture(position);
        }
    }


    public final void downloadTexture(int position) {
        // Captured up front; the callbacks use this bean's id both for the host call and for the
        // cleanup path.
        TextureBean.DataBean.ListBean toDownload = adapter.getData().get(position);
        // A loading dialog that cannot be cancelled is shown, and both onSuccess and onError dismiss it.
        LoadingDialogManager.getInstance().showWithCancelable(getActivity(), "加载中", false);
        // Tagged with this fragment; the body carries only the attachment_id.
        HttpClient.post("https://api.brandkit.example/v1/attachment/download").tag(this)
                .params("attachment_id", String.valueOf(toDownload.getAttachment_id()), new boolean[0])
                .execute(new FileCallback(LogoFileUtils.getTextureDir(getActivity()), toDownload.getAttachment_id() + ".png") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        // Dismissed before the adapter check, so the dialog closes even when the
                        // early return is taken.
                        LoadingDialogManager.getInstance().dismiss();
                        if (adapter == null) return;
                        // The captured bean is asked, since the list may have been replaced
                        // while downloading.
                        final boolean canSelect = hostCallback.onTextureChanged(toDownload.getAttachment_id());
                        // Payload 1 redraws just this item once the file has been saved.
                        adapter.notifyItemChanged(position, 1);
                        if (canSelect) {
                            adapter.setSelectedPosition(position);
                        } else {
                            showToast("请选中图形以修改纹理");
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        LoadingDialogManager.getInstance().dismiss();
                        showToast("加载失败,请检查是否连接网络");
                        // Deletes the partial file, so a later tap finds nothing and downloads
                        // again instead of applying an incomplete image.
                        LogoFileUtils.deleteFilePath(LogoFileUtils.getTextureDir(getActivity()) + toDownload.getAttachment_id() + ".png");
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }


                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }
                });
    }

    private void onCloseClicked(View v) {
        // With no host attached, the close tap does nothing.
        if (hostCallback != null) hostCallback.goBack();
    }

}
