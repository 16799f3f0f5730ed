/*
 * Lays four colour swatches out in a real RecyclerView under Robolectric and reads back the insets
 * each spacing decoration gives them, for a horizontal list, a vertical and a horizontal grid, and
 * a staggered grid. The insets helper does the setup and the layout pass, and each test then
 * compares the left, top, right and bottom values per child.
 */
package cn.jalderia.baselibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalderia.logopro.adapter.ColorAdapter;
import cn.jalderia.logopro.bean.ColorBean;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    /** Decoration insets (left, top, right, bottom) of each row of four swatches. */
    private static Rect[] insets(RecyclerView.LayoutManager manager, RecyclerView.ItemDecoration decoration) {
        // The RecyclerView sits in a started activity, and the main looper is idled after
        // setContentView so that the layout pass runs and children exist to measure.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new ColorAdapter(Arrays.asList(new ColorBean(1, 1, "#FF0000"), new ColorBean(2, 1, "#00FF00"),
                new ColorBean(3, 1, "#0000FF"), new ColorBean(4, 1, "#FFFF00"))));
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        Rect[] insets = new Rect[recyclerView.getChildCount()];
        for (int i = 0; i < insets.length; i++) {
            View child = recyclerView.getChildAt(i);
            // The layout manager reports the insets the item decoration set for each child, so
            // these are the decoration's own offsets.
            insets[i] = new Rect(manager.getLeftDecorationWidth(child), manager.getTopDecorationHeight(child),
                    manager.getRightDecorationWidth(child), manager.getBottomDecorationHeight(child));
        }
        return insets;
    }

    @Test
    public void linearSpacingPutsTheEdgeAtBothEndsAndTheSpacingBetween() {
        Rect[] insets = insets(new LinearLayoutManager(null, RecyclerView.HORIZONTAL, false), new LinearSpacingItemDecoration(6, 16, false));
        // Edge 16, spacing 6: the first item gets the edge on its left, later items get 6 on their
        // left, and the last (index 3) also gets the edge on its right.
        assertEquals(new Rect(16, 0, 0, 0), insets[0]);
        assertEquals(new Rect(6, 0, 0, 0), insets[1]);
        assertEquals(new Rect(6, 0, 16, 0), insets[3]);
    }

    @Test
    public void gridSpacingKeepsCellsEqualWithEdgesOutsideAndSpacingBetween() {
        Rect[] insets = insets(new GridLayoutManager(null, 2), new GridSpacingItemDecoration(2, 10, 16, true));
        // Two columns, spacing 10, edge 16: the left column gets 16 left and 5 right, the right
        // column 5 left and 16 right, so each column loses 21 px in total. Rows get the 16 edge on
        // top and 10 below, and the last row gets 16 below.
        assertEquals(new Rect(16, 16, 5, 10), insets[0]);
        assertEquals(new Rect(5, 16, 16, 10), insets[1]);
        assertEquals(new Rect(16, 0, 5, 16), insets[2]);

        Rect[] sideways = insets(new GridLayoutManager(null, 2, RecyclerView.HORIZONTAL, false), new GridSpacingItemDecoration(2, 6, false, false));
        // In a horizontal grid the two spans are rows: there are no edges, each column gets 6
        // after it, and the 6 between the rows splits into 3 above and 3 below.
        assertEquals(new Rect(0, 0, 6, 3), sideways[0]);
        assertEquals(new Rect(0, 3, 6, 0), sideways[1]);

        Rect[] staggered = insets(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), new StaggeredGridSpacingItemDecoration(2, 15, true));
        // Staggered positions are not fixed per index, so only sums are checked: 15 at both outer
        // edges and 15 across the inner gap.
        assertEquals(15, staggered[0].left);
        assertEquals(15, staggered[0].right + staggered[1].left);
        assertEquals(15, staggered[1].right);
    }
}
