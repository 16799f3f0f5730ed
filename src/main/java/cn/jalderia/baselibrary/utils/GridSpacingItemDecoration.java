/*
 * getItemOffsets gets each cell's span index and full-span flag from grid or staggered-grid layout
 * params, falling back to position modulo spanCount. It then shares the outer edges and gaps among
 * the columns so every cell loses the same width. The result becomes left/right insets in a
 * vertical grid and top/bottom insets otherwise.
 */
package cn.jalderia.baselibrary.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing for a grid of spanCount columns (rows when not vertical): spacing between cells, edge
 * around the outside, every cell the same size. For example 2 columns, spacing 10 and edge 16
 * give insets 16|5 and 5|16. A cell spanning the whole width gets the edge on both sides.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * spanCount is used as a divisor in every offset calculation, so it must be above zero.
     */
    public final int spanCount, spacing, edge;
    public final boolean vertical;

    public GridSpacingItemDecoration(int spanCount, int spacing, int edge, boolean vertical) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.edge = edge;
        this.vertical = vertical;
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, boolean vertical) {
        // With includeEdge the outer edge equals the spacing; without it, cells touch the outside.
        this(spanCount, spacing, includeEdge ? spacing : 0, vertical);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int column = position % spanCount;
        boolean fullSpan = false;
        if (lp instanceof GridLayoutManager.LayoutParams) {
            // The layout manager's span index stays correct when earlier items span several
            // columns, where position % spanCount would not.
            column = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
            fullSpan = ((GridLayoutManager.LayoutParams) lp).getSpanSize() == spanCount;
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            column = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
            fullSpan = ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan();
        }
        // total is all the cross-axis space to hand out: two edges plus spanCount-1 gaps. Each
        // cell gives up total/spanCount of it, which keeps cell widths equal.
        int total = 2 * edge + (spanCount - 1) * spacing;
        // For example, with 3 columns, spacing 10 and edge 0, total is 20. Column 0 gets 0|6,
        // column 1 gets 4|3 and column 2 gets 7|0. Adjacent pairs add up to 10, with integer
        // division making one cell a pixel narrower.
        int start = fullSpan ? edge : edge + column * spacing - column * total / spanCount;
        int end = fullSpan ? edge : (column + 1) * total / spanCount - edge - column * spacing;
        // The first row is taken as positions below spanCount, counted by position rather than
        // span index.
        int before = position < spanCount ? edge : 0;
        // The last row, compared by row number from position, gets the edge after it; other rows
        // get spacing as the gap to the next row. For example, with 5 items and 2 columns only
        // position 4 (row 2) gets the edge.
        int after = position / spanCount == (state.getItemCount() - 1) / spanCount ? edge : spacing;
        if (vertical) {
            // In a vertical grid the columns run across, so start and end are left and right; a
            // horizontal grid swaps the axes.
            outRect.set(start, before, end, after);
        } else {
            outRect.set(before, start, after, end);
        }
    }
}
