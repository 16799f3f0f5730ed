/*
 * Drives the library adapters and several app adapters inside a RecyclerView in a Robolectric
 * activity, then reads the views they bound. show attaches the list and idles the main looper so
 * rows are laid out before the test inspects them. title reads a row's vTitle text by child index.
 * The tests cover these cases: a selectable color grid; empty, header and footer views; per-type
 * layouts; section headers; expanding and collapsing items; and drag reordering driven through
 * ItemDragAndSwipeCallback.
 */
package cn.jalderia.baselibrary.baseRecyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jalderia.baselibrary.baseRecyclerview.callback.ItemDragAndSwipeCallback;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ColorAdapter;
import cn.jalderia.logopro.adapter.ToolContentAdapter;
import cn.jalderia.logopro.bean.ColorBean;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.ShopSection2Bean;
import cn.jalderia.logopro.bean.ShopSection3Bean;
import cn.jalderia.logopro.bean.SortSectionBean;
import cn.jalderia.logopro.bean.ToolContentBean;
import entity.AbstractExpandableItem;
import entity.MultiItem;
import listener.OnItemDragListener;
import entity.MultiItem;

@RunWith(RobolectricTestRunner.class)
public class BaseQuickAdapterTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        activity.setContentView(recyclerView);
        // Idling runs the pending layout pass, so rows exist before getChildAt is called.
        shadowOf(Looper.getMainLooper()).idle();
        return recyclerView;
    }

    /**
     * row is an index among the laid-out child views, not an adapter position. With a header
     * present the two differ by one.
     */
    private static String title(RecyclerView recyclerView, int row) {
        return ((TextView) recyclerView.getChildAt(row).findViewById(R.id.vTitle)).getText().toString();
    }

    private BaseQuickAdapter<String, BaseViewHolder> titles(List<String> data) {
        return new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_edit_text_raw, data) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                // vIcon is registered as a child-click view, so clicks on it go to the
                // OnItemChildClickListener with the item's position.
                helper.setText(R.id.vTitle, item).addOnClickListener(R.id.vIcon);
            }
        };
    }

    @Test
    public void colorAdapterBindsSwatchesHighlightsTheSelectionAndReportsClicks() {
        // The adapter starts with null data, and the rows come from setNewData.
        ColorAdapter adapter = new ColorAdapter(null);
        int[] clicked = {-1};
        adapter.setOnItemClickListener((a, view, position) -> clicked[0] = position);
        RecyclerView recyclerView = show(adapter);
        adapter.setNewData(Arrays.asList(new ColorBean(1, 1, "#FF0000"), new ColorBean(2, 1, ""), new ColorBean(3, 1, "#00FF00")));
        // Only the selected position gets the highlight stroke. The other rows keep a stroke color
        // of 0, as the asserts on rows 0 and 2 show.
        adapter.setSelectedPosition(2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, recyclerView.getChildCount());
        SuperImageView first = (SuperImageView) recyclerView.getChildAt(0);
        assertEquals(Color.RED, ((ColorDrawable) first.getBackground()).getColor());
        assertEquals(18f, first.radius, 0.01f);
        assertEquals(0, first.strokePaint.getColor());
        assertEquals(Color.parseColor("#4CB5F9"), ((SuperImageView) recyclerView.getChildAt(2)).strokePaint.getColor());
        // Row 1 has an empty color string and still binds and reports its click position.
        recyclerView.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
        // getItem returns the same object that is held in the data list, not a copy.
        assertSame(adapter.getItem(1), adapter.getData().get(1));
    }

    @Test
    public void emptyViewGivesWayToHeaderRowsAndFooterAndChildClicksReportDataPositions() {
        BaseQuickAdapter<String, BaseViewHolder> adapter = titles(null);
        int[] child = {-1};
        // The position is recorded only for vIcon clicks. Any other child view records -2.
        adapter.setOnItemChildClickListener((a, view, position) -> child[0] = view.getId() == R.id.vIcon ? position : -2);
        RecyclerView recyclerView = show(adapter);
        adapter.setEmptyView(R.layout.item_edit_bg_raw, recyclerView);
        adapter.addHeaderView(new TextView(activity));
        // setHeaderView at index 0 replaces the header added just before, so the header layout
        // still has a single child.
        adapter.setHeaderView(new TextView(activity), 0);
        adapter.addFooterView(new TextView(activity));
        // While the data is empty, the empty view is the only row. The header and footer add no
        // rows.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        adapter.addData("a");
        adapter.addData("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.headerLayout.getChildCount());
        // With two items the rows are header, a, b and footer, which makes four children. Child 2
        // is "b", and clicking its icon reports 1, its data position with the header offset
        // removed.
        assertEquals(4, recyclerView.getChildCount());
        assertEquals("b", title(recyclerView, 2));
        recyclerView.getChildAt(2).findViewById(R.id.vIcon).performClick();
        assertEquals(1, child[0]);

        adapter.remove(0);
        adapter.remove(0);
        // Removing both items brings back the single empty-view row.
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void toolContentAdapterPicksEachRowLayoutByItemType() {
        // Two type 1 rows are followed by one type 3 row, which uses the other constructor.
        List<ToolContentBean> items = Arrays.asList(new ToolContentBean(1, R.drawable.ic_text_download, "字体"),
                new ToolContentBean(1, R.drawable.ic_text_download, "对齐"), new ToolContentBean(3, 0, 0, "背景", ""));
        ToolContentAdapter adapter = new ToolContentAdapter(items);
        ToolContentBean[] clicked = new ToolContentBean[1];
        adapter.setOnClickContentListener(bean -> clicked[0] = bean);
        RecyclerView recyclerView = show(adapter);

        assertEquals("字体", title(recyclerView, 0));
        ImageView alignIcon = recyclerView.getChildAt(1).findViewById(R.id.vIcon);
        // The alignment row shows ic_align_center even though its bean was built with
        // ic_text_download, so the adapter picks this row's icon itself.
        assertEquals(R.drawable.ic_align_center, shadowOf(alignIcon.getDrawable()).getCreatedFromResId());
        // Only the type 3 layout carries the vProTag view.
        assertTrue(recyclerView.getChildAt(2).findViewById(R.id.vProTag) != null);
        recyclerView.getChildAt(2).performClick();
        // A row click passes the bound bean itself to the content listener.
        assertSame(items.get(2), clicked[0]);
    }

    @Test
    public void sectionHeadersUseTheirOwnLayoutAndConvertHead() {
        MainBean.DataBean category = new MainBean.DataBean();
        // The first bean is a header titled 热门. The second is a content bean wrapping category.
        List<SortSectionBean> list = Arrays.asList(new SortSectionBean(true, "热门", category), new SortSectionBean(category));
        // The first layout is used for content rows and the second for header rows. That is why
        // vProTag is found in row 0 and vTitle in row 1.
        RecyclerView recyclerView = show(new BaseSectionQuickAdapter<SortSectionBean, BaseViewHolder>(R.layout.item_edit_text_raw, R.layout.item_edit_bg_raw, list) {
            @Override
            public void convertHead(BaseViewHolder helper, SortSectionBean item) {
                helper.setText(R.id.vProTag, item.header);
            }

            @Override
            public void convert(BaseViewHolder helper, SortSectionBean item) {
                // item.t is the wrapped object, and the identity check confirms it is the category
                // passed in.
                helper.setText(R.id.vTitle, item.t == category ? "content" : "?");
            }
        });
        assertEquals("热门", ((TextView) recyclerView.getChildAt(0).findViewById(R.id.vProTag)).getText().toString());
        assertEquals("content", title(recyclerView, 1));
    }

    /**
     * Group is an expandable item at level 0 with view type 0, holding ShopSection2Bean children.
     */
    static class Group extends AbstractExpandableItem<ShopSection2Bean> implements MultiItem {
        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public int getLevel() {
            return 0;
        }
    }

    @Test
    public void expandingInsertsTheSubItemsAfterTheirParentAndCollapsingRemovesThem() {
        Group group = new Group();
        group.addSubItem(new ShopSection2Bean(new MainBean.DataBean.MaterialsBean()));
        group.addSubItem(new ShopSection2Bean(new MainBean.DataBean.MaterialsBean()));
        // The data is copied into an ArrayList because expand inserts into the list and collapse
        // removes from it. A list from Arrays.asList has a fixed size and would throw.
        BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> adapter = new BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder>(new ArrayList<>(Arrays.asList(group, new ShopSection3Bean()))) {
            {
                // Each view type maps to a layout. Type 0 is Group, and ShopSection3Bean reports
                // type 2, as the later asserts show.
                addItemType(0, R.layout.item_edit_bg_raw);
                addItemType(1, R.layout.item_edit_text_raw);
                addItemType(2, R.layout.item_edit_text_raw);
            }
        };
        RecyclerView recyclerView = show(adapter);
        // Expanding position 0 inserts the two children at positions 1 and 2. The rows become
        // group, child, child, section, so item 2 is the second child and item 3, the section,
        // keeps type 2.
        adapter.expand(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.isExpanded());
        assertEquals(4, recyclerView.getChildCount());
        assertSame(group.getSubItems().get(1), adapter.getItem(2));
        assertEquals(2, adapter.getItemViewType(3));

        // Collapsing removes the two children again, leaving two rows with the section back at
        // position 1.
        adapter.collapse(0);
        assertFalse(group.isExpanded());
        assertEquals(2, adapter.getItemCount());
        assertEquals(2, adapter.getItemViewType(1));
    }

    @Test
    public void draggingARowMovesItInTheDataAndReportsStartAndEndPositions() {
        List<String> data = new ArrayList<>(Arrays.asList("a", "b", "c"));
        BaseItemDraggableAdapter<String, BaseViewHolder> adapter = new BaseItemDraggableAdapter<String, BaseViewHolder>(R.layout.item_edit_text_raw, data) {
            @Override
            public void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.vTitle, item);
            }
        };
        RecyclerView recyclerView = show(adapter);
        ItemDragAndSwipeCallback callback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        adapter.setDragFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        // Long-press drag stays off until enableDragItem hands the adapter its ItemTouchHelper.
        assertFalse(callback.isLongPressDragEnabled());
        adapter.enableDragItem(helper);
        int[] moves = new int[3];
        adapter.setOnItemDragListener(new OnItemDragListener() {
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) { moves[0] = pos; }
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) { moves[1]++; }
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) { moves[2] = pos; }
        });
        RecyclerView.ViewHolder first = recyclerView.findViewHolderForAdapterPosition(0);

        assertTrue(callback.isLongPressDragEnabled());
        // The movement flags come from setDragFlags, with no swipe direction.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0), callback.getMovementFlags(recyclerView, first));
        // The drag is simulated by calling the callback directly. Each onMove swaps data entries,
        // so "a" goes from 0 to 1 to 2, giving b, c, a. The listener sees a start at 0, two moving
        // calls and an end at 2.
        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        callback.onMove(recyclerView, first, recyclerView.findViewHolderForAdapterPosition(1));
        callback.onMove(recyclerView, first, recyclerView.findViewHolderForAdapterPosition(2));
        callback.clearView(recyclerView, first);
        assertEquals(Arrays.asList("b", "c", "a"), adapter.getData());
        assertEquals(Arrays.asList(0, 2, 2), Arrays.asList(moves[0], moves[1], moves[2]));
    }
}
