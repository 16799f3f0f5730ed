/*
 * Binds texture thumbnails with a blue stroke on the selected row and a pro tag on non-free items
 * when the user is not VIP. Selection works the same way as in the font list.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.TextureBean;

import java.util.List;

import imageloader.ImageLoader;

public class TextureAdapter extends BaseQuickAdapter<TextureBean.DataBean.ListBean, BaseViewHolder> {

    /**
     * -1 means no row is selected; convert compares this value with the holder's adapter position.
     */
    public int selectedPosition = -1;

    public TextureAdapter(@Nullable List<TextureBean.DataBean.ListBean> data) {
        super(R.layout.item_texture_view, data);
    }

    @Override
    public void convert(BaseViewHolder holder, TextureBean.DataBean.ListBean item) {
        SuperImageView imageView = holder.getView(R.id.vImageView);
        imageView.setStrokeColor(selectedPosition == holder.getAdapterPosition() ? Color.parseColor("#4CB5F9") : Color.TRANSPARENT);
        // Appends a resize query with p_50 to the URL, so a reduced copy is fetched for the
        // thumbnail.
        ImageLoader.getInstance().loadImage(mContext, imageView, item.getUrl() + "?x-oss-process=image/resize,p_50");
        holder.setGone(R.id.vDownloadFontPro, item.getIs_free() == 0 && !LoginUtils.isVip());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Notifies only the old and new rows so convert can redraw their strokes; -1 clears the
     * selection.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastSelected = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        if (lastSelected >= 0) notifyItemChanged(lastSelected);
        if (this.selectedPosition >= 0) notifyItemChanged(this.selectedPosition);

    }
}
