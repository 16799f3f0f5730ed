/*
 * Turns raw touch events into selection, drag, pinch and tap callbacks on the element list kept by
 * the base layout. A down selects the topmost element under it; a move past the touch slop starts
 * a drag that shifts the selection's centre. A second finger on the selected element switches to a
 * pinch that sets its scale and angle from the spacing and direction of the two fingers. The
 * fields below carry state between the events of one gesture, and onEditStart and onEditEnd
 * bracket each drag or pinch.
 */
package cn.jalderia.element;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import model.ElementItem;

/**
 * Touch on the canvas: a touch selects the element under it, one finger drags the selection, two
 * fingers scale and turn it, a tap on empty canvas or a second tap on an element tells the listeners.
 */
public abstract class RuleLineElementLayout extends BaseElementLayout {
    /**
     * Previous pointer position, overwritten after each move so onTouchMove gets offsets per
     * event.
     */
    public final float[] lastPoint = new float[2];
    public int touchSlop;
    public float downX, downY, pinchDistance, pinchAngle, startScale, startAngle;
    public ElementItem downElement, lastTapElement;
    public long lastTapTime;
    /**
     * pinched stays true after a finger lifts, so the rest of that gesture neither drags nor
     * counts as a tap.
     */
    public boolean dragging, pinching, pinched;

    public RuleLineElementLayout(Context context) {
        super(context);
    }

    public RuleLineElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RuleLineElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on a locked canvas declines the down, so no later events of that gesture
        // arrive here.
        if (isLock) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downElement = null;
                // Resetting the flags before onTouchDown keeps state from the previous gesture out
                // of this one.
                dragging = pinching = pinched = false;
                lastPoint[0] = event.getX();
                lastPoint[1] = event.getY();
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A pinch starts only when this gesture's down landed on the current selection and
                // exactly two fingers are down; a running pinch is not restarted.
                if (selected != null && selected == downElement && !pinching && event.getPointerCount() == 2) {
                    // A drag already under way has called onEditStart, so it is not called a
                    // second time.
                    if (!dragging) {
                        onEditStart();
                    }
                    dragging = false;
                    pinching = true;
                    // The spacing and angle at this moment, with the element's scale and rotation,
                    // are the reference that later moves are measured against.
                    pinchDistance = spacing(event);
                    pinchAngle = rotation(event);
                    startScale = selected.getScale();
                    startAngle = selected.getRotation();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // onTouchMove reads lastPoint as the previous point before it is overwritten here.
                boolean handled = onTouchMove(event, lastPoint);
                lastPoint[0] = event.getX();
                lastPoint[1] = event.getY();
                return handled;
            case MotionEvent.ACTION_POINTER_UP:
                if (pinching) {
                    pinching = false;
                    pinched = true;
                    // The remaining finger does not resume dragging, because pinched blocks moves
                    // until the next down.
                    onEditEnd();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return onTouchUp(event);
        }
        return true;
    }

    public boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        downElement = findElementAt(downX, downY);
        if (downElement != null && downElement != selected) {
            onClearSelection();
            onElementSelected(downElement);
        }
        return true;
    }

    /**
     * Moves of a gesture; touchPoint holds the previous point.
     */
    public boolean onTouchMove(MotionEvent event, float[] touchPoint) {
        if (pinching) {
            if (event.getPointerCount() >= 2 && pinchDistance > 0) {
                // Scale grows with finger spacing: start scale 1.0, spacing 100 at the start and
                // 150 now give 1.5; the angle adds how far the fingers turned since the pinch
                // began.
                onDragUpdate(startScale * spacing(event) / pinchDistance, startAngle + rotation(event) - pinchAngle);
            }
            return true;
        }
        // Only the element selected at this gesture's down is dragged; touches that began on blank
        // canvas or after a pinch do nothing.
        if (pinched || selected == null || selected != downElement) {
            return true;
        }
        if (!dragging) {
            // Moves shorter than the touch slop from the down point are ignored, so a tap does not
            // nudge the element.
            if (Math.hypot(event.getX() - downX, event.getY() - downY) < touchSlop) {
                return true;
            }
            dragging = true;
            // The first step is measured from the down point rather than the last move, so the
            // distance covered inside the slop is not lost.
            touchPoint[0] = downX;
            touchPoint[1] = downY;
            onEditStart();
            ElementItem element = selected;
            forEachListener(l -> l.onElementDragStart(element));
        }
        onElementMoved(event.getX() - touchPoint[0], event.getY() - touchPoint[1]);
        return true;
    }

    public boolean onTouchUp(MotionEvent event) {
        if (dragging || pinching) {
            // A drag or pinch only ends the edit and is never treated as a tap.
            onEditEnd();
        } else if (!pinched) {
            // A plain tap on blank canvas may clear the selection first, then reports onBlankTap
            // with null.
            if (downElement == null) {
                if (needAutoUnSelect) {
                    onClearSelection();
                }
                forEachListener(l -> l.onBlankTap(null));
            } else if (downElement == lastTapElement
                    && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // Clearing lastTapElement stops a third quick tap from firing another double
                // click.
                lastTapElement = null;
                ElementItem element = downElement;
                forEachListener(l -> l.onElementDoubleClick(element));
            } else {
                // Otherwise this tap is kept as the first half of a possible double tap.
                lastTapElement = downElement;
                lastTapTime = event.getEventTime();
            }
        }
        dragging = pinching = pinched = false;
        return true;
    }

    /**
     * Ends a touch on the frame's delete handle: the selected element leaves the canvas, with an undo record.
     */
    public void deleteSelected() {
        if (selected != null) {
            onElementRemoved(selected, true);
        }
    }

    public void onEditStart() {
        if (selected != null) {
            selected.onTouchStart();
        }
    }

    public void onEditEnd() {
        if (selected != null) {
            selected.onTouchEnd();
            selected.refresh();
        }
    }

    public void onElementMoved(float xOffset, float yOffset) {
        // The offset moves the centre, which findElementAt also uses for hit tests.
        selected.centerX += xOffset;
        selected.centerY += yOffset;
        selected.refresh();
    }

    /**
     * Two fingers: the selection takes this scale and rotation.
     */
    public void onDragUpdate(float scale, float rotation) {
        selected.scale = scale;
        selected.angle = rotation;
        selected.refresh();
    }

    /**
     * The topmost element whose turned and scaled box holds the point.
     */
    public ElementItem findElementAt(float x, float y) {
        for (ElementItem e : elements) {
            // The point's offset from the centre is turned back by the element's angle into the
            // element's own frame; it hits when each axis lies within half the scaled width or
            // height. The list is scanned from index 0, so the first hit is the topmost element.
            double a = Math.toRadians(e.angle), dx = x - e.centerX, dy = y - e.centerY;
            if (Math.abs(dx * Math.cos(a) + dy * Math.sin(a)) <= e.width * e.getScale() / 2
                    && Math.abs(dy * Math.cos(a) - dx * Math.sin(a)) <= e.height * e.getScale() / 2) {
                return e;
            }
        }
        return null;
    }

    public static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public static float rotation(MotionEvent event) {
        // Angle in degrees of the line from finger 0 to finger 1, between -180 and 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
