/*
 * Draws and hit-tests the selection frame shown over one sticker: a bordered rectangle inset by
 * handleRadius, with corner handle drawables for delete (top-left), stretch (top-right) and scale
 * (bottom-right). setSticker stores the sticker's size and centre, sizes the view to match and
 * positions it through margin layout params. The overridden setLayoutParams then calls
 * updateHandles, which places the handle rectangles and sets layoutReady so that onDraw may draw.
 * Touch dispatch stores in touchedHandle the handle under the finger on down, and again on up.
 * Rotation near right angles thickens the border, and setMove hides the handles while the sticker
 * is dragged.
 */
package cn.jalderia.element.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.jalderia.element.childs.LogoElement;
import cn.jalderia.logopro.R;

import com.blankj.utilcode.util.SizeUtils;

import app.image.ImageSlot;
import model.ElementItem;

import java.util.ArrayList;
import java.util.List;

public class DecorationView extends View {
    /**
     * Half the view's width and height, reset by updateHandles; it is local to this view, not the
     * sticker's position in its parent.
     */
    public final PointF center = new PointF();
    public final Paint borderPaint;
    public final Paint textPaint;
    /**
     * Handles drawn and hit-tested for the current sticker, in the order they were added; cleared
     * when the view goes GONE and refilled by updateHandles.
     */
    public final List<ImageSlot> cornerHandles;
    public final ImageSlot deleteHandle;
    public final ImageSlot stretchHandle;
    public final ImageSlot scaleHandle;
    /**
     * Four slots centred on the left, top, right and bottom edges, in that index order; they are
     * created once and afterwards only moved.
     */
    public final List<ImageSlot> edgeSlots;
    public final int gap = SizeUtils.dp2px(2f);
    public final int handleInset = SizeUtils.dp2px(4f);
    /**
     * Sticker centre in parent coordinates, as passed to setSticker.
     */
    public float centerX;
    public float centerY;
    public float stickerWidth;
    public float stickerHeight;

    /**
     * Sticker rectangle in parent coordinates; for example, centre (300, 150) and size 200x100
     * give (200, 100, 400, 200).
     */
    public RectF bounds;
    /**
     * When true, the frame is drawn even with no sticker, but findHandleAt reports no handle.
     */
    public boolean forceShow = false;
    public ElementItem sticker;
    public boolean moving = false;
    /**
     * False from setSticker until updateHandles has placed the handles; onDraw waits for it unless
     * forceShow is set.
     */
    public boolean layoutReady = false;
    public boolean hapticOnSnap = false;
    public final int handleRadius = SizeUtils.dp2px(10f);
    public DecorationView(Context context) {
        this(context, null);
    }

