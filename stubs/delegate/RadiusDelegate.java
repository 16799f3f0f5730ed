// Stands for the outside widget library's radius delegate: draws a TextView's background as a rounded shape
// (normal, pressed and selected colours, one radius or four corners, pill when radius is half the height) and
// sets its text colour and left/top/right drawables, from the RadiusTextView attributes or the setters.
package delegate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.jalderia.baselibrary.R;

public class RadiusDelegate<T extends RadiusDelegate> {

    public final TextView view;
    public Integer backgroundColor, backgroundPressedColor, backgroundSelectedColor, textColor, textSelectedColor;
    public float radius, topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    /**
     * In this stub, radiusHalfHeight and widthHeightEqual are only stored and read back by the two
     * getters. Nothing here rounds the shape by half the view's height or makes its sides equal,
     * unlike the library's delegate, which applies these flags itself.
     */
    public boolean radiusHalfHeight, widthHeightEqual, selected;
    public int leftDrawable, topDrawable, rightDrawable, topDrawableWidth;

    public RadiusDelegate(TextView view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RadiusTextView);
        backgroundColor = color(ta, R.styleable.RadiusTextView_rv_backgroundColor);
        backgroundPressedColor = color(ta, R.styleable.RadiusTextView_rv_backgroundPressedColor);
        backgroundSelectedColor = color(ta, R.styleable.RadiusTextView_rv_backgroundSelectedColor);
        textColor = color(ta, R.styleable.RadiusTextView_rv_textColor);
        textSelectedColor = color(ta, R.styleable.RadiusTextView_rv_textSelectedColor);
        radius = ta.getDimension(R.styleable.RadiusTextView_rv_radius, 0);
        topLeftRadius = ta.getDimension(R.styleable.RadiusTextView_rv_topLeftRadius, 0);
        topRightRadius = ta.getDimension(R.styleable.RadiusTextView_rv_topRightRadius, 0);
        bottomLeftRadius = ta.getDimension(R.styleable.RadiusTextView_rv_bottomLeftRadius, 0);
        bottomRightRadius = ta.getDimension(R.styleable.RadiusTextView_rv_bottomRightRadius, 0);
        radiusHalfHeight = ta.getBoolean(R.styleable.RadiusTextView_rv_radiusHalfHeightEnable, false);
        widthHeightEqual = ta.getBoolean(R.styleable.RadiusTextView_rv_widthHeightEqualEnable, false);
        leftDrawable = ta.getResourceId(R.styleable.RadiusTextView_rv_leftDrawable, 0);
        topDrawable = ta.getResourceId(R.styleable.RadiusTextView_rv_topDrawable, 0);
        rightDrawable = ta.getResourceId(R.styleable.RadiusTextView_rv_rightDrawable, 0);
        topDrawableWidth = ta.getDimensionPixelSize(R.styleable.RadiusTextView_rv_topDrawableWidth, 0);
        ta.recycle();
        applyDrawables();
        refresh();
    }

    private static Integer color(TypedArray ta, int index) {
        return ta.hasValue(index) ? ta.getColor(index, 0) : null;
    }

    /** Applies background and text colour; colours never given leave the view's own. */
    public void refresh() {
        if (textColor != null) {
            view.setTextColor(selected && textSelectedColor != null ? textSelectedColor : textColor);
        }
        if (backgroundColor == null) return;
        int normal = selected && backgroundSelectedColor != null ? backgroundSelectedColor : backgroundColor;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressedColor != null ? backgroundPressedColor : normal));
        background.addState(new int[0], shape(normal));
        view.setBackground(background);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        if (topLeftRadius + topRightRadius + bottomLeftRadius + bottomRightRadius > 0) {
            shape.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        } else {
            shape.setCornerRadius(radius);
        }
        return shape;
    }

    private void applyDrawables() {
        Drawable top = drawable(topDrawable);
        if (top != null && topDrawableWidth > 0) {
            top.setBounds(0, 0, topDrawableWidth, topDrawableWidth * top.getIntrinsicHeight() / Math.max(1, top.getIntrinsicWidth()));
        }
        view.setCompoundDrawables(drawable(leftDrawable), top, drawable(rightDrawable), null);
    }

    private Drawable drawable(int resId) {
        if (resId == 0) return null;
        Drawable drawable = view.getContext().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @SuppressWarnings("unchecked")
    private T refreshed() {
        refresh();
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    private T drawablesChanged() {
        applyDrawables();
        return (T) this;
    }

    public boolean isRadiusHalfHeight() {
        return radiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return widthHeightEqual;
    }

    public T setRadius(int radius) {
        this.radius = radius;
        return refreshed();
    }

    public T setTopLeftRadius(float radius) {
        topLeftRadius = radius;
        return refreshed();
    }

    public T setTopRightRadius(float radius) {
        topRightRadius = radius;
        return refreshed();
    }

    public T setBottomLeftRadius(float radius) {
        bottomLeftRadius = radius;
        return refreshed();
    }

    public T setBottomRightRadius(float radius) {
        bottomRightRadius = radius;
        return refreshed();
    }

    public T setBackgroundColor(int color) {
        backgroundColor = color;
        return refreshed();
    }

    public T setBackgroundPressedColor(int color) {
        backgroundPressedColor = color;
        return refreshed();
    }

    public T setTextColor(int color) {
        textColor = color;
        return refreshed();
    }

    public T setSelected(boolean selected) {
        this.selected = selected;
        return refreshed();
    }

    public T setLeftDrawable(int resId) {
        leftDrawable = resId;
        return drawablesChanged();
    }

    public T setRightDrawable(int resId) {
        rightDrawable = resId;
        return drawablesChanged();
    }

    public T setTopDrawable(int resId) {
        topDrawable = resId;
        return drawablesChanged();
    }

    public T setTopDrawableWidth(int width) {
        topDrawableWidth = width;
        return drawablesChanged();
    }
}
