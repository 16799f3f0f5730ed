// Replaces the image-loading library's loader under this name: the same loader as imageloader.ImageLoader.
package image;

public class ImageLoadUtils extends imageloader.ImageLoader {
}