    public DecorationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Before setSticker runs, the view measures as one handle square, with each side twice
        // handleRadius.
        this.stickerWidth = handleRadius * 2;
        this.stickerHeight = handleRadius * 2;
        borderPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(SizeUtils.dp2px(0.6f));
        borderPaint.setShadowLayer(9, 0, 0, Color.parseColor("#33000000"));
        borderPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint = new Paint(Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(handleRadius - gap / 2f);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        cornerHandles = new ArrayList<>();
        edgeSlots = new ArrayList<>();
        // Index 3: top-left delete handle
        deleteHandle = new ImageSlot(
                new Rect(0, 0,
                        handleRadius * 2,
                        handleRadius * 2),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_sticker_delete),
                3
        );
        // Index 2: top-right stretch handle
        stretchHandle = new ImageSlot(
                new Rect(),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_sticker_stretch),
                2
        );
        // Index 1: bottom-right scale handle
        scaleHandle = new ImageSlot(
                new Rect(),
                ContextCompat.getDrawable(getContext(), R.drawable.ic_sticker_scale),
                1
        );
        bounds = new RectF();
    }

    /**
     * Sizes and positions the view for a sticker centred at (translationX, translationY) in the
     * parent; for example, width 200 and height 100 at (300, 150) give a left margin of 200 and a
     * top margin of 100. The size fields must be set before setLayoutParams, because that call
     * runs updateHandles, which reads them.
     */
    public void setSticker(ElementItem sticker, float width, float height, float translationX, float translationY, boolean forceShow, boolean hapticOnSnap) {
        this.stickerWidth = width;
        this.stickerHeight = height;
        this.centerX = translationX;
        this.centerY = translationY;
        this.sticker = sticker;
        this.forceShow = forceShow;
        this.hapticOnSnap = hapticOnSnap;
        layoutReady = false;
        // onMeasure ignores the specs and uses stickerWidth and stickerHeight, so this call just
        // records the new measured size.
        measure((int) width, (int) height);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            // A view not yet attached to a parent has no params, so a fresh set is made to carry
            // the margins.
            lp = new ViewGroup.MarginLayoutParams((int) stickerWidth, (int) stickerHeight);
        }

        lp.width = (int) stickerWidth;
        lp.height = (int) stickerHeight;
        // The margins put the top-left corner half the size back from the centre; the int cast
        // drops any fraction.
        lp.leftMargin = (int) (translationX - stickerWidth / 2f);
        lp.topMargin = (int) (translationY - stickerHeight / 2f);
        setLayoutParams(lp);

        bounds.set(centerX - stickerWidth / 2f, centerY - stickerHeight / 2f,
                centerX + stickerWidth / 2f, centerY + stickerHeight / 2f);
    }

    /**
     * The corner handles are chosen anew for the current element. Logo elements get no stretch
     * handle, only delete and scale.
     */
    public final void updateHandles() {
        int width = (int) stickerWidth;
        int height = (int) stickerHeight;
        center.set(width / 2f, height / 2f);
        cornerHandles.clear();
        // No corner handles are added when there is no sticker and forceShow is off, so
        // findHandleAt then finds nothing.
        if (sticker != null || forceShow) {
            if (sticker instanceof LogoElement) {
                cornerHandles.add(deleteHandle);
                cornerHandles.add(scaleHandle);
            } else {
                cornerHandles.add(deleteHandle);
                cornerHandles.add(stretchHandle);
                cornerHandles.add(scaleHandle);
            }
            // Handles are placed by their index, not by list position. With handleRadius 30 px in
            // a 200x100 view: delete is (0,0,60,60), stretch is (140,0,200,60) and scale is
            // (140,40,200,100).
            for (ImageSlot slot : cornerHandles) {
                if (slot.getIndex() == 3) {
                    slot.setBounds(new Rect(0, 0,
                            handleRadius * 2,
                            handleRadius * 2));
                } else if (slot.getIndex() == 2) {
                    slot.setBounds(new Rect(width - handleRadius * 2, 0,
                            width,
                            handleRadius * 2));
                } else if (slot.getIndex() == 1) {
                    slot.setBounds(new Rect(width - handleRadius * 2, height - handleRadius * 2,
                            width,
                            height));
                }
            }
        }

        if (edgeSlots.size() <= 0) {
            // With the same numbers, the edge slots are left (0,20,60,80), top (70,0,130,60),
            // right (140,20,200,80) and bottom (70,40,130,100).
            edgeSlots.add(new ImageSlot(new Rect(0, height / 2 - handleRadius, handleRadius * 2,  height / 2 + handleRadius)));
            edgeSlots.add(new ImageSlot(new Rect(width / 2 - handleRadius, 0,  width / 2 + handleRadius, handleRadius * 2)));
            edgeSlots.add(new ImageSlot(new Rect(width - handleRadius * 2, height / 2 - handleRadius,  width, height / 2 + handleRadius)));
            edgeSlots.add(new ImageSlot(new Rect(width / 2 - handleRadius, height - handleRadius * 2,  width / 2 + handleRadius, height)));
        } else {//w h发生了变化
            edgeSlots.get(0).setBounds(new Rect(0, height / 2 - handleRadius, handleRadius * 2,  height / 2 + handleRadius));
            edgeSlots.get(1).setBounds(new Rect(width / 2 - handleRadius, 0,  width / 2 + handleRadius, handleRadius * 2));
            edgeSlots.get(2).setBounds(new Rect(width - handleRadius * 2, height / 2 - handleRadius,  width, height / 2 + handleRadius));
            edgeSlots.get(3).setBounds(new Rect(width / 2 - handleRadius, height - handleRadius * 2,  width / 2 + handleRadius, height));
        }
        layoutReady = true;
    }

    public final void drawDecoration(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.save();
        // The border runs through the handle centres, handleRadius in from each side, so each
        // handle sits over a corner.
        canvas.drawLine(handleRadius, handleRadius, w - handleRadius, handleRadius, borderPaint);
        canvas.drawLine(w - handleRadius, handleRadius, w - handleRadius, h - handleRadius, borderPaint);
        canvas.drawLine(w - handleRadius, h - handleRadius, handleRadius, h - handleRadius, borderPaint);
        canvas.drawLine(handleRadius, h - handleRadius, handleRadius, handleRadius, borderPaint);

        // While the sticker is being dragged, only the border is drawn.
        if (!moving) {
            for (int i = 0; i < cornerHandles.size(); i++) {
                ImageSlot handle = cornerHandles.get(i);
                // The drawable is given the slot's bounds on every draw, so a slot that
                // updateHandles moved draws in its new place.
                handle.drawable.setBounds(handle.bounds);
                handle.drawable.draw(canvas);
            }
        }

        canvas.restore();
    }

    public final ImageSlot findHandleAt(final PointF point) {
        if (forceShow) return null;
        // Searching from the end means the handle added last wins where rectangles overlap, as on
        // a sticker smaller than two handles. The point is in this view's coordinates and is
        // truncated to int.
        for (int i = cornerHandles.size() - 1; i >= 0; i--) {
            ImageSlot handle = cornerHandles.get(i);
            if (handle.bounds.contains((int) point.x, (int) point.y)) {
                return handle;
            }
        }
        return null;
    }

    public ImageSlot touchedHandle;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, not only the first, asks the parent not to intercept, so a gesture that
        // starts on the frame stays with this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (sticker != null || forceShow) {
                // Set only on ACTION_DOWN; other events leave the previous value, and it is also
                // left unchanged when there is no sticker.
                touchedHandle = findHandleAt(new PointF(ev.getX(), ev.getY()));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (sticker != null || forceShow) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                // On release the handle is looked up again, so touchedHandle ends as the handle
                // under the lifted finger, or null if the finger slid off.
                touchedHandle = findHandleAt(new PointF(event.getX(), event.getY()));
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // By Java precedence this reads (visible && layoutReady && sticker != null) || forceShow,
        // so forceShow alone is enough to draw.
        if (getVisibility() == VISIBLE && layoutReady && sticker != null || forceShow) {
            drawDecoration(canvas);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Every layout-params change, including the one from setSticker, recomputes the handles
        // from stickerWidth and stickerHeight, not from the params.
        updateHandles();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes only from the sticker fields; the parent's measure specs are not
        // consulted.
        setMeasuredDimension((int) stickerWidth, (int) stickerHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding with GONE drops the sticker and handles, so touches find no handle until
        // setSticker runs again; INVISIBLE keeps both.
        if (visibility == GONE) {
            this.sticker = null;
            this.cornerHandles.clear();
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Near 0, ±90 and ±180 degrees the border is drawn thicker as a snap hint
        if (!((rotation <= 0.5 && rotation >= -0.5)
                || (rotation <= -179.5 && rotation >= -180.5)
                || (rotation <= 180.5 && rotation >= 179.5)
                || (rotation <= -89.5 && rotation >= -90.5)
                || (rotation <= 90.5 && rotation >= 89.5))) {
            // Outside the five snap bands the stroke is the normal width; for example, 45 degrees
            // keeps 0.6 dp, while 90.2 or -179.8 double it.
            borderPaint.setStrokeWidth(SizeUtils.dp2px(0.6f));
        } else {
            // Feedback fires whenever the magnitude changes inside a snap band, but not on a jump
            // between opposite angles such as -90 to 90, whose absolute values match.
            if (hapticOnSnap && Math.abs(getRotation()) != Math.abs(rotation)) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
            borderPaint.setStrokeWidth(SizeUtils.dp2px(0.6f) * 2);
        }
        // The stroke is chosen before the rotation is applied, so getRotation above still returns
        // the old angle for the comparison.
        super.setRotation(rotation);
    }

    /**
     * Hides or shows the corner handles while a drag is in progress and redraws; the border stays
     * either way.
     */
    public void setMove(boolean moving) {
        this.moving = moving;
        invalidate();
    }
}
