/*
 * Builds the editor's tool menu from ToolContentBean items, where the item type picks the layout:
 * types 1 and 2 share the text row layout, and type 3 uses the background layout. convert sets the
 * icon and title according to the type. Every row forwards a tap on vContainer, with its bound
 * item, to the OnClickContentListener. If no listener is set, taps are ignored.
 */
package cn.jalderia.logopro.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseMultiItemQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.ToolContentBean;

import java.util.List;

public class ToolContentAdapter extends BaseMultiItemQuickAdapter<ToolContentBean, BaseViewHolder> {


    public ToolContentAdapter(List<ToolContentBean> data) {
        super(data);

        addItemType(1, R.layout.item_edit_text_raw);
        addItemType(2, R.layout.item_edit_text_raw);
        addItemType(3, R.layout.item_edit_bg_raw);
    }

    @Override
    public void convert(BaseViewHolder holder, ToolContentBean item) {

        ImageView vIcon = holder.getView(R.id.vIcon);

        switch (item.getItemType()) {
            case 1:
                // A type-1 item whose title contains this literal shows an icon for its current
                // text_align instead of its source drawable. Any align value outside 0 to 2 falls
                // back to the download icon.
                if (item.getTitle().contains("对齐")) {
                    // 0: center, 1: left, 2: right
                    switch (item.getText_align()) {
                        case 0:
                            vIcon.setImageResource(R.drawable.ic_align_center);
                            break;
                        case 1:
                            vIcon.setImageResource(R.drawable.ic_align_left);
                            break;
                        case 2:
                            vIcon.setImageResource(R.drawable.ic_align_right);
                            break;
                        default:
                            vIcon.setImageResource(R.drawable.ic_text_download);
                            break;
                    }
                } else {
                    vIcon.setImageResource(item.getSource());
                }
                holder.setText(R.id.vTitle, item.getTitle());
                break;
            // Type-3 rows bind no icon or title here; only the click listener below is set.
            case 3:
                break;
            // Type 2, and any other type, uses the source drawable and the title as given.
            default:
                vIcon.setImageResource(item.getSource());
                holder.setText(R.id.vTitle, item.getTitle());
                break;
        }


        // The listener is set on every bind, so a recycled row forwards the item it now shows.
        holder.getView(R.id.vContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentListener != null)
                    contentListener.onContentClick(item);
            }
        });

    }

    public OnClickContentListener contentListener;

    public void setOnClickContentListener(OnClickContentListener contentListener) {
        this.contentListener = contentListener;
    }

    public interface OnClickContentListener {
        public void onContentClick(ToolContentBean toolContentBean);
    }

}
