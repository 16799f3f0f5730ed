/*
 * Lists VIP privileges, each row showing the privilege title and its icon loaded from the icon
 * URL, with no click handling of its own.
 */
package cn.jalderia.logopro.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.logopro.R;

import java.util.List;

import imageloader.ImageLoader;

public class VipAdapter extends BaseQuickAdapter<BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean, BaseViewHolder> {

    public VipAdapter(@Nullable List<BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean> data) {
        super(R.layout.item_vip_view, data);
    }

    @Override
    public void convert(BaseViewHolder holder, BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean item) {

        holder.setText(R.id.title, item.getTitle());

        ImageView imageView = holder.getView(R.id.vImageView);
        ImageLoader.getInstance().loadImage(mContext,imageView,item.getIcon());

    }

}
