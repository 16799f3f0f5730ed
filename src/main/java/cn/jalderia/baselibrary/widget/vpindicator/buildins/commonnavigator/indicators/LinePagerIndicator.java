/*
 * Draws one rounded bar whose left and right edges slide between the current and next title
 * rectangles as the pager scrolls. onPositionDataProvide stores the title rectangles,
 * onPageScrolled rebuilds the line rectangle from them and invalidates, and onDraw moves that
 * rectangle down to the bottom of the view.
 */
package cn.jalderia.baselibrary.widget.vpindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import navigator.IPagerIndicator;

/**
 * A rounded line along the bottom under the current title, sliding to the next one as the pager
 * scrolls. Mode 2 gives the line a fixed width centred under the title; other modes span the title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_EXACTLY = 2;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF line = new RectF();
    /**
     * Title rectangles indexed by page; while null or empty, scrolling leaves the line where it
     * was.
     */
    public List<Rect> positions;
    public int mode;
    public float lineHeight, lineWidth, roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setColors(int color) {
        paint.setColor(color);
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titlePositions) {
        positions = titlePositions;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) return;
        // Clamping to the last index makes the final page its own next page, so the line holds
        // still there instead of reading past the list.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        // Linear interpolation: current start 0, next start 100 and offset 0.25 give left 25; the
        // right edge below works the same way.
        float left = start(current) + (start(next) - start(current)) * positionOffset;
        float right = end(current) + (end(next) - end(current)) * positionOffset;
        line.set(left, 0, right, lineHeight);
        invalidate();
    }

    private float start(Rect title) {
        // In MODE_EXACTLY the edge is centre minus half lineWidth, so centre 50 and width 20 give
        // 40; other modes use the title's own left.
        return mode == MODE_EXACTLY ? title.centerX() - lineWidth / 2 : title.left;
    }

    private float end(Rect title) {
        return mode == MODE_EXACTLY ? title.centerX() + lineWidth / 2 : title.right;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The line is built with top 0, so shifting by height minus lineHeight puts its bottom on
        // the view's bottom edge.
        canvas.translate(0, getHeight() - lineHeight);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
        canvas.restore();
    }
}
