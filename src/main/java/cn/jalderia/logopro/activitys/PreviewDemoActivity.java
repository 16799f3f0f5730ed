/*
 * Shows a bitmap handed over through the launching intent's "thumb" binder extra, after cropping
 * away its fully transparent border. The crop runs on a new background thread, and the result is
 * set on the ImageView from the UI thread.
 */
package cn.jalderia.logopro.activitys;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.integration.BitmapHolder;

import cn.jalderia.logopro.R;

public class PreviewDemoActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_demo);

        ImageView imageView = findViewById(R.id.image_view);
        Bundle extras = getIntent().getExtras();
        // The extras must contain a BitmapHolder binder under "thumb"; the bitmap is read from it
        // on the worker thread.
        BitmapHolder holder = (BitmapHolder) extras.getBinder("thumb");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = cropTransparentBorders(holder.getBitmap());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    /**
     * Finds the first and last rows and columns that contain any pixel not equal to
     * Color.TRANSPARENT (0), then copies that rectangle into a new ARGB_8888 bitmap. A pixel with
     * zero alpha but non-zero colour bits therefore counts as content. Example: a 10×10 image with
     * content in rows 3–5 and columns 2–7 gives top 3, bottom 6, left 2, right 8, and a 6×3
     * result.
     */
    public Bitmap cropTransparentBorders(Bitmap originalBitmap) {

        int height = originalBitmap.getHeight();
        int width = originalBitmap.getWidth();

        int[] pixels = new int[width * height];
        originalBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 寻找上边界和下边界
        int topBound = 0;
        // Bounds are exclusive on the bottom and right. If every pixel is transparent, the
        // defaults stay, and the whole image is copied.
        int bottomBound = height;
        for (int y = 0; y < height; y++) {
            boolean rowTransparent = true;
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != Color.TRANSPARENT) {
                    rowTransparent = false;
                    break;
                }
            }
            if (!rowTransparent) {
                topBound = y;
                break;
            }
        }

        for (int y = height - 1; y >= 0; y--) {
            boolean rowTransparent = true;
            for (int x = 0; x < width; x++) {
                if (pixels[y * width + x] != Color.TRANSPARENT) {
                    rowTransparent = false;
                    break;
                }
            }
            if (!rowTransparent) {
                bottomBound = y + 1;
                break;
            }
        }

        // 检查左边界和右边界
        int leftBound = 0;
        int rightBound = width;

        for (int x = 0; x < width; x++) {
            boolean colTransparent = true;
            for (int y = 0; y < height; y++) {
                if (pixels[y * width + x] != Color.TRANSPARENT) {
                    colTransparent = false;
                    break;
                }
            }
            if (!colTransparent) {
                leftBound = x;
                break;
            }
        }

        for (int x = width - 1; x >= 0; x--) {
            boolean colTransparent = true;
            for (int y = 0; y < height; y++) {
                if (pixels[y * width + x] != Color.TRANSPARENT) {
                    colTransparent = false;
                    break;
                }
            }
            if (!colTransparent) {
                rightBound = x + 1;
                break;
            }
        }

        // 裁剪图像
        int newWidth = rightBound - leftBound;
        int newHeight = bottomBound - topBound;
        int[] croppedPixels = new int[newWidth * newHeight];
        // A stride of newWidth packs the cropped rows next to each other in croppedPixels.
        originalBitmap.getPixels(croppedPixels, 0, newWidth, leftBound, topBound, newWidth, newHeight);
        // The source is recycled after its pixels are copied, so the bitmap held by the caller can
        // no longer be drawn.
        originalBitmap.recycle();
        return Bitmap.createBitmap(croppedPixels, newWidth, newHeight, Bitmap.Config.ARGB_8888);

    }

}
