// Replaces an obfuscated name of the image loader (b = getInstance, e = loadImage): the same loader as
// imageloader.ImageLoader.
package y;

import android.content.Context;
import android.widget.ImageView;

public class c_2 extends imageloader.ImageLoader {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 b() {
        return INSTANCE;
    }

    public void e(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }
}
