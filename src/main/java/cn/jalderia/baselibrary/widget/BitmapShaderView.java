/*
 * setShaderBitmap stores a colour and builds a repeating shader; onDraw paints the colour, then
 * the tiled bitmap over the whole view.
 */
package cn.jalderia.baselibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/** Fills itself with a colour and, over it, a bitmap repeated as tiles from the top left. */
public class BitmapShaderView extends View {

    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public int backgroundColor;

    public BitmapShaderView(Context context) {
        super(context);
    }

    public BitmapShaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShaderBitmap(Bitmap bitmap, int color) {
        backgroundColor = color;
        // Tiles repeat in both axes, and transparent pixels in the bitmap let the background
        // colour show through.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);
        // Before setShaderBitmap runs there is no shader, so only backgroundColor is drawn; its
        // default 0 is fully transparent.
        if (paint.getShader() != null) canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
