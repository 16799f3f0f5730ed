// Replaces the matrix helper LogoView places its picture, texture and mask with.
package matrix;

import android.graphics.Matrix;
import android.graphics.RectF;

public class MatrixHelper {
    // Scales a width x height source to cover the rect, keeping its aspect, centred.
    public static Matrix fitMatrix(RectF rect, int width, int height) {
        Matrix matrix = new Matrix();
        if (width <= 0 || height <= 0) {
            return matrix;
        }
        float scale = Math.max(rect.width() / width, rect.height() / height);
        matrix.setScale(scale, scale);
        matrix.postTranslate(rect.centerX() - width * scale / 2f, rect.centerY() - height * scale / 2f);
        return matrix;
    }

    public static Matrix fitMatrixFlipped(RectF rect, int width, int height, boolean flipped) {
        Matrix matrix = fitMatrix(rect, width, height);
        if (flipped) {
            matrix.postScale(-1, 1, rect.centerX(), rect.centerY());
        }
        return matrix;
    }
}
