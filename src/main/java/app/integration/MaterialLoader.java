/*
 * Loads a logo template for editing. It gets storage permission, downloads and unzips the template
 * archive when its folder is missing, parses config.json, then downloads missing fonts and
 * textures before passing the parsed config to the MaterialCallback. Control runs prepareMaterial
 * or loadWithStoragePermission, then loadMaterial, loadConfig, loadFonts and loadTextures, and
 * each stage starts from the download callbacks of the stage before it while one loading dialog
 * changes its text. The Activity sits in a static weak reference that attach sets. Further helpers
 * match materials by id, scale template views to the screen and share a file through a chooser.
 */
package app.integration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import permission.PermissionCallback;
import permission.PermissionRequest;
import permission.Permissions;

import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.ToastUtils;
import cn.jalderia.logopro.bean.MainBean;

import com.blankj.utilcode.util.ScreenUtils;

import http.HttpClient;
import callback.FileCallback;
import listener.MaterialCallback;
import listener.ViewCallback;
import model.Progress;
import model.Response;
import request.Request;
import json.JsonHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 开启模板相关辅助类
 */
public class MaterialLoader {
    /**
     * Static, so the latest attach call replaces the Activity for every instance. Most methods
     * call get() on it directly, so attach must first be called with a live Activity.
     */
    public static WeakReference<FragmentActivity> activity; // 弱引用持有Activity,避免泄漏


    /**
     * Each call returns a fresh loader, so download counters are not shared between loaders, but
     * the Activity reference is.
     */
    public static MaterialLoader attach(FragmentActivity act) {
        activity = new WeakReference<>(act);
        return new MaterialLoader();
    }

    public void checkActivity() {
        if (activity != null) {
            Activity a = activity.get();
        }
    }


    /**
     * 判断列表中是否有相同id的素材
     */
    public static boolean containsMaterial(List<MainBean.DataBean.MaterialsBean> list, MainBean.DataBean.MaterialsBean mb) {
        boolean res = false;
        for (MainBean.DataBean.MaterialsBean s : list) {
            if (s.getId().equals(mb.getId())) {
                res = true;
            }
        }
        return res;
    }


