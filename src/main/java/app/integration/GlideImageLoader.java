/*
 * Loads an image URL into an ImageView as a bitmap through Glide, acting as the banner's image
 * loader and skipping the load for a null context or a destroyed activity.
 */
package app.integration;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import cn.jalderia.logopro.R;
import cn.jalderia.logopro.view.BannerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements BannerLayout.ImageLoader {
    @Override
    public void displayImage(Context context, String url, ImageView imageView) {
        if (context == null) {
            return;
        }
        // Any context other than an Activity always loads; an activity loads only while it is not
        // destroyed, and the background color fills in while loading and on error.
        if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
            Glide.with(context).asBitmap().load(url).apply(new RequestOptions().placeholder(R.color.backgroundColor).error(R.color.backgroundColor)).into(imageView);
        }
    }
}
