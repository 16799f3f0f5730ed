package cn.jalderia.baselibrary.baseRecyclerview;

import android.util.SparseIntArray;

import java.util.List;

import entity.AbstractExpandableItem;
import entity.MultiItem;

/**
 * Adapter whose rows take their layout from the item's type (addItemType, short name G1).
 * Expandable items open their sub items below them (H) and close them again (w).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItem, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    public void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    public void G1(int type, int layoutResId) {
        addItemType(type, layoutResId);
    }

    @Override
    public int getDefItemViewType(int position) {
        return A.get(position).getItemType();
    }

    @Override
    public int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }

    /** Expands the item at the adapter position: its sub items are inserted right after it. */
    @SuppressWarnings("unchecked")
    public void H(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof AbstractExpandableItem) || ((AbstractExpandableItem<?>) item).isExpanded()) return;
        AbstractExpandableItem<T> parent = (AbstractExpandableItem<T>) item;
        A.addAll(position - getHeaderLayoutCount() + 1, parent.getSubItems());
        parent.setExpanded(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, parent.getSubItems().size());
    }

    /** Collapses the item at the adapter position: the sub items after it are removed. */
    public void w(int position) {
        T item = getItem(position - getHeaderLayoutCount());
        if (!(item instanceof AbstractExpandableItem) || !((AbstractExpandableItem<?>) item).isExpanded()) return;
        AbstractExpandableItem<?> parent = (AbstractExpandableItem<?>) item;
        int start = position - getHeaderLayoutCount() + 1;
        A.subList(start, start + parent.getSubItems().size()).clear();
        parent.setExpanded(false);
        notifyItemChanged(position);
        notifyItemRangeRemoved(position + 1, parent.getSubItems().size());
    }
}
