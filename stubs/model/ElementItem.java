// Replaces the canvas library's element base: one element of the canvas, its bean, its view and where that
// view stands.
package model;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.element.BaseElementLayout;
import cn.jalderia.element.DecorationElementLayout;

public abstract class ElementItem {
    public BaseElementLayout parentLayout;
    public View view;
    public int index;
    public float width, height, scale = 1, angle, centerX, centerY;
    public final Rect bounds = new Rect();
    private ConfigBean.ViewsBean bean;
    private float lastX = Float.NaN, lastY;

    public abstract View createView();

    public abstract void applyBean(ConfigBean.ViewsBean bean);

    public void setBean(ConfigBean.ViewsBean bean) {
        this.bean = bean;
    }

    public ConfigBean.ViewsBean getBean() {
        return bean;
    }

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return angle;
    }

    // Puts the element back as its bean describes it.
    public void reset() {
        applyBean(bean);
    }

    // Shows the element where it stands and keeps its bean in step, so copies and undo snapshots hold it.
    public void refresh() {
        updateBounds();
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setRotation(angle);
        bean.setCenter_x(centerX);
        bean.setCenter_y(centerY);
        bean.setScale(scale);
        bean.setAngle(angle);
        bean.setWidth(width);
        bean.setHeight(height);
    }

    // The view is laid out at the canvas' origin and moved so that its centre is (centerX, centerY);
    // the selection's frame follows, also when a view's size is known only after its layout.
    public void updateBounds() {
        bounds.set(Math.round(centerX - width * scale / 2), Math.round(centerY - height * scale / 2),
                Math.round(centerX + width * scale / 2), Math.round(centerY + height * scale / 2));
        if (view != null) {
            view.setTranslationX(centerX - width / 2);
            view.setTranslationY(centerY - height / 2);
        }
        if (parentLayout instanceof DecorationElementLayout && parentLayout.selected == this) {
            ((DecorationElementLayout) parentLayout).updateDecorationView(this);
        }
    }

    public Rect getBounds() {
        return bounds;
    }

    // A gesture that moves, turns, scales or stretches the element starts: its bean as it stands is one undo step.
    public void onTouchStart() {
        if (parentLayout instanceof DecorationElementLayout) {
            ((DecorationElementLayout) parentLayout).pushUndoBean(2, bean, true);
        }
    }

    public void onTouchEnd() {
    }

    public void onStretchStart(MotionEvent e) {
    }

    public void onStretchMove(MotionEvent e) {
    }

    public void onStretchEnd() {
    }

    // The frame's stretch handle: pressed, dragged, released.
    public void onMoveStart(MotionEvent e) {
        onTouchStart();
        onStretchStart(e);
    }

    public void onMove(MotionEvent e) {
        onStretchMove(e);
    }

    public void onMoveEnd() {
        onStretchEnd();
        onTouchEnd();
    }

    // The frame's rotate/scale handle: the element turns and grows with the finger around its centre.
    public void onRotateStart() {
        lastX = Float.NaN;
        onTouchStart();
    }

    public void onRotate(MotionEvent e) {
        float x = e.getX() - centerX, y = e.getY() - centerY;
        if (!Float.isNaN(lastX) && Math.hypot(lastX, lastY) > 0) {
            scale *= (float) (Math.hypot(x, y) / Math.hypot(lastX, lastY));
            angle += (float) Math.toDegrees(Math.atan2(y, x) - Math.atan2(lastY, lastX));
            angle = (angle + 540) % 360 - 180;
        }
        lastX = x;
        lastY = y;
    }

    public void onScaleEnd() {
        onTouchEnd();
        refresh();
    }
}
