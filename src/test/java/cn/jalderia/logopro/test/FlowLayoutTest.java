/*
 * Tests FlowLayout's item binding and its row wrapping. setItems inflates one child per item and
 * passes each item to an ItemBinder with its holder and position. The tests then check 8 dp
 * spacing and that a kept holder still finds its own views. layoutOf adds children that always
 * measure 100×40. relayout runs the main looper, measures exactly 300 wide and at most 1000 high,
 * and lays out at the measured height, which makes the row and offset arithmetic exact.
 */
package cn.jalderia.logopro.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {
    final Context context = RuntimeEnvironment.getApplication();

    FlowLayout layoutOf(int children, int maxLines) {
        FlowLayout flow = new FlowLayout(context);
        for (int i = 0; i < children; i++) {
            flow.addView(new View(context) {
                // A fixed 100×40 size makes every child's place computable by hand.
                @Override protected void onMeasure(int w, int h) { setMeasuredDimension(100, 40); }
            });
        }
        flow.setMaxLinesCount(maxLines);
        return relayout(flow);
    }

    FlowLayout relayout(FlowLayout flow) {
        // Queued main-looper work runs first, so the measurement follows it.
        shadowOf(Looper.getMainLooper()).idle();
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        return flow;
    }

    @Test
    public void setItemsInflatesAndBindsOneChildPerItemWith8dpSpacing() {
        FlowLayout flow = new FlowLayout(context);
        flow.setItems(Arrays.asList("a", "b", "c"), android.R.layout.simple_list_item_1, new FlowLayout.ItemBinder<String>() {
            @Override public void bind(String item, FlowLayout.ItemHolder holder, View view, int position) {
                // The binder gets each item's position. Item "c" at position 2 is shown as "c2".
                holder.setText(android.R.id.text1, item + position);
            }
        });
        assertEquals(3, flow.getChildCount());
        assertEquals("c2", ((TextView) flow.getChildAt(2).findViewById(android.R.id.text1)).getText().toString());
        assertEquals(FlowLayout.dpToPx(context, 8), flow.horizontalSpacing);
        assertEquals(FlowLayout.dpToPx(context, 8), flow.verticalSpacing);
    }

    @Test
    public void childrenWrapIntoRowsUpToMaxLines() {
        // 300 wide, 100 px children, 20 px gaps: two a row
        FlowLayout flow = layoutOf(5, Integer.MAX_VALUE);
        // Child widths and gaps give 100 + 20 + 100 = 220, and a third child would reach 340, past
        // 300. So five children make rows of 2, 2 and 1, and the height is 3 × 40 + 2 × 20 = 160.
        assertEquals(3, flow.rows.size());
        assertEquals(3 * 40 + 2 * 20, flow.getMeasuredHeight());
        View third = flow.getChildAt(2), second = flow.getChildAt(1);
        assertEquals(0, third.getLeft());
        // The third child starts row two at left 0, top 40 + 20 = 60. The second child sits at 100
        // + 20 = 120.
        assertEquals(60, third.getTop());
        assertEquals(120, second.getLeft());

        // With at most two lines, the fifth child's row is dropped, and the height is 2 × 40 + 20
        // = 100.
        FlowLayout two = layoutOf(5, 2);
        assertEquals(2, two.rows.size());
        assertEquals(2 * 40 + 20, two.getMeasuredHeight());
    }

    @Test
    public void relayoutInSameBoundsPlacesNewSpacingAfterLeftPadding() {
        // With no children, the measured height is 0.
        assertEquals(0, layoutOf(0, Integer.MAX_VALUE).getMeasuredHeight());
        FlowLayout flow = layoutOf(2, Integer.MAX_VALUE);
        flow.setHorizontalSpacing(40);
        // With a spacing of 40, the second child moves to 100 + 40 = 140.
        assertEquals(140, relayout(flow).getChildAt(1).getLeft());
        flow.setPadding(10, 0, 0, 0);
        // A left padding of 10 shifts the whole row. The first child sits at 10 and the second at
        // 10 + 100 + 40 = 150.
        assertEquals(10, relayout(flow).getChildAt(0).getLeft());
        assertEquals(150, flow.getChildAt(1).getLeft());
    }

    @Test
    public void keptHolderFindsItsOwnItemsViews() {
        List<FlowLayout.ItemHolder> holders = new ArrayList<>();
        FlowLayout flow = new FlowLayout(context);
        flow.setItems(Arrays.asList("a", "b"), android.R.layout.simple_list_item_1, new FlowLayout.ItemBinder<String>() {
            @Override public void bind(String item, FlowLayout.ItemHolder holder, View view, int position) {
                holder.setText(android.R.id.text1, item);
                holders.add(holder);
            }
        });
        // The holder saved from the first bind call returns the first child's own text view, not a
        // view from a later item.
        assertSame(flow.getChildAt(0).findViewById(android.R.id.text1), holders.get(0).findView(android.R.id.text1));
    }
}
