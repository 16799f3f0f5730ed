package cn.jalderia.logopro.test;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;
import java.util.Arrays;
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
                @Override protected void onMeasure(int w, int h) { setMeasuredDimension(100, 40); }
            });
        }
        flow.setMaxLinesCount(maxLines);
        flow.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        flow.layout(0, 0, 300, flow.getMeasuredHeight());
        return flow;
    }

    @Test
    public void setItemsInflatesAndBindsOneChildPerItemWith8dpSpacing() {
        FlowLayout flow = new FlowLayout(context);
        flow.setItems(Arrays.asList("a", "b", "c"), android.R.layout.simple_list_item_1, new FlowLayout.ItemBinder<String>() {
            @Override public void bind(String item, FlowLayout.ItemHolder holder, View view, int position) {
                holder.setText2(android.R.id.text1, item + position);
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
        assertEquals(3, flow.rows.size());
        assertEquals(3 * 40 + 2 * 20, flow.getMeasuredHeight());
        View third = flow.getChildAt(2), second = flow.getChildAt(1);
        assertEquals(0, third.getLeft());
        assertEquals(60, third.getTop());
        assertEquals(120, second.getLeft());

        FlowLayout two = layoutOf(5, 2);
        assertEquals(2, two.rows.size());
        assertEquals(2 * 40 + 20, two.getMeasuredHeight());
    }
}
