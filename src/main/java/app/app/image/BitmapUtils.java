/*
 * Static helpers for an image editor: touch geometry (distance, angle, rotating a point), copying
 * a MotionEvent by reflection, resolving a Uri to a file path, and exporting bitmaps and views as
 * PNG, JPEG or PDF. The PNG and PDF exports check the write-storage permission first; if it is
 * missing they start a request and return null or an empty string, so the user must redo the
 * action. On Android Q and later saveBitmapPng writes through MediaStore and reads the path back
 * with getFilePathFromUri; before Q it writes into a "LogoPro" folder under the storage root and
 * broadcasts a media scan.
 */
package app.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.DimenRes;

import cn.jalderia.baselibrary.utils.LogUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.ToastUtils;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.CloseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BitmapUtils {

    public static final String LOG_TAG = "JEY:EU";

    /**
     * mkdir creates only the last folder level, so it fails if the parent is missing; neither
     * mkdir nor delete is checked. An existing file of the same name is removed, so the caller
     * always starts from an empty path.
     */
    public static File prepareFile(String path, String newName) {
        File folder = new File(path);
        if (!folder.exists()) {
            folder.mkdir();
        }
        File file = new File(path, newName);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    // 计算两点间距离
    public static float distance(float startX, float startY, float endX, float endY) {
        // Euclidean length, computed in double; for example (0,0) to (3,4) gives 5.
        double dx = startX - endX;
        double dy = startY - endY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // 计算两点之间的角度
    public static float angle(float startX, float startY, float endX, float endY) {
        // Measures the direction from the end point to the start point, in degrees from -180 to
        // 180; start (0,1) and end (0,0) give 90.
        double dx = startX - endX;
        double dy = startY - endY;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * 复制MotionEvent
     */
    public static MotionEvent copyMotionEvent(MotionEvent motionEvent) {
        // Calls MotionEvent's public copy method by reflection; if the call throws, the exception
        // is printed and null is returned.
        Method copyMethod = null;
        try {
            copyMethod = MotionEvent.class.getMethod("copy");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        MotionEvent motionEventCopy = null;
        try {
            motionEventCopy = (MotionEvent) copyMethod.invoke(motionEvent);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return motionEventCopy;
    }


    /**
     * @description 获取 dimen 的像素值
     */
    public static int dimenToPixel(@DimenRes int id, Context context) {
        // Converts the dimension resource to pixels for the current display and truncates it to an
        // int.
        Resources r = context.getResources();
        return r.getDimensionPixelOffset(id);
    }

    /**
     * 通过Uri获取图片真实路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A null uri gives null. A uri with no scheme or a file scheme uses its path part
        // directly. A content uri reads the DATA column of the first row. Any other scheme, an
        // empty cursor or a missing column gives null.
        if (null == uri) {
            return null;
        }
        String scheme = uri.getScheme();
        String path = null;
        if (scheme == null) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return path;
    }

    /**
     * 申请储存权限
     */
    @SuppressLint("WrongConstant")
    public static void requestStoragePermission(final Context context) {
        // The outcome is only reported by a toast; when permission is granted, the toast asks the
        // user to repeat the last action because nothing is retried.
        PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                ToastUtils.show(context, "感谢您授予权限,请重复上一次操作");
            }

            @Override
            public void onDenied() {
                ToastUtils.show(context, "您拒绝了权限.需要在设置中打开权限使用该功能.");
            }
        }).request();
    }

    /**
     * 根据旋转中心，针对当前的点击位置，旋转x,y的结果
     */
    public static PointF rotatePoint(float centerX, float centerY, float x, float y, float frameAngle) {
        PointF pointF = new PointF();
        // (x, y) is turned by -frameAngle degrees around (centerX, centerY). For example centre
        // (0,0), point (1,0) and 90 give (0,-1).
        float rotateX = (float) (centerX + (x - centerX) * Math.cos(frameAngle * Math.PI / 180) + (y - centerY) * Math.sin(frameAngle * Math.PI / 180));
        // Equal to centerY - (x - centerX) * sin + (y - centerY) * cos, the second row of the same
        // rotation.
        float rotateY = (float) (centerY + (centerX - x) * Math.sin(frameAngle * Math.PI / 180) - (centerY - y) * Math.cos(frameAngle * Math.PI / 180));
        pointF.set(rotateX, rotateY);
        return pointF;
    }


    /**
     * 保存Bitmap为PNG
     */
    public static String saveBitmapPng(Context context, Bitmap bitmap, String bitName) {


        // The permission check comes first, so a missing permission returns null even for a null
        // bitmap. A null result can mean no permission, no bitmap, unmounted storage or a failed
        // write.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission(context);
            return null;
        }


        if (bitmap == null) {
            return null;
        }
        //判断sd卡是否存在
        boolean SDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!SDCardExist) {
            return null;
        }


        // From Q on, the export goes through MediaStore instead of a direct file path.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveBitmapViaMediaStore(context, bitmap, bitName);
        } else {
            // mkdirs also creates missing parent folders; the PDF export uses the same folder.
            File folder = new File(LogoFileUtils.getStorageRoot(context), "LogoPro");
            if (!folder.exists() && !folder.mkdirs()) {
                LogUtils.debug(LOG_TAG, "导出失败");
                return null;
            }
            // FileOutputStream truncates any existing file of this name, so a repeated export
            // overwrites it.
            File file = new File(folder, bitName);
            try {
                FileOutputStream fos = new FileOutputStream(file);
                // A recycled bitmap cannot be compressed, so it is skipped; the file is still
                // created.
                if (!bitmap.isRecycled()) {
                    // PNG is lossless, so compress ignores the quality value 100.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
                fos.flush();
                fos.close();
                LogUtils.debug(LOG_TAG, "LOGO已导出到相册~");
            } catch (IOException e) {
                LogUtils.debug(LOG_TAG, "导出失败");
                e.printStackTrace();
                return null;
            }
            // 通知系统刷新图库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            return file.getAbsolutePath();
        }
    }

    /**
     * 保存Bitmap为JPEG
     */
    public static boolean saveBitmapJpeg(Bitmap src, String fileName, String path) {
        // prepareFile deletes any old file first; quality 50 trades size for detail. Any
        // exception, including one from a null src, returns false, and try-with-resources closes
        // the stream.
        File file = BitmapUtils.prepareFile(path, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * Inserts an image row with the name as display name and description and a PNG MIME type, then
     * writes into it. The returned path comes from the row's DATA column and may be null. If
     * insert returns null, nothing is written and getFilePathFromUri(null) returns null.
     */
    public static String saveBitmapViaMediaStore(Context context, Bitmap bitmap, String bitName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, bitName);
        values.put(MediaStore.Images.Media.DESCRIPTION, bitName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream out = null;
        try {
            if (uri != null) {
                out = context.getContentResolver().openOutputStream(uri);
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after both success and failure, so the stream is closed before the path is
            // read.
            CloseUtils.closeIO(out);
        }
        return getFilePathFromUri(context, uri);
    }


    /**
     * 将View导出为pdf
     */
    public static String exportViewToPdf(Context context, View view, String fileName) {

        // An empty string, not null, signals failure here.
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission(context);
            return "";
        }
        // 创建新的PDF Document
        PdfDocument pdfDocument = new PdfDocument();

        // 指定一页
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(view.getMeasuredWidth(), view.getMeasuredHeight(), 1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();

        // 将view画到PDF上
        view.draw(canvas);

        // 结束这一页
        pdfDocument.finishPage(page);

        // 导出pdf文件
        File folder;
        try {
            folder = new File(LogoFileUtils.getStorageRoot(context), "LogoPro");
            if (!folder.exists() && !folder.mkdirs()) {
                Log.e(LOG_TAG, "导出失败");
                return "";
            }
            File file = new File(folder, fileName);
            // The inner try-with-resources closes the file before its path is returned.
            try (FileOutputStream out = new FileOutputStream(file)) {
                pdfDocument.writeTo(out);
            }
            return file.getPath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the document on every path past this point, including the early return and
            // success.
            pdfDocument.close();
        }
        // Reached only after an IOException.
        return "";
    }
}
