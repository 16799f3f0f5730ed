/*
 * Hosts the app's bottom tabs: two of them swap child pages inside this fragment, and the middle
 * one opens the editor screen. Pages live in the child fragment manager under the tags in
 * pageTags, whose order matches the indexes used by createFragment and switchTab, so index 0 is
 * the main page and index 1 is the works page. switchTab reuses a page it finds by tag or creates
 * one, hides every added page, then shows or adds the chosen one. EventBus registration happens in
 * initView and is undone in onDestroy.
 */
package cn.jalderia.logopro.fragments;

import android.view.HapticFeedbackConstants;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.WorkSpaceAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends BaseLazyFragt implements View.OnClickListener{

    public RadiusTextView mainTab;
    public SuperImageView newTab;
    public RadiusTextView worksTab;

    public FragmentManager fragmentManager;
    public List<String> pageTags;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initView() {
        mainTab = rootView.findViewById(R.id.tabMain);
        newTab = rootView.findViewById(R.id.tabNew);
        worksTab = rootView.findViewById(R.id.tabWorks);

        mainTab.setOnClickListener(this);
        newTab.setOnSuperClickListener(this);
        worksTab.setOnClickListener(this);

        fragmentManager = getChildFragmentManager();
        // Tag order must stay in step with createFragment's cases, because both are looked up by
        // the same index.
        pageTags = new ArrayList<>(Arrays.asList("MainPageFt", "WorksPageFt"));
        // Selects the main page at start-up, which needs mainTab, worksTab and fragmentManager to
        // be set above.
        switchTab(0);

        //注册eventbus
        EventBus.getDefault().register(this);
    }

    /**
     * 根据子view 的index 实例化对应的子fragment
     */
    public final Fragment createFragment(int index) {
        // Only 0 and 1 produce a page; any other value gives null.
        switch (index) {
            case 0:
                return new MainPageFt();
            case 1:
                return new WorksPageFt();
            default:
                return null;
        }
    }

    /**
     * The index must be 0 or 1, because pageTags.get throws for any other value. For example,
     * switchTab(1) selects the works tab and hides the main page if it is added. It adds
     * WorksPageFt under "WorksPageFt" the first time and only shows it afterwards.
     */
    public final void switchTab(int index) {
        switch (index) {
            case 0:
                mainTab.setSelected(true);
                worksTab.setSelected(false);
                break;
            case 1:
                mainTab.setSelected(false);
                worksTab.setSelected(true);
                break;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(pageTags.get(index));//查找子fragment，防止浪费资源
        if (fragment == null) {
            fragment = createFragment(index);//查找不到，则实例化
        }

        //每个fragment都需要隐藏
        for (int i = 0; i < pageTags.size(); i++) {
            Fragment f = fragmentManager.findFragmentByTag(pageTags.get(i));
            if (f != null && f.isAdded()) {
                transaction.hide(f);
            }
        }

        // A page found by tag is shown again, which keeps its state; a new page is added to the
        // container under its tag so later lookups find it.
        if (fragment != null && fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, fragment, pageTags.get(index));
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state is saved,
        // at the cost of not having it restored.
        transaction.commitAllowingStateLoss();
        //  强制执行了栈顶fragment的提交，并且在提交之前executePendingTransactions还会强制执行所有未被提交的事务
        // 解决当在一个Activity中需要按顺序进行多个FragmentTransaction提交时，该方法就很有用
        fragmentManager.executePendingTransactions();

    }

    @Override
    public void onClick(View v) {
        // Every tab tap gives haptic feedback before it is handled, including taps later dropped
        // by the fast-click check.
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        switch (v.getId()) {
            case R.id.tabMain:
                switchTab(0);
                trackEvent("main_tab_main_click", "首页_tab_首页_点击");
                break;
            case R.id.tabWorks:
                switchTab(1);
                trackEvent("main_tab_work_click", "首页_tab_作品_点击");
                break;
            case R.id.tabNew:
                // Only the new-work tab is guarded against fast repeated taps, since each accepted
                // tap opens another editor screen.
                if (ClickUtils.isFastClick(v)) return;
                openActivity(WorkSpaceAct.class);
                trackEvent("main_tab_new_click", "首页_tab_新建_点击");
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad(boolean isFirst) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销绑定
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        msg.getCode();
    }
}
