/*
 * Shows category tabs above a pager of LogosFt pages, with the tab list loaded from a category
 * endpoint. initView binds the indicator and pager, reads cate_id and starts loadCategories. In
 * cache-first mode the cached response and then the network response may each arrive. Each one
 * replaces titles and calls setupTabs, which rebuilds the navigator, the page list and the pager
 * adapter, then opens the page whose id equals cateId. The back button only posts an EventMessage
 * with code 22 on EventBus.
 */
package cn.jalderia.logopro.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cache.CacheMode;
import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.widget.vpindicator.MagicIndicator;
import cn.jalderia.baselibrary.widget.vpindicator.ScaleTransPagerTitleView;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.CommonNavigator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainTitleBean;

import com.blankj.utilcode.util.SizeUtils;

import navigator.CommonNavigatorAdapter;
import navigator.IPagerIndicator;
import navigator.IPagerTitleView;

import http.HttpClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import network.JsonCallback;

import model.Response;

import org.greenrobot.eventbus.EventBus;

public class LogoMoreFragment extends BaseLazyFragt {

    public ViewPager viewPager;
    public MagicIndicator indicator;

    /**
     * Stays null when there are no arguments; setupTabs then opens the first tab, because
     * equals(null) is false for every id.
     */
    public String cateId;

    public static LogoMoreFragment newInstance(String cateId) {
        LogoMoreFragment fragment = new LogoMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cate_id", cateId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_logo_more;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.titleGoBackButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap inside the fast-click window is dropped, so a quick double tap does not
                // post the event twice.
                if (ClickUtils.isFastClick(v))
                    return;
                EventBus.getDefault().post(new EventMessage(22, "",null));
            }
        });
        indicator = rootView.findViewById(R.id.magicIndicator);
        viewPager = rootView.findViewById(R.id.viewPager);
        if (getArguments() != null) {
            // The value is stored with putSerializable but read with getString; it is a String
            // object either way, so the lookup returns it.
            cateId = getArguments().getString("cate_id");
        }
        loadCategories();
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        lazyLoad();
    }


    /**
     * Each response replaces this list instead of changing it in place. The navigator and pager
     * adapters read it whenever they are asked, so they see the latest list after setupTabs.
     */
    public List<MainTitleBean.DataBean.ListBean> titles = new ArrayList<>();
    /**
     * Cleared and refilled by setupTabs so that it matches titles index for index.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    /**
     * Rebuilds the pages from titles, so fragments again holds one page per title; getPageTitle
     * indexes titles with the same position.
     */
    public final void setupTabs() {
        // Each call builds a new navigator, which replaces the previous one on the indicator.
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setRightPadding(SizeUtils.dp2px(15));
        commonNavigator.setLeftPadding(SizeUtils.dp2px(15));
        commonNavigator.setItemPadding(SizeUtils.dp2px(15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(SizeUtils.dp2px(3));
                indicator.setLineWidth(SizeUtils.dp2px(15));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setColors(0xFFF25409);
                return indicator;
            }


            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransPagerTitleView titleView = new ScaleTransPagerTitleView(context);
                titleView.setMinScale(0.78f);
                titleView.setText(titles.get(index).getTitle());
                titleView.setTextSize(18);
                titleView.setSelectedColor(getResources().getColor(R.color.textColorTitle));
                titleView.setNormalColor(getResources().getColor(R.color.textColorBrief));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A title tap only moves the pager; the page-change listener below passes
                        // that move on to the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards each pager event to the indicator so the underline follows swipes as well as
        // title taps.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchPageScrollState(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }
        });
        // open the tab of the requested category
        int index = 0;
        // Without clearing, the second response would append a second set of pages after those
        // built from the first.
        fragments.clear();
        for (int i=0;i<titles.size();i++) {
            fragments.add(LogosFt.newInstance(titles.get(i).getId()));
            // When several ids match, the last match wins, and when none does, index stays 0. For
            // example, ids "3", "5", "8" with cateId "5" give index 1.
            if(titles.get(i).getId().equals(cateId)){
                index = i;
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position).getTitle();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter, since the adapter gives the pager its page count.
        viewPager.setCurrentItem(index);
    }

    public final void loadCategories() {
        // Only the first page is requested, with a page size of 100.
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("page_size", "100");
        // The tag and the cache key are the same request address, so the cached copy used by
        // FIRST_CACHE_THEN_REQUEST is stored under it.
        HttpClient.get("https://api.service.example/v1/category/index")
                .tag("https://api.service.example/v1/category/index")
                .cacheKey("https://api.service.example/v1/category/index")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .execute(new JsonCallback<MainTitleBean>(params, MainTitleBean.class, getActivity(), false) {
                    @Override
                    public void onSuccess(Response<MainTitleBean> response) {
                        super.onSuccess(response);
                        // viewPager is assigned in initView before the request starts; this check
                        // skips the rebuild whenever it is null.
                        if (viewPager == null)
                            return;
                        if (response.body() != null) {
                            // the server's list replaces tabs built from the cached response
                            titles = response.body().getData().getList();
                            setupTabs();
                        }
                    }

                    @Override
                    public void onError(Response<MainTitleBean> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onCacheSuccess(Response<MainTitleBean> response) {
                        super.onCacheSuccess(response);
                        if (viewPager == null)
                            return;
                        // Same guards as onSuccess, so a cached list can build the tabs before the
                        // network list replaces them.
                        if (response.body() != null) {
                            // Like the handler above, this one rebuilds whenever a body is
                            // present.
                            titles = response.body().getData().getList();
                            setupTabs();
                        }
                    }
                });
    }

    /**
     * Nothing to load here; the request starts from initView.
     */
    @Override
    public void initData() {}
}
