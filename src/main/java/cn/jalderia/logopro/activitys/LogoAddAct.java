/*
 * Shows logo categories as tabs over a ViewPager, one LogoAddChildFt page per entry in
 * categoryTitles. initView positions the guideline below the notch, then calls initViewPager with
 * the "index" extra. initViewPager fills fragments, sets the adapter, calls initIndicator to build
 * the tab strip and bind it to the pager, and finally selects the starting page. Tapping a tab
 * jumps the pager to that page. Leaving by back or the close handler slides the screen out with a
 * custom exit animation.
 */
package cn.jalderia.logopro.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.widget.vpindicator.MagicIndicator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.CommonNavigator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.fragments.LogoAddChildFt;

import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.socialize.UMShareAPI;

import pager.ViewPagerHelper;

import navigator.CommonNavigatorAdapter;
import navigator.IPagerIndicator;
import navigator.IPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogoAddAct extends BaseActivity {
    public ViewPager viewPager;
    public MagicIndicator indicator;
    /**
     * Pages in tab order; index i is the page for categoryTitleList.get(i).
     */
    public List<BaseToolFt> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_logo;
    }

    public final String[] categoryTitles = new String[]{"基础", "装饰", "动物", "母婴", "商业", "教育", "娱乐", "节日", "金融", "餐饮", "涂鸦",
            "医疗", "自然", "丝带", "运动", "技术", "交通", "旅行"};

    /**
     * List form of categoryTitles; it sets the tab count, tab labels, page titles and the number
     * of fragments, so tabs and pages always match in count.
     */
    public final List<String> categoryTitleList = Arrays.asList(categoryTitles);

    @Override
    public void initView() {
        ImmersionBar.with(this).navigationBarColor(R.color.white).init();
        indicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        Guideline guidelineView = findViewById(R.id.guideline);
        // Posted so the notch height is read once the decor view is attached. The guideline begins
        // at the notch height plus SizeUtils.dp2px(46f).
        getWindow().getDecorView().post(() -> {
            int notchBarHeight = ImmersionBar.getNotchHeight(LogoAddAct.this);
            if (guidelineView != null) {
                guidelineView.setGuidelineBegin(notchBarHeight + SizeUtils.dp2px(46f));
            }
        });
        // A missing "index" extra selects the first tab.
        initViewPager(getIntent().getIntExtra("index", 0));
    }



    /**
     * Builds the tab strip, one text title per category plus a fixed-width underline, with
     * paddings converted from dp to pixels, then binds it to viewPager; it is called after
     * initViewPager has set the adapter.
     */
    public final void initIndicator() {
        indicator.setBackgroundColor(Color.TRANSPARENT);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(SizeUtils.dp2px(20));
        commonNavigator.setLeftPadding(SizeUtils.dp2px(20));
        commonNavigator.setItemPadding(SizeUtils.dp2px(25));
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return categoryTitleList == null ? 0 : categoryTitleList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY together with setLineWidth gives every tab the same 15 dp underline
                // instead of one sized to its text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(SizeUtils.dp2px(3));
                indicator.setLineWidth(SizeUtils.dp2px(15));
                indicator.setRoundRadius(SizeUtils.dp2px(2));
                indicator.setColors(Color.parseColor("#4CB5F9"));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(categoryTitleList.get(position));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.textColorBrief));
                // Tapping a tab moves the pager to the same index.
                simplePagerTitleView.setOnClickListener((v) -> viewPager.setCurrentItem(position));
                return simplePagerTitleView;
            }
        });
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public final void initViewPager(int position) {
        // A non-empty list is reused after clearing; a null or empty one is replaced, so repeated
        // calls never stack extra pages.
        if (fragments != null && fragments.size() > 0) {
            fragments.clear();
        } else {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < categoryTitleList.size(); i++) {
            // The second argument is 1 for the first two categories (indices 0 and 1) and 0 for
            // every later one; index 2, for example, gets 0.
            fragments.add(LogoAddChildFt.newInstance(i, i > 1 ? 0 : 1));
        }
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
                return categoryTitleList.get(position);
            }
        });
        initIndicator();
        // The page is chosen last, once adapter and tabs exist; ViewPager clamps an out-of-range
        // index, so index 30 with 18 pages lands on the last page.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI so the share SDK can finish flows that report back
        // to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slip_exit_anim);
    }

    /**
     * Same exit as back: finish, then the stay and slide-out animation pair, which has to follow
     * finish to apply to this exit.
     */
    public void onClickClose(View view) {
        finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.slip_exit_anim);
    }

}
