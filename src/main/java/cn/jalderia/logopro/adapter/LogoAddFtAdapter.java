/*
 * Binds LogoEditAddBean entries to tiles with a title and an icon loaded from a resource id
 * through ImageLoader. Paid items are flagged for non-VIP users, and taps on the tile background
 * are registered as child clicks for the adapter's listener.
 */
package cn.jalderia.logopro.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.LogoEditAddBean;

import java.util.List;

import imageloader.ImageLoader;

public class LogoAddFtAdapter extends BaseQuickAdapter<LogoEditAddBean, BaseViewHolder> {
    public LogoAddFtAdapter(@Nullable List<LogoEditAddBean> data) {
        super(R.layout.item_edit_add_logo, data);
    }

    @Override
    public void convert(BaseViewHolder helper, LogoEditAddBean item) {
        helper.setText(R.id.vTitle, item.getTitle());
        ImageView ftImage = helper.getView(R.id.vIcon);
        // The flag is true only when is_free is 0 and LoginUtils.isVip() is false.
        helper.setGone(R.id.vProTag,(item.getIs_free()==0&&!LoginUtils.isVip()));
        ImageLoader.getInstance().loadResource(mContext,ftImage,item.getSourceID());
        // Taps on viewBg go through the base adapter's child-click mechanism, not a listener set
        // here.
        helper.addOnClickListener(R.id.viewBg);

    }
}
