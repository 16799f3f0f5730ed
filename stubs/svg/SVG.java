// Replaces the SVG document as WorkSpaceAct names it (AndroidSVG SVG); the same document as s.i_2.
package svg;

import android.content.res.AssetManager;
import android.graphics.Picture;

import java.io.IOException;
import java.io.InputStream;

public class SVG extends s.i_2 {
    SVG(com.caverock.androidsvg.SVG document) {
        super(document);
    }

    public static SVG getFromAsset(AssetManager assets, String name) throws SVGParseException, IOException {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromAsset(assets, name));
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new SVGParseException(e);
        }
    }

    public static SVG getFromInputStream(InputStream in) throws SVGParseException {
        try {
            return new SVG(com.caverock.androidsvg.SVG.getFromInputStream(in));
        } catch (com.caverock.androidsvg.SVGParseException e) {
            throw new SVGParseException(e);
        }
    }

    public Picture getPicture() {
        return J();
    }
}
