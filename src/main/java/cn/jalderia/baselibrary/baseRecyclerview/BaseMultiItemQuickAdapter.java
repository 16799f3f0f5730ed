package cn.jalderia.baselibrary.baseRecyclerview;

import android.util.SparseIntArray;

import java.util.List;

import entity.AbstractExpandableItem;
import entity.MultiItem;

/**
 * Adapter whose rows take their layout from the item's type (addItemType). Expandable items open
 * their sub items below them (expand) and close them again (collapse).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItem, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    public void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    public int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Expands the item at the adapter position: its sub items are inserted right after it. */
    @SuppressWarnings("unchecked")
    public void expand(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) return;
        AbstractExpandableItem<T> parent = (AbstractExpandableItem<T>) item;
        mData.addAll(position - getHeaderLayoutCount() + 1, parent.getSubItems());
        parent.setExpanded(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, parent.getSubItems().size());
    }

    /** Collapses the item at the adapter position: the sub items after it are removed. */
    public void collapse(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) return;
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        int start = position - getHeaderLayoutCount() + 1;
        mData.subList(start, start + parent.getSubItems().size()).clear();
        parent.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, parent.getSubItems().size());
    }
}
