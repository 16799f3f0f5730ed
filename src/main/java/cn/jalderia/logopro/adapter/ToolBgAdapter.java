/*
 * Shows background choices, each either a bundled drawable or a remote image, with a pro tag on
 * non-free items when the user is not VIP.
 */
package cn.jalderia.logopro.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.ToolContentBean;

import java.util.List;

import imageloader.ImageLoader;

public class ToolBgAdapter extends BaseQuickAdapter<ToolContentBean, BaseViewHolder> {

    public ToolBgAdapter(@Nullable List<ToolContentBean> data) {
        super(R.layout.item_edit_bg_raw, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ToolContentBean item) {

        ImageView imageView = holder.getView(R.id.vImageView);

        holder.setGone(R.id.vProTag, item.getIs_free() == 0 && !LoginUtils.isVip());

        // A nonzero source is a drawable resource id and is loaded locally. A source of 0 means
        // the remote bgUrl is loaded instead, with a p_10 resize query for a small thumbnail.
        if (item.getSource() != 0) {
            ImageLoader.getInstance().loadResource(mContext, imageView, item.getSource());
        } else {
            ImageLoader.getInstance().loadImage(mContext, imageView, item.getBgUrl() + "?x-oss-process=image/resize,p_10");
        }

    }

}
