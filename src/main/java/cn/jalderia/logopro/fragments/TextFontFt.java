package cn.jalderia.logopro.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import h4.d_2;

import java.io.File;
import java.util.HashMap;

import network.JsonCallback;

import p4.e_2;

/**
 * Font tool panel that lists fonts from the server, gates paid ones behind VIP, and downloads a
 * font before it can be applied.
 */
public class TextFontFt extends BaseToolFt {

    public TextFontAdapter adapter;

    public static TextFontFt newInstance() {
        TextFontFt fragment = new TextFontFt();
        // An empty Bundle is set so getArguments() is non-null.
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
                if (TextFontFt.this.adapter.getItem(position) == null) return;
                // Items with is_free 0 need VIP; other users are sent to VipActivity and nothing
                // is selected or downloaded.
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

    /**
     * The selection moves only when the font file exists and the host accepts it; a missing file
     * starts a download, and selection waits for it.
     */
    public final void handleItemClick(int position) {
        if (LogoFileUtils.isFontExists(getActivity(), adapter.getItem(position).getFile_name())) {
            if (hostCallback.canApplyFont(adapter.getItem(position).getFile_name())) {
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
        HashMap<String, String> params = new HashMap<>();
        // Only page 1 of up to 200 fonts is requested; no later pages are fetched.
        params.put("page", "1");
        params.put("page_size", "200");
        ((q4.f_2) ((q4.f_2) ((q4.f_2) d4.b_2.w("https://api.brandkit.example/v1/font/list")
                .tag("https://api.brandkit.example/v1/font/list"))
                .cacheKey("https://api.brandkit.example/v1/font/list"))
                .cacheMode(f4.b_2.FIRST_CACHE_THEN_REQUEST))
                .execute(new JsonCallback<TextFontBean>(params, TextFontBean.class, getActivity(), false) {
                    @Override
                    public void a(p4.f_2<TextFontBean> response) {
                        super.a(response);
                        if (response.a() != null
                                && response.a().getData() != null
                                && response.a().getData().getList() != null
                        ) {
                            // The server's list replaces the cached one that e() set.
                            if (adapter != null) {
                                adapter.setNewData(response.a().getData().getList());
                            }
                        }
                    }

                    @Override
                    public void b(p4.f_2<TextFontBean> response) {
                        super.b(response);
                    }

                    @Override
                    public void e(p4.f_2<TextFontBean> response) {
                        super.e(response);
                        if (response.a() != null
                                && response.a().getData() != null
                                && response.a().getData().getList() != null
                        ) {
                            if (adapter != null) adapter.setNewData(response.a().getData().getList());
                        }
                    }
                });
    }

    public final void downloadFont(int position) {
        // The file is saved under the item's file_name in the fonts dir, which is the name
        // isFontExists checks on the next tap.
        TextFontBean.DataBean.ListBean toDownload = adapter.getData().get(position);

        ((q4.b_2) ((q4.b_2)
                d4.b_2.h("https://api.brandkit.example/v1/attachment/download")
                        .tag(this)).params("attachment_id", String.valueOf(toDownload.getAttachment_id()), new boolean[0])//通过 attachment_id 下载
        )
                .execute(new d_2(LogoFileUtils.getFontsDir(getActivity()), toDownload.getFile_name()) {
                    @Override
                    public void d(e_2 progress) {
                        super.d(progress);
                    }

                    @Override
                    public void f(r4.e_2<File, ? extends r4.e_2> request) {
                        super.f(request);
                        // Payload 0 marks the start and payload 1 the end of a download; the
                        // adapter's payload handling must use the same values.
                        adapter.notifyItemChanged(position, 0);
                    }

                    @Override
                    public void a(p4.f_2<File> response) {
                        if (adapter == null) return;
                        showToast(toDownload.getTitle() + " 下载成功");
                        // The host is asked before the row refresh, and the selection moves only
                        // if it accepts.
                        final boolean canSelect = hostCallback.canApplyFont(toDownload.getFile_name());
                        adapter.notifyItemChanged(position, 1);
                        if (canSelect) {
                            adapter.setSelectedPosition(position);
                        } else {
                            showToast("请选中文字以修改字体");
                        }
                    }

                    @Override
                    public void b(p4.f_2<File> response) {
                        super.b(response);
                        if (adapter == null) return;
                        showToast("下载失败,请检查网络是否连接");
                        // A failed download removes the partial file so isFontExists will not
                        // report it present; the concatenation assumes the dir string ends with a
                        // separator.
                        LogoFileUtils.deleteFilePath(LogoFileUtils.getFontsDir(getActivity()) + toDownload.getFile_name());
                        adapter.notifyItemChanged(position, 1);
                    }
                });
    }

    private void onCloseClicked(View v) {
        if (hostCallback != null) hostCallback.close();
    }
}
