/*
 * Arranges child views left to right in rows, wrapping to a new row when the next child would pass
 * the content width, up to maxLines rows. onMeasure rebuilds the shared row state (rows,
 * currentRow, currentRowWidth) on every pass, and onLayout only places children from the rows that
 * pass produced. Each row is aligned to start, center or end within its free width, and its
 * children are centered vertically on its tallest child. setItems inflates one child per item and
 * hands it to a binder, together with a holder that caches view lookups.
 */
package cn.jalderia.logopro.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description : 自动换行的流式布局
 */
public class FlowLayout extends ViewGroup {
    /**
     * Default gap in pixels between children and between rows; setItems replaces it with 8 dp.
     */
    public static final int DEFAULT_SPACING = 20;

    public final List<FlowRow> rows = new ArrayList<>();
    public FlowRow currentRow = null;

    public int horizontalSpacing = DEFAULT_SPACING;
    public int verticalSpacing = DEFAULT_SPACING;
    public int currentRowWidth = 0;
    public int alignment = AlignMode.ALIGN_START;
    /**
     * Counts rows, not children. Once this many rows exist, further children are left out of the
     * layout.
     */
    public int maxLines = Integer.MAX_VALUE;
    public boolean wrapEnabled = true;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * dp转px
     */
    public static int dpToPx(Context context, float dpValue) {
        // The converted value is truncated, so 8 dp at density 1.5 gives 12 and at density 2.75
        // gives 22.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * Always appends the current row, then opens a fresh empty row only while fewer than maxLines
     * rows exist. A false result tells onMeasure to stop placing children, and the last row then
     * stays as currentRow.
     */
    public final boolean startNewRow() {
        rows.add(currentRow);
        if (rows.size() < maxLines) {
            currentRow = new FlowRow();
            currentRowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    public final void requestLayoutOnMain() {
        // Posting to the main looper lets the setters be called from any thread; the relayout
        // happens on a later loop pass, not immediately.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    public final void clearRows() {
        rows.clear();
        currentRow = new FlowRow();
        currentRowWidth = 0;
    }

    public void setItems(List<?> items, int layoutId, ItemBinder binder) {
        // A null list leaves the current children in place; otherwise all children are replaced
        // and both spacings are forced to 8 dp.
        if (items == null) return;
        removeAllViews();
        int spacing = dpToPx(getContext(), 8);
        setHorizontalSpacing(spacing);
        setVerticalSpacing(spacing);
        int length = items.size();
        for (int position = 0; position < length; position++) {
            Object item = items.get(position);
            // Inflating without a parent drops the root's layout params, so addView gives each
            // child ViewGroup's default wrap-content params.
            View view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            ItemHolder holder = new ItemHolder(view);
            // The binder fills the view before it is attached. Items are passed as plain objects,
            // so the binder's type argument is not checked.
            binder.bind(item, holder, view, position);
            addView(view);
        }
    }


    public abstract static class ItemBinder<T> {
        public abstract void bind(T item, ItemHolder holder, View view, int position);
    }


    public class ItemHolder {
        public View itemView;
        public SparseArray<View> viewCache;

        public ItemHolder(View itemView) {
            this.itemView = itemView;
            viewCache = new SparseArray<>();
        }

        /**
         * Lookups are cached by id in this holder's own cache. A null result is cached too, but it
         * is looked up again on the next call.
         */
        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int viewId) {
            View view = viewCache.get(viewId);
            if (null == view) {
                view = itemView.findViewById(viewId);
                viewCache.put(viewId, view);
            }
            return (T) view;
        }

        public void setText(int id, String text) {
            // A view id that is missing, or that is not a TextView, fails here with a null pointer
            // or class cast exception.
            TextView tv = findView(id);
            tv.setText(text);
        }

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from the rows built by the last onMeasure, on every pass, so new
        // children and spacing are placed even when the bounds have not changed.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (FlowRow row : rows) {
            row.layoutViews(left, top);
            // Each following row starts below the tallest child of the previous row plus the
            // vertical gap.
            top += row.maxHeight + verticalSpacing;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingRight() - getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        clearRows();

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // An exact parent size is relaxed to at-most so children size to their content;
            // at-most and unspecified modes are passed through unchanged.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                            : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize,
                            heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                                    : heightMode));

            if (currentRow == null) {
                currentRow = new FlowRow();
            }
            int childWidth = child.getMeasuredWidth();
            // The running width counts the child before the fit check and adds a gap after each
            // placed child. With width 300, gap 20 and three children 100 wide, the first row ends
            // at 240 and the third child starts a second row.
            currentRowWidth += childWidth;
            if (currentRowWidth <= widthSize) {
                currentRow.addView(child);
                currentRowWidth += horizontalSpacing;
                // A row also closes when its trailing gap alone reaches the width, so the next
                // child always starts a new row.
                if (currentRowWidth >= widthSize) {
                    if (!startNewRow()) {
                        break;
                    }
                }
            } else {
                // A child wider than the whole content width gets a row to itself instead of being
                // skipped.
                if (currentRow.getViewCount() == 0) {
                    currentRow.addView(child);
                    if (!startNewRow()) {
                        break;
                    }
                } else {
                    // Closing a full row here can hit maxLines. In that case this child and every
                    // later one belong to no row, and onLayout does not position them.
                    if (!startNewRow()) {
                        break;
                    }
                    currentRow.addView(child);
                    currentRowWidth += childWidth;
                    currentRowWidth += horizontalSpacing;

                }
            }
        }

