/*
 * Lays out a sectioned list where each header row shows a title, a pro tag and a check-all button,
 * and each content row holds its own horizontal RecyclerView of materials. convert sets up the
 * inner list once per recycled view and attaches a cached SortImageAdapter from
 * getSortImageAdapter. It also saves and restores the inner scroll position through the section
 * bean, so a row scrolled away and back reopens where it was left. Header taps, and taps on
 * material items with an empty id, go to onCheckAllClick, while other item taps go to
 * onMaterialClick. Both reach the single OnClickMainIndexListener, which is called without a null
 * check, so it must be set before any tap.
 */
package cn.jalderia.logopro.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseSectionQuickAdapter;
import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.SortSectionBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.HashMap;
import java.util.List;

public class SortSectionAdapter extends BaseSectionQuickAdapter<SortSectionBean, BaseViewHolder> {


    /**
     * Child adapters keyed by the row index computed in convert (adapter position minus one); this
     * class only adds entries to the map.
     */
    public final HashMap<Integer, SortImageAdapter> sortImageAdapters = new HashMap<>();

    public SortSectionAdapter(List<SortSectionBean> data) {
        super(R.layout.item_sort_content_view, R.layout.item_sort_head_view, data);
    }


    @Override
    public void convert(@NonNull BaseViewHolder holder, SortSectionBean item) {
        RecyclerView recyclerView = holder.getView(R.id.recycler);
        // The tag holds the mData index that the scroll listener writes to, taken as adapter
        // position minus one. It is reset on every bind because the view may be recycled for
        // another row.
        recyclerView.setTag(holder.getAdapterPosition() - 1);
        // The layout manager and the item decoration are set up only the first time a view is
        // bound. A recycled view reuses them, and adding the decoration again would stack the
        // spacing.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(3);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (recyclerView.getItemDecorationCount() < 1)
            recyclerView.addItemDecoration(new LinearSpacingItemDecoration(-SizeUtils.dp2px(2.0F), SizeUtils.dp2px(9.0F), false));

        recyclerView.setAdapter(getSortImageAdapter(holder.getAdapterPosition() - 1, item));
        // The listener of an earlier bind is dropped, so a recycled view keeps one.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                switch (newState) {
                    // When scrolling stops, the first attached child's left edge and adapter
                    // position are saved into the bean. For example, a child at position 4 with
                    // left -30 stores offset -30 and position 4.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Remember the horizontal scroll state of this section's list
                        if (recyclerView.getLayoutManager() != null) {
                            View topView = recyclerView.getLayoutManager().getChildAt(0);
                            if (topView == null) return;
                            int left = topView.getLeft();
                            int position = recyclerView.getLayoutManager().getPosition(topView);

                            mData.get((Integer) recyclerView.getTag()).t.setRvOffset(left);
                            mData.get((Integer) recyclerView.getTag()).t.setRvPosition(position);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        // Restores the saved state on every bind, so a recycled inner list shows this section's
        // position and offset rather than those of the row it last held; the example above scrolls
        // back to position 4 at -30.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager != null)
            layoutManager.scrollToPositionWithOffset(item.t.getRvPosition(), item.t.getRvOffset());

    }

    @Override
    public void convertHead(@NonNull BaseViewHolder holder, SortSectionBean item) {

        holder.setText(R.id.vTitle, item.header);
        // The pro tag shows only when the section is not free (is_free 0) and the user is not VIP.
        holder.setGone(R.id.vDownloadFontPro, item.t.getIs_free() == 0 && !LoginUtils.isVip());

        holder.setOnClickListener(R.id.vCheckAll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the header's index as adapter position minus one, the same offset used
                // for content rows.
                mainIndexListener.onCheckAllClick(holder.getAdapterPosition() - 1);
            }
        });
    }


    /**
     * The first call for an index builds an adapter over the section's materials and stores it.
     * Later calls return the stored adapter without reading item, so its click listener stays
     * bound to the item given on that first call.
     */
    public final SortImageAdapter getSortImageAdapter(int position, SortSectionBean item) {
        if (sortImageAdapters.get(position) != null) return sortImageAdapters.get(position);
        SortImageAdapter imageAdapter = new SortImageAdapter(item.t.getMaterials());
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // An item with an empty id goes to the check-all callback of its section (the
                // header row just before this row) instead of the material callback. Here
                // `position` is the index inside the child list.
                if (!TextUtils.isEmpty(item.t.getMaterials().get(position).getId())) {
                    mainIndexListener.onMaterialClick(position, item.t.getMaterials().get(position), view);
                } else {
                    mainIndexListener.onCheckAllClick(mData.indexOf(item) - 1);
                }
            }
        });
        sortImageAdapters.put(position, imageAdapter);
        return imageAdapter;
    }


    public OnClickMainIndexListener mainIndexListener;

    public void setOnClickMainIndexListener(OnClickMainIndexListener mainIndexListener) {
        this.mainIndexListener = mainIndexListener;
    }

    public interface OnClickMainIndexListener {
        public void onCheckAllClick(int index);

        public void onMaterialClick(int index, MainBean.DataBean.MaterialsBean materialsBean, View view);
    }
}
