/*
 * Carries an int type together with either a Bitmap or a mask Path. Each constructor sets the type
 * and one of the two objects, and leaves the other null until its setter is called.
 */
package cn.jalderia.logopro.bean;

import android.graphics.Bitmap;
import android.graphics.Path;

import java.io.Serializable;

public class IOBitmapBean implements Serializable {

    /**
     * 编辑区切图或编辑区创建mask
     */
    private int type;

    /**
     * Only the Bitmap constructor or setBitmap fills this field; it is null after the Path
     * constructor.
     */
    private Bitmap bitmap;

    /**
     * Only the Path constructor or setMaskPath fills this field; it is null after the Bitmap
     * constructor.
     */
    private Path maskPath;

    public IOBitmapBean(int type, Bitmap bitmap) {
        this.type = type;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getMaskPath() {
        return maskPath;
    }

    public int getType() {
        return type;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setMaskPath(Path maskPath) {
        this.maskPath = maskPath;
    }

    public void setType(int type) {
        this.type = type;
    }

    public IOBitmapBean(int type, Path maskPath) {
        this.type = type;
        this.maskPath = maskPath;
    }
}
