/*
 * Shows the membership page: initView loads a background image into a slanted image view and
 * starts its animation, and each lazy load sets that image again and shows a dialog through the
 * child fragment manager. Every visibility change calls lazyLoad on the base class.
 */
package cn.jalderia.logopro.fragments;

import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.widget.AutoSlantImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.view.ProDialog;

/**
 * @Description : 会员页
 */
public class VipFragment extends BaseLazyFragt {

    public AutoSlantImageView imageView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vip;
    }

    @Override
    public void initView() {
        imageView = rootView.findViewById(R.id.imageView);
        imageView.setImageRes(R.mipmap.ic_guide_vip_bg);
        imageView.startAnim();
    }

    @Override
    public void loadData() {
        imageView.setImageRes(R.mipmap.ic_guide_vip_bg);
        ProDialog.showDialog(getChildFragmentManager());

    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        lazyLoad();
    }

}
