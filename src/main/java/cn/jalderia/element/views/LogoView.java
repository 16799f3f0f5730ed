/*
 * Shows a logo either as a vector picture drawn through a fitting matrix or, when a source bitmap
 * is set, as that bitmap cut to the picture's shape. In bitmap mode, updateBitmaps renders the
 * picture at five times the view size into cachedBitmap, and dispatchDraw uses it as a DST_IN mask
 * inside a layer. Tint, alpha, light and saturation matrices are combined by applyFilter into one
 * colour filter. In bitmap mode that filter goes on bitmapPaint; in picture mode it goes on the
 * paint holder, from which the renderer makes a new picture. onLayout must run, and bindRenderer
 * must supply a picture, before anything is drawn.
 */
package cn.jalderia.element.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.jalderia.baselibrary.utils.LogUtils;

import matrix.MatrixHelper;

import render.PaintHolder;
import render.PictureRenderer;

public class LogoView extends AppCompatImageView {
    /**
     * The last three each hold one adjustment and are reset by their setter; colorMatrix is their
     * product, rebuilt in full on every applyFilter call.
     */
    public ColorMatrix colorMatrix, saturationMatrix, lightMatrix, alphaMatrix;
    public final Xfermode maskMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    public final Paint bitmapPaint = new Paint();
    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public final Matrix sourceMatrix = new Matrix();
    public final Matrix pictureMatrix = new Matrix();
    public final Matrix flipMatrix = new Matrix();
    public final Rect viewRect = new Rect();
    public final RectF viewRectF = new RectF();

    /**
     * A value of -1 in all three means no tint; setColor always sets all three together.
     */
    public int red = -1, green = -1, blue = -1;
    public Picture picture;
    public PictureRenderer renderer;
    public PaintHolder paintHolder;
    public boolean flipped = false;
    public Bitmap cachedBitmap;
    public Bitmap sourceBitmap;

