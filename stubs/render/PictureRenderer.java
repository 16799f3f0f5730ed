// Replaces the vector renderer LogoView draws from: an SVG document (AndroidSVG) rendered to a Picture,
// recoloured by the PaintHolder's colour filter.
package render;

import android.graphics.Canvas;
import android.graphics.Picture;

import com.caverock.androidsvg.SVG;

public class PictureRenderer {
    protected final SVG document;

    protected PictureRenderer(SVG document) {
        this.document = document;
    }

    public Picture render(PaintHolder holder) {
        Picture vector = document.renderToPicture();
        if (holder == null || holder.paint.getColorFilter() == null) {
            return vector;
        }
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(vector.getWidth(), vector.getHeight());
        canvas.saveLayer(null, holder.paint);
        canvas.drawPicture(vector);
        canvas.restore();
        picture.endRecording();
        return picture;
    }
}
