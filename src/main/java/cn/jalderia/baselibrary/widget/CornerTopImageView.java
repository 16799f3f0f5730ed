/*
 * Clips the image view's drawing to a path rounded only at the top, rebuilt on every draw from the
 * current size.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** Image view whose two top corners are rounded (8dp); the bottom corners stay square. */
public class CornerTopImageView extends AppCompatImageView {

    public final Path clipPath = new Path();
    public final float radius;

    public CornerTopImageView(Context context) {
        this(context, null);
    }

    public CornerTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels; for example, density 3 gives 24 px.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        // The radii come as x/y pairs clockwise from the top-left: top-left, top-right,
        // bottom-right, bottom-left. The four leading values round the top corners and the zeros
        // keep the bottom square.
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself follow the rounded shape.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
