// Replaces an obfuscated name of the image loader's caches (i = get): d clears the memory cache, c the disk
// cache (off the main thread, as Glide requires), b the bitmap pool; hands on to Glide.
package y;

import android.content.Context;

import com.bumptech.glide.Glide;

public class b_2 {
    private final Glide glide;

    private b_2(Context context) {
        glide = Glide.get(context);
    }

    public static b_2 i(Context context) {
        return new b_2(context);
    }

    public void b() {
        glide.getBitmapPool().clearMemory();
    }

    public void c() {
        new Thread(glide::clearDiskCache).start();
    }

    public void d() {
        glide.clearMemory();
    }
}
