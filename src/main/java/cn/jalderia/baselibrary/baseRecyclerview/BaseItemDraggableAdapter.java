/*
 * Keeps the data list in step with ItemTouchHelper drags. ItemDragAndSwipeCallback reads
 * itemDragEnabled and dragFlags, then forwards the start, each move and the end here. Adapter
 * positions are turned into data positions before they reach the optional OnItemDragListener.
 */
package cn.jalderia.baselibrary.baseRecyclerview;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import listener.OnItemDragListener;

/**
 * Adapter whose rows can be dragged to a new place (long press, through an ItemTouchHelper built on
 * ItemDragAndSwipeCallback); a drag moves the item in the data and reports data positions.
 */
public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /** ItemTouchHelper direction flags a row may be dragged in. */
    public int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    public boolean itemDragEnabled;
    public OnItemDragListener onItemDragListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public void setDragFlags(int dragFlags) {
        this.dragFlags = dragFlags;
    }

    /**
     * This only records whether a helper was given, so a null helper switches long-press dragging
     * off.
     */
    public void enableDragItem(ItemTouchHelper itemTouchHelper) {
        itemDragEnabled = itemTouchHelper != null;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    /**
     * Subtracts the one header row when present; for example, with a header, adapter position 3 is
     * data position 2.
     */
    public int dataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragStart(holder, dataPosition(holder));
    }

    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = dataPosition(source);
        int to = dataPosition(target);
        // Rotating the span between the two positions moves the dragged item and shifts the rest
        // by one. For example, [A,B,C,D] dragged from 0 to 2 rotates [A,B,C] left to give
        // [B,C,A,D], and from 2 to 0 rotates it right to give [C,A,B,D].
        Collections.rotate(mData.subList(Math.min(from, to), Math.max(from, to) + 1), from < to ? -1 : 1);
        // The notify uses adapter positions, which include the header offset, while the listener
        // receives data positions.
        notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        if (onItemDragListener != null) onItemDragListener.onItemDragMoving(source, from, target, to);
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) onItemDragListener.onItemDragEnd(holder, dataPosition(holder));
    }
}
