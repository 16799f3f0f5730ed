/*
 * Shows saved logos in two columns, sizing each preview to the item's aspect ratio. Each preview
 * loads previewImage.png from the logo's folder in the local logos directory. Taps on the preview
 * and on vEdit both go to the item child click listener, which receives the tapped view.
 */
package cn.jalderia.logopro.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

import imageloader.ImageLoader;

public class WorksAdapter extends BaseQuickAdapter<MainBean.DataBean.MaterialsBean, BaseViewHolder> {


    /**
     * Width of one of two columns after 45dp of total spacing, computed once when the adapter is
     * built. For example, a 1080px screen at density 3 gives (1080 - 135) / 2 = 472px.
     */
    public int itemWidth = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(45.0F)) / 2;

    public WorksAdapter(@Nullable List<MainBean.DataBean.MaterialsBean> data) {
        super(R.layout.item_work_view, data);
    }

    @Override
    public void convert(BaseViewHolder holder, MainBean.DataBean.MaterialsBean item) {

        SuperImageView superImageView = holder.getView(R.id.vImageView);

        ViewGroup.LayoutParams layoutParams = superImageView.getLayoutParams();
        // A zero width falls back to a square tile instead of dividing by zero. With proportion
        // 1.5 and width 472, the height is 708.
        float proportion = (item.getWidth() == 0) ? 1 : item.getHeight() / item.getWidth();
        layoutParams.width = itemWidth;
        layoutParams.height = (int) (layoutParams.width * proportion);

        superImageView.setLayoutParams(layoutParams);

        ImageLoader.getInstance().loadFile(mContext, superImageView, LogoFileUtils.getMyLogosDir(mContext) + item.getZip_name() + "/previewImage.png");

        // SuperImageView takes its own click listener, so the tap is forwarded by hand, with the
        // current adapter position, to the child click listener that handles vImageView.
        superImageView.setOnSuperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemChildClickListener() != null)
                    getOnItemChildClickListener().onItemChildClick(WorksAdapter.this, v, holder.getAdapterPosition());
            }
        });

        // Registers vEdit with the library's child-click handling, so it reaches the same listener
        // as the forwarded preview tap.
        holder.addOnClickListener(R.id.vEdit);
    }
}