    /**
     * There is no break, so the last match wins: for ids [a, b, a] a search for a returns 2. An
     * empty list or no match gives -1.
     */
    public static int indexOfMaterial(List<MainBean.DataBean.MaterialsBean> list, MainBean.DataBean.MaterialsBean mb) {
        int res = -1;
        for (int i = 0; i < list.size(); i++) {
            MainBean.DataBean.MaterialsBean s = list.get(i);
            if (s.getId().equals(mb.getId())) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Only the last element with a matching id is removed, and earlier duplicates stay. The list
     * is changed in place and the same reference is returned.
     */
    public static List<MainBean.DataBean.MaterialsBean> removeMaterial(List<MainBean.DataBean.MaterialsBean> list, MainBean.DataBean.MaterialsBean mb) {
        MainBean.DataBean.MaterialsBean removeBean = null;
        // 删除
        for (MainBean.DataBean.MaterialsBean s : list) {
            if (s.getId().equals(mb.getId())) {
                removeBean = s;
            }
        }
        if (removeBean != null) {
            list.remove(removeBean);
        }
        return list;
    }


    /**
     * Reads config.json from zipDirPath and collects the views whose assets are missing locally.
     * Type 0 views need their font file, and type 1 views need their texture. If parsing yields
     * null, both lists stay empty and the callback still gets onLoaded with null.
     */
    public void loadConfig(String zipDirPath, MainBean.DataBean.MaterialsBean material, MaterialCallback callback) {
        // Returns without any callback when the Activity is gone.
        if (activity.get() == null) return;

        String config = LogoFileUtils.readTextFile(activity.get(), zipDirPath + "/config.json", false);
        ConfigBean configBean = null;
        try {
            configBean = new JsonHelper().fromJson(config, ConfigBean.class);
        } catch (Exception e) {
            // On a parse error the chain stops here: a toast, the dialog dismissed, and onFailed.
            ToastUtils.show(activity.get(), "数据异常,请稍后再试");
            LoadingDialogManager.getInstance().dismiss();
            callback.onFailed();
            return;
        }
        List<ConfigBean.ViewsBean> fontViews = new ArrayList<>();
        List<ConfigBean.ViewsBean> textureViews = new ArrayList<>();
        if (configBean != null) {
            // Records the unzipped folder on the config so later steps can find the template's
            // files relative to it.
            configBean.setFileLocalPath(zipDirPath);

            // Local configs skip the check, so nothing is downloaded for them.
            if (!configBean.isLocal()) {
                for (ConfigBean.ViewsBean bean : configBean.getViews()) {
                    if (bean.getType() == 0) {
                        if (!LogoFileUtils.isFontExists(activity.get(), bean.getText_font())) {
                            fontViews.add(bean);
                        }
                    } else if (bean.getType() == 1) {
                        // Texture views with an empty URL are never downloaded.
                        if (!TextUtils.isEmpty(bean.getTexture_url())
                                && !LogoFileUtils.isTextureExists(activity.get(), bean.getTexture_url())) {
                            textureViews.add(bean);
                        }
                    }
                }
            }
        }
        loadFonts(configBean, fontViews, textureViews, callback);
    }

    // 定义变量
    public int loadedCount = 0;
    /**
     * Together with loadedCount, which is shared by both stages and reset at the start of each,
     * these lists count finished downloads. The callback that brings failed plus loaded up to the
     * list size starts the next stage.
     */
    public final List<ConfigBean.ViewsBean> failedFontViews = new ArrayList<>();
    public final List<ConfigBean.ViewsBean> failedTextureViews = new ArrayList<>();

    /**
     * Starts every font download at once, without waiting for one to finish first. Example: with 3
     * fonts where 2 succeed and 1 fails, the third callback to arrive sees 1 + 2 == 3 and calls
     * loadTextures once. An empty list goes straight to textures.
     */
    public final void loadFonts(ConfigBean config, List<ConfigBean.ViewsBean> fontViews, List<ConfigBean.ViewsBean> textureViews, MaterialCallback callback) {
        if (!fontViews.isEmpty()) {
            LoadingDialogManager.getInstance().showWithCancelable(activity.get(), "文字加载中", false);
            // Clearing and resetting before the downloads start keeps counts from an earlier run
            // out of the completion check.
            failedFontViews.clear();
            loadedCount = 0;
            for (ConfigBean.ViewsBean bean : fontViews) {
                downloadFont(bean, new ViewCallback() {
                    @Override
                    public void onSuccess() {
                        loadedCount++;
                        if (failedFontViews.size() + loadedCount == fontViews.size()) {
                            loadTextures(config, textureViews, callback);
                        }
                    }

                    @Override
                    public void onFailure(ConfigBean.ViewsBean bean) {
                        failedFontViews.add(bean);
                        if (failedFontViews.size() + loadedCount == fontViews.size()) {
                            // The failure count is shown only when the completing callback is a
                            // failure, and loading goes on to textures anyway.
                            ToastUtils.show(activity.get(), failedFontViews.size() + "个文字下载失败");
                            loadTextures(config, textureViews, callback);
                        }
                    }
                });
            }
        } else {
            loadTextures(config, textureViews, callback);
        }
    }

    /**
     * Works the same way as loadFonts, but the last finished download dismisses the dialog and
     * hands the config to onLoaded. Failed textures do not stop the template from opening.
     */
    public final void loadTextures(ConfigBean config, List<ConfigBean.ViewsBean> textureViews, MaterialCallback callback) {
        if (!textureViews.isEmpty()) {
            LoadingDialogManager.getInstance().showWithCancelable(activity.get(), "纹理加载中", false);
            failedTextureViews.clear();
            loadedCount = 0;
            for (ConfigBean.ViewsBean bean : textureViews) {
                downloadTexture(bean, new ViewCallback() {
                    @Override
                    public void onSuccess() {
                        loadedCount++;
                        if (failedTextureViews.size() + loadedCount == textureViews.size()) {
                            LoadingDialogManager.getInstance().dismiss();
                            callback.onLoaded(config);
                        }
                    }

                    @Override
                    public void onFailure(ConfigBean.ViewsBean bean) {
                        failedTextureViews.add(bean);
                        if (failedTextureViews.size() + loadedCount == textureViews.size()) {
                            ToastUtils.show(activity.get(), failedTextureViews.size() + "个纹理下载失败");
                            LoadingDialogManager.getInstance().dismiss();
                            callback.onLoaded(config);
                        }
                    }
                });
            }
        } else {
            // When nothing needs downloading, loading finishes at once.
            LoadingDialogManager.getInstance().dismiss();
            callback.onLoaded(config);
        }
    }

    /**
     * Downloads one font by attachment_id into the fonts folder under the name in text_font. Every
     * outcome reaches the ViewCallback, so the counting in loadFonts always completes.
     */
    public final void downloadFont(ConfigBean.ViewsBean view, ViewCallback callback) {
        // Rejects font names that resolve outside the fonts folder, such as ones that climb out
        // with "..". The rejection counts as a failure rather than being skipped.
        if (!isInsideDir(LogoFileUtils.getFontsDir(activity.get()), view.getText_font())) {
            callback.onFailure(view);
            return;
        }
        HttpClient.post("https://logo.example/v1/attachment/download")
                .tag(this)
                .params("attachment_id", view.getAttachment_id())
                .execute(new FileCallback(LogoFileUtils.getFontsDir(activity.get()), view.getText_font()) {

                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onFailure(view);
                        // Removes whatever was written for this font after a failed download, so a
                        // later isFontExists check will not treat it as present.
                        LogoFileUtils.deleteFilePath(LogoFileUtils.getFontsDir(activity.get()) + view.getText_font());
                    }

                });
    }

    /**
     * 开启下载调用该方法
     */
    public final void loadMaterial(MainBean.DataBean.MaterialsBean material, String zipDirPath, MaterialCallback callback) {
        File logoDir = null;
        try {
            // new File(String) throws NullPointerException for a null path. That case is caught,
            // leaves logoDir null and leads to the download branch.
            logoDir = new File(zipDirPath);
        } catch (Exception e) {
            logoDir = null;
            Log.e("DOWNLOAD_ZIP", "文件不存在,开始下载");
        }
        if (logoDir != null && logoDir.exists()) {
            loadConfig(zipDirPath, material, callback);
        } else {
            // A missing zip URL ends the call silently, with no dialog and no callback.
            if (material.getZip_url() == null) return;
            LoadingDialogManager.getInstance().showWithCancelable(activity.get(), "模板加载中", false);
            HttpClient.post(material.getZip_url())
                    .tag(this)
                    .execute(new FileCallback(LogoFileUtils.getLocalLogoZipsDir(activity.get()), material.getZip_name()) {

                        @Override
                        public void onStart(Request<File, ? extends Request> request) {
                            super.onStart(request);
                        }

                        @Override
                        public void downloadProgress(Progress progress) {
                            super.downloadProgress(progress);
                            long currentSize = progress.currentSize;
                            long totalSize = progress.totalSize;
                            // 总大小未知时不算百分比，保留原提示
                            if (totalSize <= 0) return;
                            // The float cast avoids integer division: 512 of 2048 bytes gives 25,
                            // whereas long division would give 0 until the download was complete.
                            int percent = (int) ((float) currentSize / totalSize * 100);
                            // Calling showWithCancelable again updates the dialog's text with the
                            // new percentage.
                            LoadingDialogManager.getInstance().showWithCancelable(activity.get(), "已加载" + percent + "%", false);
                        }

                        @Override
                        public void onSuccess(Response<File> response) {
                            // Every occurrence of LocalLogoZips in the downloaded file's path is
                            // replaced with Logos to form the unzip target. For example,
                            // .../LocalLogoZips/a.zip becomes .../Logos/a.zip. The dialog stays up
                            // until loadTextures dismisses it.
                            LogoFileUtils.unzip(response.body().getAbsolutePath(), response.body().getAbsolutePath().replace("LocalLogoZips", "Logos"));
                            loadConfig(response.body().getAbsolutePath().replace("LocalLogoZips", "Logos"), material, callback);
                        }

                        @Override
                        public void onError(Response<File> response) {
                            super.onError(response);
                            // On a download error the chain ends: onFailed, the exception message
                            // as a toast, and the dialog dismissed.
                            callback.onFailed();
                            ToastUtils.show(activity.get(), response.getException().getMessage());
                            LoadingDialogManager.getInstance().dismiss();
                        }

                    });
        }
    }

    /**
     * Canonicalizes both paths and requires the target to sit strictly below base plus a
     * separator. With base /data/fonts, "a.ttf" passes, while "../a.ttf" (which becomes
     * /data/a.ttf) and "." (the base itself) fail. An empty name returns true without checking,
     * and an IOException returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (TextUtils.isEmpty(name)) return true;
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks and names the saved file by attachment_id, not by texture_url: the file is stored as
     * the id plus ".png" in the texture folder. A failed download deletes that same path.
     */
    public final void downloadTexture(ConfigBean.ViewsBean view, ViewCallback callback) {
        if (!isInsideDir(LogoFileUtils.getTextureDir(activity.get()), view.getAttachment_id())) {
            callback.onFailure(view);
            return;
        }
        HttpClient.post("https://logo.example/v1/attachment/download")
                .tag(this)
                .params("attachment_id", view.getAttachment_id())
                .execute(new FileCallback(LogoFileUtils.getTextureDir(activity.get()), view.getAttachment_id() + ".png") {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        callback.onFailure(view);
                        LogoFileUtils.deleteFilePath(LogoFileUtils.getTextureDir(activity.get()) + view.getAttachment_id() + ".png");
                    }

                });
    }

