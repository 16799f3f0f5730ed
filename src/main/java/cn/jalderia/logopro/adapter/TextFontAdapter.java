/*
 * Binds a list of font previews with a selection stroke, a pro tag, and a download tag and
 * progress bar that depend on whether the font file exists on disk. setSelectedPosition redraws
 * only the old and new rows. onBindViewHolder treats an Integer payload as a partial update for a
 * download: 0 when it starts, 1 when it may have finished. Any other payload falls back to a full
 * convert.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.TextFontBean;

import java.util.List;

import imageloader.ImageLoader;

public class TextFontAdapter extends BaseQuickAdapter<TextFontBean.DataBean.ListBean, BaseViewHolder> {


    /**
     * -1 means no row is selected; convert compares this value with the holder's adapter position
     * to choose the stroke color.
     */
    public int selectedPosition = -1;

    public TextFontAdapter(@Nullable List<TextFontBean.DataBean.ListBean> data) {
        super(R.layout.item_text_font_view, data);
    }

    @Override
    public void convert(BaseViewHolder holder, TextFontBean.DataBean.ListBean item) {
        SuperImageView imageView = holder.getView(R.id.vImageView);
        imageView.setStrokeColor(selectedPosition == holder.getAdapterPosition() ? Color.parseColor("#4CB5F9") : Color.TRANSPARENT);
        ImageLoader.getInstance().loadImage(mContext, imageView, item.getImg());

        // The container and the download tag both show only when the font file is missing; the
        // progress bar starts hidden and only payload 0 shows it.
        boolean exist = LogoFileUtils.isFontExists(mContext, item.getFile_name());
        holder.setGone(R.id.relativeLayout, !exist);
        holder.setGone(R.id.ivDownloadFontTag, !exist);
        holder.setGone(R.id.vDownloadFontPro, item.getIs_free() == 0 && !LoginUtils.isVip());
        holder.setGone(R.id.progressBar, false);
        holder.setText(R.id.title, item.getTitle());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only the previously and newly selected rows rebind, so moving from 2 to 5 redraws rows 2 and
     * 5. Passing -1 clears the old row's stroke without marking another row.
     */
    public void setSelectedPosition(int selectedPosition) {
        int lastSelected = this.selectedPosition;
        this.selectedPosition = selectedPosition;

        if (lastSelected >= 0) notifyItemChanged(lastSelected);
        if (this.selectedPosition >= 0) notifyItemChanged(this.selectedPosition);

    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {

        if (payloads.isEmpty() || !(payloads.get(0) instanceof Integer)) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Integer payloads other than 0 and 1 change nothing.
            int type = (int) payloads.get(0);
            switch (type) {
                case 0:
                    holder.setGone(R.id.ivDownloadFontTag, false);
                    holder.setGone(R.id.progressBar, true);
                    break;
                case 1:
                    if (getItem(position) != null) {
                        // Rechecks the disk: if the font now exists, the container, tag and
                        // progress bar all hide; if it does not, all three show.
                        boolean exist = LogoFileUtils.isFontExists(mContext, getItem(position).getFile_name());
                        holder.setGone(R.id.relativeLayout, !exist);
                        holder.setGone(R.id.ivDownloadFontTag, !exist);
                        holder.setGone(R.id.progressBar, !exist);
                    }

                    break;
            }
        }

    }

}
