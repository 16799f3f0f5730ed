/*
 * Draws a blurred shadow behind a RelativeLayout's children by filling a transparent rectangle or
 * circle with a paint that carries a shadow layer. onMeasure builds shadowRect by insetting the
 * measured size by the shadow extent on each enabled side and by the offsets. It then sets
 * matching padding so the children sit clear of the shadow. onDraw reapplies the paint from the
 * fields and draws the chosen shape into shadowRect, and the setters store a value and request
 * both a layout and a redraw.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import cn.jalderia.baselibrary.R;

import com.blankj.utilcode.util.SizeUtils;

public class ShadowLayout extends RelativeLayout {

    /**
     * Each side flag has its own bit, so flags combine with | and onMeasure tests each one with &.
     */
    public static final int SIDE_LEFT = 1;
    public static final int SIDE_TOP = 1 << 4;
    public static final int SIDE_RIGHT = 1 << 8;
    public static final int SIDE_BOTTOM = 1 << 12;
    public static final int SIDE_ALL = SIDE_LEFT | SIDE_TOP | SIDE_RIGHT | SIDE_BOTTOM;

    /**
     * onDraw draws nothing for any shape value other than these two.
     */
    public static final int SHAPE_RECT = 1;
    public static final int SHAPE_CIRCLE = 1 << 4;

    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF shadowRect = new RectF();
    public int shadowColor = 0;
    public float shadowRadius = SizeUtils.dp2px(10.0F);
    public float shadowDx = 0;
    public float shadowDy = 0;
    public int shadowSide = SIDE_ALL;
    public int shadowShape = SHAPE_RECT;


    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    /**
     * Adds 0.5 but returns a float, so nothing is rounded. dpToPx(0f) gives 0.5, and 1 dp at
     * density 2 gives 2.5.
     */
    public final float dpToPx(float dp) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        return dp * dm.density + 0.5f;
    }

    public final void initAttrs(AttributeSet attrs) {
        // The software layer type lets the paint's shadow layer render for drawn shapes.
        // setWillNotDraw(false) makes this ViewGroup call onDraw.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setWillNotDraw(false);

        final TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        if (null != attr) {
            shadowColor = attr.getColor(R.styleable.ShadowLayout_shadowColor,
                    getContext().getResources().getColor(android.R.color.black));
            // When the attribute is absent, the radius and both offsets become 0.5 from
            // dpToPx(0f), replacing the 10 dp initial value.
            shadowRadius = attr.getDimension(R.styleable.ShadowLayout_shadowRadius, dpToPx(0f));
            shadowDx = attr.getDimension(R.styleable.ShadowLayout_shadowDx, dpToPx(0f));
            shadowDy = attr.getDimension(R.styleable.ShadowLayout_shadowDy, dpToPx(0f));

            shadowSide = attr.getInt(R.styleable.ShadowLayout_shadowSide, SIDE_ALL);
            shadowShape = attr.getInt(R.styleable.ShadowLayout_shadowShape, SHAPE_RECT);

            attr.recycle();
        }
        applyShadow();
    }

    public final void applyShadow() {
        shadowPaint.reset();
        shadowPaint.setAntiAlias(true);
        // A transparent fill leaves only the blurred shadow visible, and reset first clears any
        // earlier shadow layer.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt on every draw so that setShadowColor and setShadowRadius take effect without
        // another call.
        applyShadow();

        if (shadowShape == SHAPE_RECT) {
            canvas.drawRect(shadowRect, shadowPaint);
        } else if (shadowShape == SHAPE_CIRCLE) {
            canvas.drawCircle(
                    shadowRect.centerX(),
                    shadowRect.centerY(),
                    Math.min(shadowRect.width(), shadowRect.height()) / 2,
                    shadowPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: radius 10 at density 2 gives a shadow of 12.5. With all sides on a 200-pixel
        // width, the rect spans 12.5 to 187.5 and each side's padding is 12.
        float shadow = shadowRadius + dpToPx(1f);
        float left = shadow;
        float top = shadow;
        float right = getMeasuredWidth();
        float bottom = getMeasuredHeight();

        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;

        if ((SIDE_LEFT & shadowSide) == SIDE_LEFT) {
            left = shadow;
            paddingLeft = (int) shadow;
        } else {
            left = 0;
        }
        if ((SIDE_TOP & shadowSide) == SIDE_TOP) {
            top = shadow;
            paddingTop = (int) shadow;
        } else {
            top = 0;
        }
        // Unlike left and top, an excluded right or bottom side keeps the full measured edge.
        if ((SIDE_RIGHT & shadowSide) == SIDE_RIGHT) {
            right = getMeasuredWidth() - shadow;
            paddingRight = (int) shadow;
        }
        if ((SIDE_BOTTOM & shadowSide) == SIDE_BOTTOM) {
            bottom = getMeasuredHeight() - shadow;
            paddingBottom = (int) shadow;
        }
        // An offset pulls the rect's far edge inward and adds padding on that side. A negative
        // offset does the opposite.
        if (shadowDy != 0) {
            bottom -= shadowDy;
            paddingBottom += (int) shadowDy;
        }
        if (shadowDx != 0) {
            right -= shadowDx;
            paddingRight += (int) shadowDx;
        }

        shadowRect.left = left;
        shadowRect.top = top;
        shadowRect.right = right;
        shadowRect.bottom = bottom;
        // The children were measured in this pass with the previous padding. setPadding requests
        // another layout when the values change.
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        requestLayout();
        postInvalidate();
    }

    /**
     * The radius changes the insets and padding, so a new layout is needed as well as a redraw.
     */
    public void setShadowRadius(float shadowRadius) {
        this.shadowRadius = shadowRadius;
        requestLayout();
        postInvalidate();
    }
}
