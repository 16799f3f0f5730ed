// Replaces an obfuscated name of the image loader (display = loadImage): the same loader as imageloader.ImageLoader.
package y;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader extends imageloader.ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(Context context, ImageView view, String url) {
        loadImage(context, view, url);
    }

    public void displayResource(Context context, ImageView view, int resId) {
        loadResource(context, view, resId);
    }
}
