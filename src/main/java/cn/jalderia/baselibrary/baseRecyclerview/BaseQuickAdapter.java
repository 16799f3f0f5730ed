/*
 * Maps adapter positions onto an optional header row, the data rows and an optional footer row.
 * While the data is empty and an empty view is set, there is a single empty-view row instead.
 * RecyclerView asks getItemCount and getItemViewType, then takes a holder from onCreateViewHolder,
 * which holds either a layout inflated from getLayoutId or the one shared header, footer or empty
 * container. onBindViewHolder hands data rows to convert, and a data position is always the
 * adapter position minus getHeaderLayoutCount, which is 0 or 1. Subclasses override convert, and
 * for several row layouts also getDefItemViewType and getLayoutId.
 */
package cn.jalderia.baselibrary.baseRecyclerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One-layout list adapter: rows bind through convert, with an optional header row, footer row and
 * empty view, item and child clicks, and a load animation.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * These three types mark rows that hold no data item, so the types returned by
     * getDefItemViewType must differ from them.
     */
    public static final int HEADER_VIEW = 0x111;
    public static final int FOOTER_VIEW = 0x333;
    public static final int EMPTY_VIEW = 0x555;

    /**
     * Set on attach and again in each onCreateViewHolder, and null until one of them runs.
     */
    public Context mContext;
    /**
     * Never null after construction, because setList swaps in an empty list for null. The list
     * passed in is kept as the same object, not copied, so changes made to it elsewhere show only
     * after a notify call.
     */
    public List<T> mData;
    public final int layoutResId;
    public LinearLayout headerLayout;
    public LinearLayout footerLayout;
    public FrameLayout emptyLayout;
    public OnItemClickListener onItemClickListener;
    public OnItemChildClickListener onItemChildClickListener;
    /** 0: none, 1: fade in, 2: scale in. */
    public int animationType;
    public boolean firstOnly = true;
    /**
     * Highest layout position animated so far. With firstOnly, a row animates only above it, so
     * scrolling back does not replay the animation, and setNewData resets it to -1.
     */
    public int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        setList(data);
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public void convert(K helper, T item) {
    }

    private void setList(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    public void setNewData(List<T> data) {
        setList(data);
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void addData(T data) {
        addData(mData.size(), data);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        // Going from empty to one item may replace the single empty-view row with header, item and
        // footer rows, which one insert cannot describe, so the whole list is refreshed. Otherwise
        // the insert is reported at the data position plus the header offset.
        if (mData.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position + getHeaderLayoutCount());
        }
    }

    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position + getHeaderLayoutCount());
            // Rows after the removed one move up, so they are rebound. For example, removing data
            // position 1 from five items leaves four, so 3 rows starting at adapter position 1
            // plus the header count are refreshed.
            notifyItemRangeChanged(position + getHeaderLayoutCount(), mData.size() - position);
        }
    }

    public int getHeaderLayoutCount() {
        // The whole header is one row however many views it holds, and an empty header counts as
        // none.
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    public int getFooterLayoutCount() {
        return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Puts the view at index in the header row (replacing the one there), or appends it. */
    public void setHeaderView(View header, int index) {
        headerLayout = put(headerLayout, header, index);
    }

    public void addHeaderView(View header) {
        setHeaderView(header, -1);
    }

    public void addFooterView(View footer) {
        footerLayout = put(footerLayout, footer, -1);
    }

    private LinearLayout put(LinearLayout layout, View view, int index) {
        if (layout == null) {
            layout = new LinearLayout(view.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // An index inside the current children replaces that child, and any other index appends.
        // For example, with two header views, index 1 replaces the second, while index 5 or -1
        // adds a third.
        if (index >= 0 && index < layout.getChildCount()) {
            layout.removeViewAt(index);
            layout.addView(view, index);
        } else {
            layout.addView(view);
        }
        notifyDataSetChanged();
        return layout;
    }

    /** Shown alone, in place of header, rows and footer, while the data is empty. */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            // The frame is built once, sized from the first empty view's layout params or
            // MATCH_PARENT both ways. Later empty views only replace its child and keep that size.
            emptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.width,
                    lp == null ? ViewGroup.LayoutParams.MATCH_PARENT : lp.height));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setEmptyView(int layoutResId, ViewGroup parent) {
        setEmptyView(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    public boolean isEmptyShown() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        // For example, a header, three items and a footer give 5; an empty list with an empty view
        // gives 1; an empty list without one gives just the header and footer count.
        return isEmptyShown() ? 1 : getHeaderLayoutCount() + mData.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isEmptyShown()) return EMPTY_VIEW;
        int row = position - getHeaderLayoutCount();
        // For example, with a header and three items, position 0 gives row -1 and HEADER_VIEW,
        // positions 1 to 3 are data rows 0 to 2, and position 4 gives row 3, which is FOOTER_VIEW.
        if (row < 0) return HEADER_VIEW;
        return row < mData.size() ? getDefItemViewType(row) : FOOTER_VIEW;
    }

    /** View type of the data row at position (0 here; the multi-type adapters override it). */
    public int getDefItemViewType(int position) {
        return 0;
    }

    public int getLayoutId(int viewType) {
        return layoutResId;
    }

    public boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view = viewType == HEADER_VIEW ? headerLayout : viewType == FOOTER_VIEW ? footerLayout : viewType == EMPTY_VIEW ? emptyLayout : null;
        // Data types inflate their layout. A shared container is detached from any earlier parent
        // first, because a view can have only one parent and a new holder is about to wrap it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false);
        } else if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Every holder is a plain BaseViewHolder whatever K is, and its adapter field lets the
        // holder route child clicks back here.
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        // The listener is read when the holder is created, so a listener set later affects only
        // new holders. The click reports the data position at click time, so it follows moves.
        if (!isFixedViewType(viewType) && onItemClickListener != null) {
            view.setOnClickListener(v -> onItemClickListener.onItemClick(this, v, holder.getAdapterPosition() - getHeaderLayoutCount()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (!isFixedViewType(holder.getItemViewType())) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Header, footer and empty rows span all columns, for example all 3 in a
                    // 3-span grid, while data rows keep whatever span the previous lookup gave.
                    return isFixedViewType(getItemViewType(position)) ? manager.getSpanCount() : lookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        View view = holder.itemView;
        if (isFixedViewType(holder.getItemViewType())) {
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(true);
            }
        } else if (animationType != 0 && (!firstOnly || holder.getLayoutPosition() > lastAnimatedPosition)) {
            lastAnimatedPosition = holder.getLayoutPosition();
            // animationType 2 scales both axes from 0.5 to 1 through scaleIn, and any other
            // non-zero value fades alpha from 0 to 1; each runs for 300 ms.
            Animator animator = animationType == 2
                    ? scaleIn(view)
                    : ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
            animator.setDuration(300).start();
        }
    }

    private static Animator scaleIn(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, 0.5f, 1f), ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.5f, 1f));
        return set;
    }

    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    /**
     * The position passed to both listeners is a data position, with the header row already
     * subtracted.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
