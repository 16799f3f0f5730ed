/*
 * Shows an expandable shop list with two bound levels. TYPE_LEVEL_0 rows are ShopSection1Bean
 * headers, and TYPE_LEVEL_1 rows are ShopSection2Bean materials. Tapping a header toggles it with
 * the base adapter's expand and collapse, and the header's divider and arrow follow isExpanded.
 * Tapping a material row, or its title when that is a RadiusTextView, passes the material and the
 * tapped view to the OnClickMainIndexListener type declared by SortSectionAdapter.
 */
package cn.jalderia.logopro.adapter;

import android.view.View;
import android.widget.TextView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseMultiItemQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.widget.CornerTopImageView;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.baselibrary.widget.radius.RadiusTextView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.ShopSection1Bean;
import cn.jalderia.logopro.bean.ShopSection2Bean;

import java.util.List;

import imageloader.ImageLoader;

import entity.MultiItem;

public class ShopIndexAdapter extends BaseMultiItemQuickAdapter<MultiItem,BaseViewHolder> {


    /**
     * View-type values that each MultiItem reports. The constructor maps each one to its layout.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;

    public ShopIndexAdapter(List<MultiItem> data) {
        super(data);
        // set different layout for different type
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
        addItemType(TYPE_LEVEL_2, R.layout.item_expandable_lv2);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItem item) {
        //设置监听事件
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_0:
                // Every type 0 item must be a ShopSection1Bean, or this cast throws
                // ClassCastException.
                ShopSection1Bean section = (ShopSection1Bean) item;
                CornerTopImageView ivBgIcon = helper.getView(R.id.vImageView);
                // The divider is visible only while the section is expanded, and the arrow points
                // up when expanded and down when collapsed.
                helper.setText(R.id.title, section.getTitleData().getTitle())
                        .setText(R.id.description, section.getTitleData().getDescription())
                        .setVisible(R.id.line, section.isExpanded())
                        .setImageResource(R.id.arrow, section.isExpanded() ? R.mipmap.ic_arrow_up : R.mipmap.ic_arrow_down);
                ImageLoader.getInstance().loadImage(mContext,ivBgIcon, section.getTitleData().getImg());
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at tap time because expanding or collapsing earlier
                        // headers shifts the rows below them.
                        int pos = helper.getAdapterPosition();
                        // The bean's own expanded flag decides between collapse and expand at the
                        // current position, and the rebind then flips the arrow and divider.
                        if (section.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                // Every type 1 item must be a ShopSection2Bean, or this cast throws
                // ClassCastException.
                ShopSection2Bean materialItem = (ShopSection2Bean) item;
                    SuperImageView ivIcon = helper.getView(R.id.vImageView);
                    ImageLoader.getInstance().loadImage(mContext,ivIcon, materialItem.getMaterial().getImg());
                    helper.setText(R.id.title, materialItem.getMaterial().getTitle());
                    TextView textView = helper.getView(R.id.title);
                    // Only a RadiusTextView title gets its own listener. A plain TextView is not
                    // clickable by default, so a tap on it reaches the row listener below.
                    if (textView instanceof RadiusTextView) {
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mainIndexClickListener != null) {
                                    mainIndexClickListener.onMaterialClick(helper.getAdapterPosition(), materialItem.getMaterial(), v);
                                }
                            }
                        });
                    }
                    // Both listeners report the same material and position. The view argument
                    // tells the callback whether the title or the whole row was tapped.
                    helper.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (mainIndexClickListener != null) {
                                mainIndexClickListener.onMaterialClick(helper.getAdapterPosition(), materialItem.getMaterial(), view);
                            }
                        }
                    });
                break;
        }
    }

    /**
     * Shared with SortSectionAdapter's callback type. While it is null, material taps are ignored.
     */
    public SortSectionAdapter.OnClickMainIndexListener mainIndexClickListener;

    public void setOnClickMainIndexListener(SortSectionAdapter.OnClickMainIndexListener mainIndexListener) {
        this.mainIndexClickListener = mainIndexListener;
    }
}
