/*
 * Converts a content Uri either to a file path, through BitmapUtils, or to a full-size Bitmap read
 * from the content resolver.
 */
package cn.jalderia.baselibrary.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import app.image.BitmapUtils;

/**
 * Uri 与图片
 */
public class ImageUtils {

    public static String getPathFromUri(Context context, Uri uri) {
        return BitmapUtils.getFilePathFromUri(context, uri);
    }

    public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
        // try-with-resources closes the stream. Any IOException, including a missing Uri or a
        // failure on close, is printed and yields null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