        // The open row is added after the loop only if it holds children and was not already
        // appended by startNewRow when maxLines stopped the loop.
        if (currentRow != null && currentRow.getViewCount() > 0
                && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }

        // The width is always the spec size, padding included, even in at-most or unspecified
        // mode; only the height is resolved from content.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        count = rows.size();
        for (int i = 0; i < count; i++) {
            height += rows.get(i).maxHeight;
        }

        // For example, rows of 40 and 50 with a gap of 20 give 110 plus vertical padding; no rows
        // give no gap.
        height += verticalSpacing * Math.max(count - 1, 0);
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    public void setAlignment(@FlowLayout.AlignMode.AlignModeDef int alignment) {
        // Values other than the three AlignMode constants are laid out as start.
        this.alignment = alignment;
        requestLayoutOnMain();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing == horizontalSpacing) {
            return;
        }
        this.horizontalSpacing = horizontalSpacing;
        requestLayoutOnMain();
    }

    public void setMaxLinesCount(int maxLinesCount) {
        // No layout is requested here, so the new limit applies at the next measure pass.
        maxLines = maxLinesCount;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing == verticalSpacing) {
            return;
        }
        this.verticalSpacing = verticalSpacing;
        requestLayoutOnMain();
    }


    public interface AlignMode {
        int ALIGN_END = 0;
        int ALIGN_START = 1;
        int ALIGN_CENTER = 2;

        @interface AlignModeDef {
        }
    }

    /**
     * One measured row: usedWidth is the sum of its children's widths without gaps, and maxHeight
     * is its tallest child. addView fills both during onMeasure.
     */
    public class FlowRow {
        public int usedWidth = 0;
        public int maxHeight = 0;
        public List<View> views = new ArrayList<>();

        public FlowRow() {
        }

        public void layoutViews(int rowLeft, int top) {
            int left = rowLeft;
            int count = getViewCount();

            // For example, a content width of 300, two children 100 wide and a gap of 20 leave 80
            // free, so center starts the row 40 in and end starts it 80 in.
            int freeWidth = FlowLayout.this.getMeasuredWidth()
                    - FlowLayout.this.getPaddingLeft()
                    - FlowLayout.this.getPaddingRight() - usedWidth
                    - horizontalSpacing * (count - 1);

            // A row whose children and gaps exceed the content width has no free space; its
            // children are still positioned from the start.
            if (freeWidth < 0) {
                freeWidth = 0;
            }

            for (int i = 0; i < count; i++) {
                View view = views.get(i);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();

                // The vertical offset rounds half up, so a child 45 tall in a row 50 tall moves
                // down by 3.
                int dh = (int) ((maxHeight - measuredHeight) / 2.0 + 0.5);
                if (dh < 0) {
                    dh = 0;
                }

                // Alignment only shifts the first child; the rest follow it, separated by the
                // horizontal gap.
                if (i == 0) {
                    switch (alignment) {
                        case AlignMode.ALIGN_START:
                            left = rowLeft;
                            break;
                        case AlignMode.ALIGN_CENTER:
                            left += freeWidth / 2;
                            break;
                        case AlignMode.ALIGN_END:
                            left += freeWidth;
                            break;
                        default:
                            left = rowLeft;
                            break;
                    }
                }

                view.layout(left, top + dh, left
                        + measuredWidth, top + measuredHeight + dh);
                left += measuredWidth + horizontalSpacing;
            }

        }

        public void addView(View v) {
            views.add(v);
            usedWidth += v.getMeasuredWidth();
            int height = v.getMeasuredHeight();
            maxHeight = maxHeight < height ? height : maxHeight;
        }

        public int getViewCount() {
            return views.size();
        }

    }

}
