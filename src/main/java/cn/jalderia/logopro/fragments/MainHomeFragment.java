/*
 * Builds the home page: a banner header above a vertical list of sections, each with a title row
 * and a row of templates. initData fires two independent requests, one for the sections and one
 * for the banners, and the retry button on the error view repeats both. A section tap either posts
 * an EventBus message asking the parent page to open the full category, or prepares the tapped
 * template and opens the editor with it. The adapter's empty view starts as a loading spinner and
 * switches to the error view once the section request ends, so an empty or failed result shows a
 * retry screen. The membership animation plays only while the fragment is resumed.
 */
package cn.jalderia.logopro.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.activitys.WebViewAct;
import cn.jalderia.logopro.activitys.WorkSpaceAct;
import cn.jalderia.logopro.adapter.SortSectionAdapter;
import cn.jalderia.logopro.bean.BannerBean;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.SortSectionBean;
import cn.jalderia.logopro.view.BannerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.ScreenUtils;

import http.HttpClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Response;
import org.greenrobot.eventbus.EventBus;

import listener.MaterialCallback;

import app.integration.GlideImageLoader;
import app.integration.MaterialLoader;

import network.JsonCallback;

/**
 * 首页
 */
public class MainHomeFragment extends BaseLazyFragt{

    public RecyclerView recyclerView;
    public SortSectionAdapter adapter;
    public View dismissView;
    public LottieAnimationView proView;
    public BannerLayout bannerLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        proView = rootView.findViewById(R.id.vMainPro);
        proView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) return;
                trackEvent("main_page_pro_click", "首页_会员按钮_点击");
                openActivity(VipActivity.class);
            }
        });
        // initAdapter also adds the banner header and builds the error view, so it must run before
        // any request callback uses bannerLayout or dismissView.
        initAdapter();
    }

    @Override
    public void initData() {
        loadHome();
        loadBanners();
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        loadData();
    }

    public final void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapter = new SortSectionAdapter(null);
        recyclerView.setAdapter(adapter);
        // The header is added before any data, so it stays above the sections.
        addBannerHeader();
        adapter.setOnClickMainIndexListener(new SortSectionAdapter.OnClickMainIndexListener() {
            @Override
            public void onCheckAllClick(int parentPosition) {
                // code 22 makes MainPageFt open the list of this category
                EventBus.getDefault().post(new EventMessage(22, String.valueOf(adapter.getItem(parentPosition).t.getId()), null));
            }

            @Override
            public void onMaterialClick(int parentPosition, MainBean.DataBean.MaterialsBean childItem, View v) {
                // Fast repeated taps are ignored, so a double tap starts only one template load.
                if (ClickUtils.isFastClick(v)) return;
                MaterialLoader.attach(getActivity())
                        .prepareMaterial(childItem, new MaterialCallback() {
                            @Override
                            public void onLoaded(ConfigBean bean) {
                                // The template is prepared asynchronously; if the fragment is
                                // detached by then, the editor is not opened.
                                if (getActivity() == null) return;
                                Intent intent = new Intent(getActivity(), WorkSpaceAct.class);
                                intent.putExtra("data", childItem);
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

        View loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.child_common_loading_view, recyclerView, false);
        // The loading layout serves as the empty view until the section request ends.
        adapter.setEmptyView(loadingView);
        dismissView = LayoutInflater.from(getActivity()).inflate(R.layout.child_net_dissmiss_view, recyclerView, false);
        // Retry reloads sections and banners together, since either request may have failed.
        dismissView.findViewById(R.id.vStatusSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHome();
                loadBanners();
            }
        });
    }

    public final void addBannerHeader() {
        View headerView = View.inflate(getActivity(), R.layout.child_main_header_view, null);
        bannerLayout = headerView.findViewById(R.id.bannerMain);
        bannerLayout.setImageLoader(new GlideImageLoader());
        // The cast assumes that the banner's parent in the header layout is a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        // The banner spans the screen width at a 375:110 ratio; on a 1080-pixel-wide screen the
        // height is 1080 * 110 / 375 = 316 after integer division.
        layoutParams.width = ScreenUtils.getScreenWidth();
        layoutParams.height = ScreenUtils.getScreenWidth() * 110 / 375;
        bannerLayout.setLayoutParams(layoutParams);
        adapter.addHeaderView(headerView);

    }

    public final void loadHome() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get("https://api.example/v1/home/index").tag(this).execute(new JsonCallback<MainBean>(params, MainBean.class, getActivity(), false) {
            @Override
            public void onSuccess(Response<MainBean> response) {
                super.onSuccess(response);
                if (adapter == null || recyclerView == null) return;
                // Each section becomes two list items, a header row carrying the title and a
                // content row with its templates, so three sections yield six items in header,
                // content order.
                List<SortSectionBean> dataList = new ArrayList<>();
                for (MainBean.DataBean dataBean : response.body().getData()) {
                    SortSectionBean header = new SortSectionBean(true, dataBean.getTitle(), dataBean);
                    SortSectionBean content = new SortSectionBean(dataBean);
                    dataList.add(header);
                    dataList.add(content);
                }
                adapter.setNewData(dataList);
                // The error view replaces the spinner only after the data is set, so it appears
                // only when the response held no sections.
                adapter.setEmptyView(dismissView);
            }

            @Override
            public void onError(Response<MainBean> response) {
                if (adapter == null) return;
                // On failure the spinner gives way to the retry view; the guard skips this when
                // the adapter is not yet built.
                adapter.setEmptyView(dismissView);
                super.onError(response);
            }
        });
    }

    public final void loadBanners() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.get("https://api.example/v1/carousel/list").tag(this).execute(new JsonCallback<BannerBean>(params, BannerBean.class, getActivity(), false) {
            @Override
            public void onSuccess(Response<BannerBean> response) {
                super.onSuccess(response);
                setBannerData(response.body().getData());
            }

            @Override
            public void onError(Response<BannerBean> response) {
                super.onError(response);
            }
        });
    }

    public final void setBannerData(List<BannerBean.DataBean> banners) {
        // Returns early if the header has not been built yet.
        if (bannerLayout == null) return;
        bannerLayout.setViewUrls(banners);
        bannerLayout.setIndicatorIsVisibility(false);
        // A single banner, or none, does not auto-scroll; two or more do.
        if (banners.size() <= 1) {
            bannerLayout.setAutoPlay(false);
        } else {
            bannerLayout.setAutoPlay(true);
        }
        bannerLayout.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // Null entries and fast repeated taps are ignored.
                if (banners.get(position) == null || ClickUtils.isFastClick(bannerLayout)) {
                    return;
                }
                // Target type 1 opens the item's URL in the web view screen, 2 opens the
                // membership screen, and any other value does nothing.
                switch (banners.get(position).getTarget_type()) {
                    case 1:
                        WebViewAct.start(getActivity(), banners.get(position).getUrl());
                        break;
                    case 2:
                        openActivity(VipActivity.class);
                        break;
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (proView != null) {
            proView.cancelAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (proView != null) {
            proView.playAnimation();
        }
    }
}
