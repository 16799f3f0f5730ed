/*
 * Shows a category tab strip over a ViewPager with one LogosFt page per category; the class is
 * marked deprecated. initView logs a page view and calls loadCategories, which asks for up to 100
 * categories, cache first and then network. A cached response, or a network response while
 * titleList is still empty, fills titleList and runs initNavigator. initNavigator builds the tabs,
 * forwards pager events to the indicator, creates the pages and opens the one whose id equals the
 * "cate_id" extra, which start supplies.
 */
package cn.jalderia.logopro.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.widget.vpindicator.MagicIndicator;
import cn.jalderia.baselibrary.widget.vpindicator.ScaleTransPagerTitleView;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.CommonNavigator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainTitleBean;
import cn.jalderia.logopro.fragments.LogosFt;

import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import http.HttpClient;

import cache.CacheMode;

import navigator.CommonNavigatorAdapter;
import navigator.IPagerIndicator;
import navigator.IPagerTitleView;

import network.JsonCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Response;

import request.HttpRequest;

@Deprecated
public class LogosActivity extends BaseActivity {

    /**
     * Id of the category to open first; compared with each category's id in initNavigator.
     */
    public String cateId;
    public ViewPager viewPager;
    public MagicIndicator indicator;
    /**
     * Replaced as a whole by the list from a response; tab adapter and page titles read it by
     * index, so it has to stay in step with fragments.
     */
    public List<MainTitleBean.DataBean.ListBean> titleList = new ArrayList<>();
    public final List<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_logos;
    }

    @Override
    public void initView() {

        ImmersionBar.with(this).statusBarView(findViewById(R.id.pop_status_bar))
                .autoNavigationBarDarkModeEnable(true)
                .statusBarDarkFont(true).init();
        reportEvent("main_sort_more_pv", "首页_分类_更多_PV");
        initTitleBar();
        indicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        // Null when started without this extra; then no id matches and the first page opens.
        cateId = getIntent().getStringExtra("cate_id");
        loadCategories();
    }

    /**
     * 初始化分类导航栏
     */
    public final void initNavigator() {
        // Everything below is built from titleList, so this runs only after a response has filled
        // it.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setRightPadding(SizeUtils.dp2px(15));
        commonNavigator.setLeftPadding(SizeUtils.dp2px(15));
        commonNavigator.setItemPadding(SizeUtils.dp2px(15));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);

                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                indicator.setLineHeight(SizeUtils.dp2px(3));

                indicator.setLineWidth(SizeUtils.dp2px(15));

                indicator.setRoundRadius(SizeUtils.dp2px(2));

                indicator.setColors(Color.parseColor("#F25409"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransPagerTitleView titleView = new ScaleTransPagerTitleView(context);
                titleView.setMinScale(0.78f);
                titleView.setText(titleList.get(index).getTitle());
                titleView.setTextSize(18);
                titleView.setSelectedColor(getResources().getColor(R.color.textColorTitle));
                titleView.setNormalColor(getResources().getColor(R.color.textColorBrief));
                titleView.setOnClickListener((v) -> viewPager.setCurrentItem(index));
                return titleView;
            }
        });
        indicator.setNavigator(commonNavigator);

        // Pager events are forwarded by hand to the indicator; without this the underline and
        // selected title would not follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.dispatchPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.dispatchPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.dispatchPageScrollState(state);
            }
        });

        // Stays 0 when no id matches, and with duplicate ids the last match wins; ids "3", "7",
        // "9" with cateId "7" open page 1.
        int currentPage = 0;
        for (int i = 0; i < titleList.size(); i++) {
            fragments.add(LogosFt.newInstance(titleList.get(i).getId()));
            if (titleList.get(i).getId().equals(cateId)) {
                currentPage = i;
            }
        }
        // Pages come from the fragments list the loop just filled, in titleList order.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
                return titleList.get(position).getTitle();
            }
        });
        // Set after the adapter so the index refers to the pages just built.
        viewPager.setCurrentItem(currentPage);
    }

    public final void loadCategories() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", "1");
        // A single request for page 1 of 100 items, so only the first 100 categories are loaded.
        params.put("page_size", "100");
        String url = "https://api.example/v1/category/index";
        // The url serves as request tag and cache key; FIRST_CACHE_THEN_REQUEST delivers any
        // cached body to onCacheSuccess before the network answer reaches onSuccess.
        HttpRequest<MainTitleBean> request = HttpClient.get(url).tag(url).cacheKey(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
        request.execute(new JsonCallback<MainTitleBean>(params, MainTitleBean.class, this, false) {
            @Override
            public void onSuccess(Response<MainTitleBean> response) {
                super.onSuccess(response);
                if (viewPager == null || response.body() == null) {
                    return;
                }
                // Network data builds the tabs only when the cache produced none, so a cached list
                // already shown is not rebuilt, while an empty cached list still lets the network
                // list through.
                if (titleList.isEmpty()) {
                    titleList = response.body().getData().getList();
                    initNavigator();
                }
            }

            @Override
            public void onError(Response<MainTitleBean> response) {
                super.onError(response);
            }

            @Override
            public void onCacheSuccess(Response<MainTitleBean> response) {
                super.onCacheSuccess(response);
                if (viewPager == null || response.body() == null) {
                    return;
                }
                // A cached response always replaces titleList and builds the tabs, since it
                // arrives ahead of the network one.
                titleList = response.body().getData().getList();
                initNavigator();
            }
        });

    }

    /**
     * Starts this activity with cateId as the "cate_id" extra that initView reads.
     */
    public static void start(Context context, String cateId) {
        Intent intent = new Intent(context, LogosActivity.class);
        intent.putExtra("cate_id", cateId);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI so the share SDK receives results of flows it
        // started here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
