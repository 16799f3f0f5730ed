package cn.jalderia.element;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import model.ElementItem;

/**
 * Holds the canvas elements, newest first: elements.get(i).index == i and index 0 is drawn on top.
 * Tells its listeners what happens to them.
 */
public abstract class BaseElementLayout extends FrameLayout {
    public ElementItem selected;
    public final List<ElementItem> elements = new ArrayList<>();
    public final List<ElementListener> listeners = new ArrayList<>();
    public boolean isLock;
    public boolean needAutoUnSelect = true;

    public BaseElementLayout(Context context) {
        this(context, null);
    }

    public BaseElementLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void initViews() {
    }

    /**
     * Adds the element with an undo record, selects it and plays its scale animation.
     */
    public abstract void addElementWithAnimation(ElementItem element);

    /**
     * Puts the element on top of the canvas, taking it from its old place first if it has one.
     */
    public void addElement(ElementItem element) {
        boolean had = elements.remove(element);
        if (had) {
            removeView(element.view);
        }
        element.parentLayout = this;
        if (element.view == null) {
            element.view = element.createView();
        }
        if (element.view.getLayoutParams() == null) {
            element.view.setLayoutParams(new LayoutParams((int) element.width, (int) element.height));
        }
        elements.add(0, element);
        addView(element.view);
        reindex();
        element.refresh();
        if (!had) {
            forEachListener(l -> l.onElementAdded(element));
        }
    }

    public boolean onElementRemoved(ElementItem element, boolean isNeedRecord) {
        if (!elements.remove(element)) {
            return false;
        }
        if (element == selected) {
            onClearSelection();
        }
        removeView(element.view);
        reindex();
        forEachListener(l -> l.onElementRemoved(element));
        return true;
    }

    public final void reindex() {
        for (int i = 0; i < elements.size(); i++) {
            elements.get(i).index = i;
        }
    }

    public void onElementSelected(ElementItem element) {
        selected = element;
        forEachListener(l -> l.onElementFocused(element));
    }

    public void onClearSelection() {
        if (selected != null) {
            selected = null;
            forEachListener(ElementListener::onSelectionCleared);
        }
    }

    public void onReset() {
        for (ElementItem element : new ArrayList<>(elements)) {
            onElementRemoved(element, false);
        }
    }

    public void notifyChanged() {
        for (ElementItem element : elements) {
            element.refresh();
        }
        invalidate();
    }

    public List<ElementItem> getElementList() {
        return elements;
    }

    public ElementItem getSelectElement() {
        return selected;
    }

    public void addElementListener(ElementListener listener) {
        listeners.add(listener);
    }

    public final void forEachListener(Consumer<ElementListener> call) {
        for (ElementListener listener : new ArrayList<>(listeners)) {
            call.accept(listener);
        }
    }

    /**
     * A locked canvas takes no touch.
     */
    public void setIsLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Whether a tap on empty canvas clears the selection itself, before the listeners hear of it.
     */
    public void setNeedAutoUnSelect(boolean needAutoUnSelect) {
        this.needAutoUnSelect = needAutoUnSelect;
    }

    public interface ElementListener {
        void onBlankTap(ElementItem element);// a tap on empty canvas

        void onElementFocused(ElementItem element);

        void onElementDoubleClick(ElementItem element);

        void onElementAdded(ElementItem element);

        void onElementRemoved(ElementItem element);

        void onElementDragStart(ElementItem element);

        void onSelectionCleared();
    }
}
