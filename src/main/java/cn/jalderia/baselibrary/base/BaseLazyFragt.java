/*
 * Turns the lifecycle and two visibility signals, the user visible hint and the hidden state, into
 * one visible flag. dispatchVisibility recomputes that flag after onActivityCreated,
 * setUserVisibleHint and onHiddenChanged. Subclasses fill in getLayoutId and initView and react in
 * onVisibleChanged and onLazyLoad, while lazyLoad guards loadData so it runs at most once per
 * fragment instance.
 */
package cn.jalderia.baselibrary.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

import cn.jalderia.baselibrary.utils.ToastUtils;

/**
 * 懒加载 Fragment 基类：onCreateView 填充 getLayoutId() 到 rootView 后 initView()；
 * 可见性变化时回调 onVisibleChanged，首次及之后每次可见回调 onLazyLoad；
 * lazyLoad 在可见且就绪时只调一次 loadData()，loadData() 默认依次调用 initData() 与 refreshData()
 */
public abstract class BaseLazyFragt extends Fragment {
    public View rootView;
    public boolean isVisibleToUser;
    public boolean isViewInitialized;
    public boolean isPrepared;
    private boolean isLoaded;
    private boolean isFirstVisible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to container, because the framework adds the
        // returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // This is set only after initView returns, so a lazyLoad call made from inside initView
        // does nothing.
        isViewInitialized = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Visibility stays false until this point, since any earlier setUserVisibleHint call
        // computes false and returns early.
        isPrepared = true;
        dispatchVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility();
    }

    private void dispatchVisibility() {
        boolean visible = isPrepared && !isHidden() && getUserVisibleHint();
        // Only real changes pass here, so repeated true hints fire onVisibleChanged and onLazyLoad
        // once per transition.
        if (visible == isVisibleToUser) return;
        isVisibleToUser = visible;
        onVisibleChanged(visible);
        if (visible) {
            // onVisibleChanged runs before onLazyLoad, and isFirstVisible is cleared only
            // afterwards, so onLazyLoad sees true on the first visible transition alone.
            onLazyLoad(isFirstVisible);
            isFirstVisible = false;
        }
    }

    public int getLayoutId() {
        return 0;
    }

    public void initView() {
    }

    public void initData() {
    }

    public void refreshData() {
    }

    public void loadData() {
        initData();
        refreshData();
    }

    public void lazyLoad() {
        // isLoaded is set before loadData and never reset, so nested or later calls skip. A call
        // made while hidden or before the view is ready returns without marking loaded, so a later
        // call can still load.
        if (isLoaded || !isVisibleToUser || !isViewInitialized) return;
        isLoaded = true;
        loadData();
    }

    public void onLazyLoad(boolean isFirst) {
    }

    public void onVisibleChanged(boolean isVisible) {
    }

    public void showToast(String message) {
        ToastUtils.show(getActivity(), message);
    }

    public void trackEvent(String eventId, String label) {
        MobclickAgent.onEvent(getActivity(), eventId, label);
    }

    public void openActivity(Class<?> cls) {
        openIntent(new Intent(getActivity(), cls));
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }
}
