package cn.jalderia.baselibrary.utils;

/** GridSpacingItemDecoration for a vertical staggered grid; includeEdge puts the spacing around the outside too. */
public class StaggeredGridSpacingItemDecoration extends GridSpacingItemDecoration {

    public StaggeredGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge, true);
    }
}
