// Replaces the vector renderer LogoView draws from: an SVG document (AndroidSVG) rendered to a Picture,
// recoloured by the PaintHolder's colour filter, and the document's size for LogoElement.
package render;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;

public class PictureRenderer {
    protected final SVG document;

    public PictureRenderer(SVG document) {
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

    // Without a width or height of its own, the document's viewBox gives the size.
    public float getWidth() {
        RectF box = document.getDocumentViewBox();
        return document.getDocumentWidth() >= 0 || box == null ? document.getDocumentWidth() : box.width();
    }

    public float getHeight() {
        RectF box = document.getDocumentViewBox();
        return document.getDocumentHeight() >= 0 || box == null ? document.getDocumentHeight() : box.height();
    }
}