    public LogoView(Context context) {
        this(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled, unless it is the one set again, so callers must stop using it.
        if (sourceBitmap != null && sourceBitmap != bitmap && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        sourceBitmap = bitmap;
        updateBitmaps();
    }

    public final void updateBitmaps() {
        // Nothing can be fitted before a picture exists and onLayout has set viewRect; onLayout
        // calls this method again once the size is known.
        if (picture == null || viewRect.width() == 0) return;

        if (sourceBitmap != null) {
            flipMatrix.reset();
            // Mirrors horizontally about the view centre when flipped.
            flipMatrix.postScale(flipped ? -1 : 1, 1, getWidth() / 2f, getHeight() / 2f);
            sourceMatrix.set(MatrixHelper.fitMatrix(viewRectF, sourceBitmap.getWidth(), sourceBitmap.getHeight()));
            // The mask is built again when the size changes or a renderer is bound. Example: a
            // 100x50 view gives viewRect 102x52 and a 510x260 ARGB_8888 mask of 530,400 bytes.
            if (cachedBitmap == null || cachedBitmap.getWidth() != viewRect.width() * 5 || cachedBitmap.getHeight() != viewRect.height() * 5) {
                // Render the picture at 5x size to use as a mask for the bitmap
                cachedBitmap = Bitmap.createBitmap(viewRect.width() * 5, viewRect.height() * 5, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cachedBitmap);
                canvas.setMatrix(MatrixHelper.fitMatrix(new RectF(0, 0, viewRect.width() * 5, viewRect.height() * 5), picture.getWidth(), picture.getHeight()));
                picture.draw(canvas);
            }
        } else {
            // Picture mode folds the flip into the fitting matrix, so flipMatrix is not used
            // there.
            pictureMatrix.set(MatrixHelper.fitMatrixFlipped(viewRectF, picture.getWidth(), picture.getHeight(), flipped));
        }


        postInvalidate();
    }

    public final void initPaints() {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        colorMatrix = new ColorMatrix();
        saturationMatrix = new ColorMatrix();
        lightMatrix = new ColorMatrix();
        alphaMatrix = new ColorMatrix();
        paintHolder = new PaintHolder();
        paintHolder.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    public void applyFilter() {
        colorMatrix.reset();
        if (red != -1 || green != -1 || blue != -1) {
            // With a tint, every pixel becomes the solid colour (red, green, blue), as offsets on
            // the 0-255 scale, while alpha passes through, so only the shape is kept.
            colorMatrix.set(new float[]{
                    0, 0, 0, 0, red,
                    0, 0, 0, 0, green,
                    0, 0, 0, 0, blue,
                    0, 0, 0, 1, 0
            });
        }

        // postConcat applies each later matrix after the earlier ones: tint, then alpha, then
        // light, then saturation. For example, tint (200, 100, 0) followed by light 0.5 gives
        // (300, 150, 0), clamped to (255, 150, 0).
        colorMatrix.postConcat(alphaMatrix);
        colorMatrix.postConcat(lightMatrix);
        colorMatrix.postConcat(saturationMatrix);

        // Bitmap mode only swaps the paint's filter. Picture mode needs a bound renderer, because
        // there the filter takes effect only by rendering a new picture.
        if (sourceBitmap != null) {
            bitmapPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            paintHolder.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            picture = renderer.render(paintHolder);
        }
        postInvalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (sourceBitmap != null) {
            if (cachedBitmap != null) {
                // Inside the layer, DST_IN keeps bitmap pixels only where the mask is opaque. The
                // xfermode is cleared so later draws with maskPaint are not masked. The colour
                // filter of bitmapPaint applies once, when the layer is composited. The flip is
                // undone with the layer.
                int saved = canvas.saveLayer(viewRectF, bitmapPaint, Canvas.ALL_SAVE_FLAG);
                canvas.concat(flipMatrix);

                canvas.drawBitmap(sourceBitmap, sourceMatrix, maskPaint);
                maskPaint.setXfermode(maskMode);
                // The 5x mask is scaled down into viewRect, which reaches one pixel past each
                // edge.
                canvas.drawBitmap(cachedBitmap, null, viewRect, maskPaint);
                maskPaint.setXfermode(null);

                canvas.restoreToCount(saved);
            }
        } else {
            if (picture != null) {
                canvas.save();
                canvas.concat(pictureMatrix);
                // A picture that throws while drawing is logged and skipped, and the canvas is
                // still restored.
                try {
                    picture.draw(canvas);
                } catch (Exception e) {
                    LogUtils.debug("sasas", "LogoView硬件加速失败");
                }
                canvas.restore();
            }
        }
    }

    /**
     * Sets the picture and the bitmap together without recycling any earlier bitmap, unlike
     * setBitmap. Clearing cachedBitmap forces the mask to be rendered again from the new picture.
     */
    public void bindRenderer(PictureRenderer renderer, Bitmap bm) {
        this.renderer = renderer;
        this.sourceBitmap = bm;
        this.picture = renderer.render(paintHolder);
        cachedBitmap = null;
        updateBitmaps();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The bounds grow one pixel past each edge, so fitted content and mask reach slightly
        // beyond the view; for example, a 100x50 view gives (-1, -1, 101, 51).
        viewRect.set(-1, -1, getWidth() + 1, getHeight() + 1);
        viewRectF.set(-1, -1, getWidth() + 1, getHeight() + 1);
        updateBitmaps();
    }

    public void setAlphas(@IntRange(from = 0, to = 255) int alpha) {
        alphaMatrix.reset();
        // Scales only alpha: 255 keeps it, 128 roughly halves it and 0 makes the logo invisible.
        alphaMatrix.setScale(1, 1, 1, alpha / 255f);
        applyFilter();
    }

    public void setColor(int color) {
        // Colour 0, which is fully transparent black, means no tint rather than a black one.
        if (color == 0) {
            red = green = blue = -1;
        } else {
            red = Color.red(color);
            green = Color.green(color);
            blue = Color.blue(color);
        }
        // A new colour clears light, saturation and alpha, so those must be set again afterwards.
        lightMatrix.reset();
        saturationMatrix.reset();
        alphaMatrix.reset();
        applyFilter();
    }

    public void setFlip(boolean flip) {
        this.flipped = flip;
        if (sourceBitmap != null) {
            flipMatrix.reset();
            flipMatrix.postScale(flipped ? -1 : 1, 1, getWidth() / 2f, getHeight() / 2f);
        } else {
            // In picture mode a picture must already exist, from bindRenderer.
            pictureMatrix.set(MatrixHelper.fitMatrixFlipped(viewRectF, picture.getWidth(), picture.getHeight(), flipped));
        }
        postInvalidate();
    }

    public void setLight(float light) {
        lightMatrix.reset();
        // Colour channels are multiplied by light + 1: 0 leaves them unchanged, 0.5 raises them by
        // half and -1 turns them black; alpha is untouched.
        lightMatrix.setScale(light + 1, light + 1, light + 1, 1);
        applyFilter();
    }

    public void setSaturation(float saturation) {
        saturationMatrix.reset();
        // A value of 1 keeps the colours, 0 turns them grey and values above 1 strengthen them.
        saturationMatrix.setSaturation(saturation);
        applyFilter();
    }
}