    /**
     * 测量文本高度
     */
    public final float measureTextHeight(ConfigBean.ViewsBean item) {
        TextPaint textPaint = new TextPaint();

        try {
            Typeface tf = LogoFileUtils.loadTypeface(activity.get(), item.getText_font());
            textPaint.setTypeface(tf);
        } catch (Exception e) {
            textPaint.setTypeface(Typeface.DEFAULT);
        }
        textPaint.setTextSize(item.getText_size());
        StaticLayout staticLayout = new StaticLayout("F", textPaint, (int) item.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        return staticLayout.getHeight();
    }


    /**
     * 处理下载逻辑，包括权限检查
     */
    public void prepareMaterial(MainBean.DataBean.MaterialsBean material, MaterialCallback callback) {
        String storagePath = "";
        if (TextUtils.isEmpty(material.getImg())) {
            storagePath = LogoFileUtils.getMyLogosDir(activity.get()) + material.getZip_name();
        } else {
            storagePath = LogoFileUtils.getLogosDir(activity.get()) + material.getZip_name();
        }

        if (!PermissionRequest.isGranted(activity.get(), Permissions.StoragePermissions.ALL)) {
            // An anonymous class can capture only effectively final locals, and storagePath is
            // assigned twice, so a final copy is captured instead.
            String finalStoragePath = storagePath;
            PermissionRequest.with(activity.get())
                    .permission(Permissions.StoragePermissions.ALL)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant does nothing, with no toast and no callback.
                            if (!all) {
                                return;
                            }
                            loadMaterial(material, finalStoragePath, callback);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.show(activity.get(), "请先获取存储权限");
                            PermissionRequest.openSettings(activity.get(), Permissions.StoragePermissions.ALL);
                        }
                    });
        } else {
            loadMaterial(material, storagePath, callback);
        }
    }

    /**
     * Same permission flow as prepareMaterial, but the path is always the temporary logo folder.
     */
    public void loadWithStoragePermission(MainBean.DataBean.MaterialsBean material, MaterialCallback callback) {
        String storagePath = LogoFileUtils.getTempLogoDir(activity.get());

        // 开始加载
        if (!PermissionRequest.isGranted(activity.get(), Permissions.StoragePermissions.ALL)) {
            PermissionRequest.with(activity.get())
                    .permission(Permissions.StoragePermissions.ALL)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                return;
                            }
                            loadMaterial(material, storagePath, callback);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            ToastUtils.show(activity.get(), "请先获取存储权限");
                            PermissionRequest.openSettings(activity.get(), Permissions.StoragePermissions.ALL);
                        }
                    });
        } else {
            loadMaterial(material, storagePath, callback);
        }
    }


    /**
     * 大小重置
     */
    public void layoutViews(float originalViewWidth, float originalViewHeight, MainBean.DataBean.MaterialsBean dataBean, ConfigBean configBean) {
        float actualWidth = dataBean.getWidth() * originalViewHeight / dataBean.getHeight();
        float actualHeight = originalViewHeight;
        float offsetY = 0;
        if (actualWidth > ScreenUtils.getScreenWidth()) {
            // 宽度超出屏幕时按屏幕宽度重新计算高度
            actualWidth = ScreenUtils.getScreenWidth();
            actualHeight = dataBean.getHeight() * actualWidth / dataBean.getWidth();
            offsetY = (originalViewHeight - actualHeight) / 2;
        }
        float offsetX = (originalViewWidth - actualWidth) / 2;

        // The config keeps the full view size, while the child views are placed inside the
        // centered area.
        if (configBean != null) {
            configBean.setWidth(originalViewWidth);
            configBean.setHeight(originalViewHeight);
            if (!configBean.isLocal()) {
                for (int i = 0; i < configBean.getViews().size(); i++) {
                    // percent_size must hold at least four comma-separated numbers (x, y, w, h as
                    // fractions). Fewer parts or text that is not a number throws. With the
                    // example above, "0.5,0.5,0.2,0.1" gives width 144, height 36 and center (400,
                    // 200).
                    String[] sizeArr = configBean.getViews().get(i).getPercent_size().split(",");
                    float percent_x = Float.parseFloat(sizeArr[0]);
                    float percent_y = Float.parseFloat(sizeArr[1]);
                    float percent_w = Float.parseFloat(sizeArr[2]);
                    float percent_h = Float.parseFloat(sizeArr[3]);
                    configBean.getViews().get(i).setWidth(percent_w * actualWidth);
                    configBean.getViews().get(i).setHeight(percent_h * actualHeight);
                    configBean.getViews().get(i).setCenter_x(percent_x * actualWidth + offsetX);
                    configBean.getViews().get(i).setCenter_y(percent_y * actualHeight + offsetY);
                    // The stored text size is a fraction of the width. It must be scaled first,
                    // because the spacing and line-height steps below read the scaled size.
                    configBean.getViews().get(i).setText_size(configBean.getViews().get(i).getText_size() * actualWidth);

                    if (configBean.getViews().get(i).getType() == 0) {
                        // Turns the spacing fraction into pixels, then divides by the scaled text
                        // size, so the stored value is spacing relative to font size.
                        configBean.getViews().get(i).setText_space(configBean.getViews().get(i).getText_space() * actualWidth / configBean.getViews().get(i).getText_size());
                        // Line spacing in pixels is divided by one measured line height, which
                        // uses the width and text size set just above.
                        configBean.getViews().get(i).setLine_space(configBean.getViews().get(i).getLine_space() * actualHeight / measureTextHeight(configBean.getViews().get(i)));
                        // A narrow text view, one no wider than 1.5 times its text size, is
                        // widened by half when its spacing is below the text size. With width 30
                        // and size 24, 30 <= 36, so the width becomes 45.
                        if (configBean.getViews().get(i).getWidth() <= (configBean.getViews().get(i).getText_size() * 1.5f)) {
                            if (configBean.getViews().get(i).getText_space() < configBean.getViews().get(i).getText_size()) {
                                configBean.getViews().get(i).setWidth(configBean.getViews().get(i).getWidth() + configBean.getViews().get(i).getWidth() / 2);
                            }
                        }
                    }
                }
            }
        }
    }

    public void shareFile(String filePath) {
        File logoFile = new File(filePath);
        Intent logoShareIntent = new Intent();
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity.get(), "cn.jalderia.logopro.fileprovider", logoFile);
            // 临时添加权限
            logoShareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(logoFile);
        }
        // 设置为发送行为
        logoShareIntent.setAction(Intent.ACTION_SEND);
        // 添加文件内容
        logoShareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // 设置文件类型
        logoShareIntent.setType("*/*");
        // 启动
        Intent chooserIntent = Intent.createChooser(logoShareIntent, "您可以分享到:");
        chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.get().startActivity(chooserIntent);
    }

}
