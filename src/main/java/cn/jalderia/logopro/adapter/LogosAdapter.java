/*
 * Shows each MainBean material as one image cell, loaded by ImageLoader together with the
 * material's background colour. No click handling is set here.
 */
package cn.jalderia.logopro.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;

import java.util.List;

import imageloader.ImageLoader;

public class LogosAdapter extends BaseQuickAdapter<MainBean.DataBean.MaterialsBean, BaseViewHolder> {

    public LogosAdapter(@Nullable List<MainBean.DataBean.MaterialsBean> data) {
        super(R.layout.item_logos_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MainBean.DataBean.MaterialsBean item) {

        ImageView imageView = helper.getView(R.id.vImageView);

        // The background colour string is passed unchanged, and
        // ImageLoader.loadImageWithBackground decides how it is applied.
        ImageLoader.getInstance().loadImageWithBackground(mContext,imageView,item.getImg(), item.getBackground_color());

    }
}
