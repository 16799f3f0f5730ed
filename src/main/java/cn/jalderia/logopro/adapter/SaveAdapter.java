/*
 * Lists SaveBean export options, each with a title, a brief and a resource icon. A tap on either
 * the export button or the row background reports the row's position to the single
 * ExportClickListener set through setOnClickItemListener.
 */
package cn.jalderia.logopro.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.SaveBean;

import java.util.List;

import imageloader.ImageLoader;

public class SaveAdapter extends BaseQuickAdapter<SaveBean, BaseViewHolder> {
    public SaveAdapter(@Nullable List<SaveBean> data) {
        super(R.layout.item_save_view, data);
    }

    @Override
    public void convert(BaseViewHolder helper, SaveBean item) {

        ImageView imageView = helper.getView(R.id.view);
        helper.setText(R.id.vTitle,item.getTitle());
        helper.setText(R.id.vBrief,item.getBrief());
        ImageLoader.getInstance().loadResource(mContext,imageView, item.getResource());

        // The flag is false only for the last index, mData.size() - 1, so every row but the last
        // gets a divider.
        helper.setGone(R.id.line,helper.getAdapterPosition()!=mData.size()-1);
        // The position is read when the tap happens, not at bind time. It can be -1
        // (RecyclerView.NO_POSITION) while the row is being removed.
        helper.setOnClickListener(R.id.vExport, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if(clickListener!=null){
                    clickListener.onItemClick(helper.getAdapterPosition());
                }
            }
        });
        helper.setOnClickListener(R.id.viewBg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onItemClick(helper.getAdapterPosition());
                }
            }
        });

    }

    public ExportClickListener clickListener;

    public void setOnClickItemListener(ExportClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Receives the adapter position of the tapped row, from either the export button or the
     * background.
     */
    public interface ExportClickListener {
        void onItemClick(int position);
    }
}
