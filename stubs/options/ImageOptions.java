// Replaces the image-loading library's request options under this name: Glide's RequestOptions.
package options;

import com.bumptech.glide.request.RequestOptions;

public class ImageOptions extends RequestOptions {
}
