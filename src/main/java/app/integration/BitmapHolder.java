/*
 * Wraps a Bitmap in a Binder object, whose public field and getter both expose the same reference.
 */
package app.integration;

import android.graphics.Bitmap;
import android.os.Binder;

public class BitmapHolder extends Binder {
    public Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }
}
