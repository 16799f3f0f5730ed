package cn.jalderia.baselibrary.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing for a list (vertical or sideways): spacing between items, edge before the first and
 * after the last. A negative spacing lets the items overlap.
 */
public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public final int spacing, edge;
    public final boolean vertical;

    public LinearSpacingItemDecoration(int spacing, int edge, boolean vertical) {
        this.spacing = spacing;
        this.edge = edge;
        this.vertical = vertical;
    }

    public LinearSpacingItemDecoration(int spacing, boolean includeEdge, boolean vertical) {
        this(spacing, includeEdge ? spacing : 0, vertical);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int before = position == 0 ? edge : spacing;
        int after = position == state.getItemCount() - 1 ? edge : 0;
        if (vertical) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }
}
