/*
 * Binds ColorBean swatches to SuperImageView cells, painting each cell with its hex colour or a
 * placeholder drawable. The cell whose position equals selectedPosition gets a blue outline.
 * setSelectedPosition redraws only the old and the new row, not the whole list.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.ColorBean;

import java.util.List;

public class ColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {

    /**
     * -1 means no swatch is outlined, and any negative value is skipped when notifying.
     */
    public int selectedPosition = -1;

    public ColorAdapter(@Nullable List<ColorBean> data) {
        super(R.layout.item_color_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, ColorBean item) {
        SuperImageView imageView = helper.getView(R.id.vImageView);
        // The outline is recomputed on every bind, so a recycled cell never keeps a stale
        // highlight.
        imageView.setStrokeColor(selectedPosition == helper.getAdapterPosition() ? Color.parseColor("#4CB5F9") : Color.TRANSPARENT);
        if (!TextUtils.isEmpty(item.getColor())) {
            // Clearing the image resource removes a placeholder left by a recycled cell, so the
            // background colour shows through. A malformed colour string makes Color.parseColor
            // throw IllegalArgumentException.
            imageView.setImageResource(0);
            imageView.setBackgroundColor(Color.parseColor(item.getColor()));
        } else {
            imageView.setImageResource(R.drawable.ic_bg_color);
            // A recycled view may still carry another swatch's colour behind the placeholder.
            imageView.setBackground(null);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old index is kept so both rows rebind. For example, moving from 2 to 5 notifies row
        // 2 to clear its outline and row 5 to draw one. Passing -1 only clears the old row.
        final int oldSelectedPosition = this.selectedPosition;

        this.selectedPosition = selectedPosition;

        if (oldSelectedPosition >= 0) {
            notifyItemChanged(oldSelectedPosition);
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition);
        }
    }
}
