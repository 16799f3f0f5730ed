/*
 * Mutable holder for one slot: its index, bounding Rect and the Drawable placed in it. The fields
 * are public and can also be changed through the setters.
 */
package app.image;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 定义槽位类
 */
public class ImageSlot {

    public int index;        //index为当前槽的下标
    public Rect bounds;      //Rect即为边界
    public Drawable drawable;//已经上传的图片

    public ImageSlot(Rect bounds, Drawable drawable, int index) {
        this.bounds = bounds;
        this.drawable = drawable;
        this.index = index;
    }

    /**
     * Leaves drawable null and index 0, for the caller to set later.
     */
    public ImageSlot(Rect bounds) {
        this.bounds = bounds;
    }

    public int getIndex() {
        return this.index;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
