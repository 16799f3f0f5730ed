package cn.jalderia.element.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Draws the drawable's bitmap through a shader with anti-aliasing and dithering, always filling
 * the whole view rectangle.
 */
public class AntiImageView extends AppCompatImageView {
    public BitmapShader shader;
    public Paint paint;
    public Matrix localMatrix;

    public AntiImageView(Context context) {
        this(context, null);
    }

    public AntiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AntiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        localMatrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawables that are not a BitmapDrawable draw nothing, because super.onDraw is never
        // called.
        if (getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bitmap == null) return;
            // The shader is built from the bitmap being drawn, so a new drawable shows at once.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scale to fill the view's height when the bitmap is wider than the view for its
            // height, else its width, and center along the other side, so the view is covered
            float scale;
            // Example: a 200x100 bitmap in a 300x300 view gets scale 3, becomes 600 wide, and
            // shifts by (300 - 600) / 2 = -150.
            if (bitmap.getWidth() * getHeight() > bitmap.getHeight() * getWidth()) {
                scale = (float) getHeight() / bitmap.getHeight();
                localMatrix.setScale(scale, scale);
                localMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) * 0.5f, 0);
            } else {
                scale = (float) getWidth() / bitmap.getWidth();
                localMatrix.setScale(scale, scale);
                localMatrix.postTranslate(0, (getHeight() - bitmap.getHeight() * scale) * 0.5f);
            }
            shader.setLocalMatrix(localMatrix);
            paint.setShader(shader);
            paint.setColorFilter(getColorFilter());
            canvas.drawRect(0f, 0f, getWidth(), getHeight(), paint);
        }
    }
}
