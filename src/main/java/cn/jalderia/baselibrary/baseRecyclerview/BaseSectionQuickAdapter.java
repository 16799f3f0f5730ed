/*
 * Splits data rows into two view types by each item's isHeader flag. Header items get
 * SECTION_HEADER_VIEW, the sectionHeadResId layout and convertHead, while the rest keep
 * layoutResId and convert.
 */
package cn.jalderia.baselibrary.baseRecyclerview;

import androidx.annotation.NonNull;

import java.util.List;

import entity.SectionEntity;

/**
 * Adapter of section items: header items use their own layout and bind through convertHead, the
 * others through convert.
 */
public abstract class BaseSectionQuickAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    /**
     * This value must stay distinct from 0 and from the base adapter's header, footer and empty
     * types so that rows are routed correctly.
     */
    public static final int SECTION_HEADER_VIEW = 0x444;
    public final int sectionHeadResId;

    public BaseSectionQuickAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.sectionHeadResId = sectionHeadResId;
    }

    public abstract void convertHead(K helper, T item);

    @Override
    public int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == SECTION_HEADER_VIEW ? sectionHeadResId : layoutResId;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            // position is an adapter position, so the header row offset is removed before the item
            // is looked up.
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }
}
