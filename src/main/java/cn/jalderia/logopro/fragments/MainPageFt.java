/*
 * Acts as a container page whose child stack starts with the home list and grows as category lists
 * are pushed on top. initView adds MainHomeFragment as the base layer and registers with EventBus.
 * From then on, messages with code 22 push a category list for the given id, or pop the top entry
 * when the id is empty. pushFragment records each page on the back stack, so popFragment returns
 * to the page below it.
 */
package cn.jalderia.logopro.fragments;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.logopro.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainPageFt extends BaseLazyFragt{

    public FragmentManager childFragmentManager;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_page;
    }

    @Override
    public void initView() {
        childFragmentManager = getChildFragmentManager();
        // The home page is added without a back-stack entry, so popping the stack always leaves it
        // in place.
        Fragment fragment = new MainHomeFragment();
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment, "ToolFt");
        }
        ft.commitAllowingStateLoss();
        childFragmentManager.executePendingTransactions();

        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        loadData();
    }

    public final void popFragment() {
        // Does nothing on an empty stack, so a pop request while the home page is on top is
        // ignored.
        if (childFragmentManager.getBackStackEntryCount() >= 1) {
            childFragmentManager.popBackStack();
        }
    }

    public final void pushFragment(Fragment fragment) {
        FragmentTransaction ft = childFragmentManager.beginTransaction();
        // The four animations are used for entering and leaving, and the reverse pair plays when
        // the entry is popped.
        ft.setCustomAnimations(R.anim.pull_right_in, R.anim.pull_right_out, R.anim.push_left_in, R.anim.push_left_out);
        if (fragment.isAdded()) {
            ft.addToBackStack(fragment.getClass().getName()).show(fragment);
        } else {
            // The class name serves as both the back-stack name and the fragment tag.
            ft.addToBackStack(fragment.getClass().getName()).add(R.id.fragment_container, fragment, fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
        childFragmentManager.executePendingTransactions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销绑定
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        int code = msg.getCode();
        // code 22 opens a category list, or goes back when no category id is given
        if (code == 22) {
            // The message text carries the category id posted by the home page's "check all" tap.
            String cateId = msg.getMessage();
            if (TextUtils.isEmpty(cateId)) {
                popFragment();
                return;
            }
            pushFragment(LogoMoreFragment.newInstance(cateId));
        }
    }
}
