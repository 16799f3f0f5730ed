/*
 * Lists VIP privilege entries from BaseInfoBean, each with a title, a description and an icon
 * loaded through ImageLoader.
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

@Deprecated
public class ProAdapter extends BaseQuickAdapter<BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean, BaseViewHolder> {
    public ProAdapter(@Nullable List<BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean> data) {
        super(R.layout.item_pro_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseInfoBean.DataBean.VipBuyBean.PrivilegeConfigBean item) {

        // The divider is marked visible only from adapter position 2 on, so rows 0 and 1 get none.
        helper.setVisible(R.id.line,helper.getAdapterPosition()>1);
        helper.setText(R.id.title,item.getTitle());
        // The description goes straight into the status view, with no fallback for empty text.
        helper.setText(R.id.status,item.getDescription());

        ImageView imageView = helper.getView(R.id.vImageView);
        // The icon value is handed to ImageLoader as is.
        ImageLoader.getInstance().loadImage(mContext,imageView, item.getIcon());

    }
}
