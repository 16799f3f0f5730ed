/*
 * Shows LogoEditAddBean shapes in a grid, each drawn from the SVG asset named by getSource. Every
 * cell's height is fixed from the screen width, so rows stay uniform. A pro tag is shown for paid
 * items when the user is not a VIP.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.drawable.PictureDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.LogoEditAddBean;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.io.IOException;
import java.util.List;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class LogoAddAdapter extends BaseQuickAdapter<LogoEditAddBean, BaseViewHolder> {
    public LogoAddAdapter(@Nullable List<LogoEditAddBean> data) {
        super(R.layout.item_logo_add_child, data);
        // Computed once in the constructor: a third of ScreenUtils.getScreenWidth() minus SizeUtils.dp2px(50).
        itemHeight = (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50.0F)) / 3;
    }

    public int itemHeight=0;

    @Override
    public void convert(BaseViewHolder helper, LogoEditAddBean item) {

        RelativeLayout layout = helper.getView(R.id.item_container);
        // The cast holds only while the list uses a GridLayoutManager. For example, a 1080 px
        // screen at density 3 gives (1080 - 150) / 3 = 310 px per cell.
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) layout.getLayoutParams();
        params.height = itemHeight;
        layout.setLayoutParams(params);
        // The flag is true only for items with is_free 0 while LoginUtils.isVip() is false.
        helper.setGone(R.id.vProTag,(item.getIs_free()==0&&!LoginUtils.isVip()));

        try {
            // Parse and I/O errors are only printed, so the icon then keeps whatever drawable the
            // cell already held.
            SVG svg = SVG.getFromAsset(mContext.getAssets(), item.getSource());

            ImageView imageView = helper.getView(R.id.vIcon);
            PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
            imageView.setImageDrawable(drawable);

        } catch (SVGParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
