/*
 * Receives a bitmap to preview and two flags saying whether undo and redo are available.
 */
package matting;

import android.graphics.Bitmap;

public interface OnMattingListener {

    void openPreview(Bitmap bitmap);

    void updateUndoRedoColors(boolean isUndoOk, boolean isRedoOk);
}
