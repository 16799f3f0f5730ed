/*
 * Lays VIP price plans side by side so they all share the screen width, each card sized from the
 * number of plans. A card is drawn selected when its position equals selectedPosition. The first
 * selection comes from the constructor, and later changes go through setSelectedPosition, which
 * redraws only the previous and the new card. Each card shows the title, the price in an asset
 * font, the original price and an optional message.
 */
package cn.jalderia.logopro.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.logopro.R;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.List;

public class ProPriceAdapter extends BaseQuickAdapter<BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean, BaseViewHolder> {

    public ProPriceAdapter(@Nullable List<BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean> data, int selectedPosition) {
        super(R.layout.item_pro_price_view, data);
        this.selectedPosition = selectedPosition;
    }

    /**
     * The screen width less 40dp, read once when the adapter is created.
     */
    public final int availableWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(40.0F);

    @Override
    public void convert(BaseViewHolder helper, BaseInfoBean.DataBean.VipBuyBean.PriceConfigBean item) {
        LinearLayout listItem = helper.getView(R.id.list_item);

        helper.setGone(R.id.vRecommend,item.getIs_recommend()==1);

        // The cast requires list_item to sit inside a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) listItem.getLayoutParams();

        // One gap of SizeUtils.dp2px(12) per boundary is removed before splitting evenly. For example, 3
        // plans lose 2 gaps, then divide by 3.
        int itemWidth = (availableWidth - SizeUtils.dp2px(12.0F) * (mData.size() - 1)) / mData.size();
        // Height keeps a 104:115 width-to-height ratio using integer division. For example,
        // availableWidth 960 with 3 plans gives (960 - 72) / 3 = 296, then 296 * 115 / 104 = 327.
        int itemHeight = itemWidth * 115 / 104;
        params.width=itemWidth;
        params.height = itemHeight;

        //设置选中状态
        listItem.setSelected(helper.getAdapterPosition() == selectedPosition);

        TextView priceTextView=helper.getView(R.id.price);
        // The typeface is created from assets on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/站酷文艺体.ttf");
        priceTextView.setTypeface(typeface);

        // The original-price text is a fixed label plus the raw value. The original and msg flags
        // are true only when their strings are non-empty.
        helper.setText(R.id.title, item.getTitle())
                .setText(R.id.price, item.getShow_price())
                .setText(R.id.priceOriginal, "原价¥" + item.getOriginal_price())
                .setText(R.id.msg, item.getMsgX())
                .setGone(R.id.original, !TextUtils.isEmpty(item.getOriginal_price()))
                .setGone(R.id.msg, !TextUtils.isEmpty(item.getMsgX()));

    }

    public int selectedPosition = -1;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old index is kept so both cards rebind. For example, moving from 0 to 1 notifies 0
        // then 1, and passing -1 only redraws the previous card.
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
