/*
 * Shows MainBean materials as image cells whose width is set so that two and a half cells span the
 * screen width less 15dp. Each image is loaded by ImageLoader together with its background colour.
 */
package cn.jalderia.logopro.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import imageloader.ImageLoader;

public class SortImageAdapter extends BaseQuickAdapter<MainBean.DataBean.MaterialsBean, BaseViewHolder> {

    /**
     * Read once when the adapter is created, so later screen-size changes are not picked up by
     * this instance.
     */
    public final int availableWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15.0F);

    public SortImageAdapter(@Nullable List<MainBean.DataBean.MaterialsBean> data) {
        super(R.layout.item_main_logo_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, MainBean.DataBean.MaterialsBean item) {
        SuperImageView imageView = helper.getView(R.id.vImageView);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // For example, a 1080 px screen at density 3 gives availableWidth 1080 - 45 = 1035, so the
        // width is (int) (1035 / 2.5) = 414. Only the width is changed, and the height stays as
        // the layout defines it.
        params.width = (int) (availableWidth / 2.5);
        imageView.setLayoutParams(params);

        ImageLoader.getInstance().loadImageWithBackground(mContext,imageView,item.getImg(), item.getBackground_color());

    }
}
