/*
 * Tiles a resource bitmap with a repeating BitmapShader and slides the tiles diagonally.
 * setImageRes decodes the bitmap and builds the shader; startAnim runs an endless linear 0–1
 * animator whose value becomes progress. onDraw shifts the shader by progress times the bitmap
 * size before filling the view, and detaching cancels the animator.
 */
package cn.jalderia.baselibrary.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Fills itself with an image repeated as tiles; startAnim moves the tiles slantwise (down and to
 * the right) without end, one tile every 8 seconds.
 */
public class AutoSlantImageView extends View {

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Matrix shaderMatrix = new Matrix();
    public Bitmap bitmap;
    public ValueAnimator animator;
    public float progress;

    public AutoSlantImageView(Context context) {
        super(context);
    }

    public AutoSlantImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageRes(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // A failed decode leaves no shader, and onDraw then returns early on the null bitmap.
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    public void startAnim() {
        // Cancels any earlier animator so that a second call does not leave two running.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(8000);
        // Each repeat restarts at 0. Under REPEAT tiling a shift of one whole tile looks the same
        // as no shift, so the jump from 1 back to 0 is invisible.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops invalidating a detached view; startAnim must be called again after the view is
        // reattached.
        if (animator != null) animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) return;
        // For example, a 100x60 bitmap at progress 0.25 shifts the tiles 25 px right and 15 px
        // down.
        shaderMatrix.setTranslate(progress * bitmap.getWidth(), progress * bitmap.getHeight());
        // The matrix moves the pattern rather than the rectangle, so the whole view stays filled
        // while the tiles slide.
        paint.getShader().setLocalMatrix(shaderMatrix);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
