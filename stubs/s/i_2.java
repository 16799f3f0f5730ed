// Replaces the obfuscated SVG document (AndroidSVG SVG): t/u load it from assets or a stream, J/M render
// it to a Picture, n/i give its width and height.
package s;

import android.content.res.AssetManager;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class i_2 extends render.PictureRenderer {
    protected i_2(SVG document) {
        super(document);
    }

    public static i_2 t(AssetManager assets, String name) throws l_2, IOException {
        try {
            return new i_2(SVG.getFromAsset(assets, name));
        } catch (SVGParseException e) {
            throw new l_2(e);
        }
    }

    public static i_2 u(InputStream in) throws l_2 {
        try {
            return new i_2(SVG.getFromInputStream(in));
        } catch (SVGParseException e) {
            throw new l_2(e);
        }
    }

    public Picture J() {
        return document.renderToPicture();
    }

    public Picture M(h_2 options) {
        return render(options);
    }

    // Without a width or height of its own, the document's viewBox gives the size.
    public float n() {
        RectF box = document.getDocumentViewBox();
        return document.getDocumentWidth() >= 0 || box == null ? document.getDocumentWidth() : box.width();
    }

    public float i() {
        RectF box = document.getDocumentViewBox();
        return document.getDocumentHeight() >= 0 || box == null ? document.getDocumentHeight() : box.height();
    }
}
