// Replaces the render options LogoView hands to render.PictureRenderer: the paint whose colour filter
// recolours the rendered picture.
package render;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class PaintHolder {
    final Paint paint = new Paint();

    public void setColorFilter(ColorMatrixColorFilter filter) {
        paint.setColorFilter(filter);
    }
}
