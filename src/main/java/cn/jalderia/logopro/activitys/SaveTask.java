package cn.jalderia.logopro.activitys;

import cn.jalderia.baselibrary.utils.LogoFileUtils;

/**
 * Copies the working folder into this logo's folder under my-logos and deletes the draft folder.
 * It then saves the preview; exporting continues in SaveCallback.
 */
public class SaveTask implements Runnable {
    public final WorkSpaceAct activity;
    public final boolean exportToAlbum;
    public final int exportWidth;

    public SaveTask(WorkSpaceAct activity, boolean exportToAlbum, int exportWidth) {
        this.activity = activity;
        this.exportToAlbum = exportToAlbum;
        this.exportWidth = exportWidth;
    }

    @Override
    public void run() {
        String mainDir = LogoFileUtils.getMyLogosDir(activity) + activity.material.getZip_name();
        LogoFileUtils.copyFolder(activity.config.getFileLocalPath(), mainDir);
        // The work now lives in mainDir: a later draft copies it from there, not from the deleted draft folder.
        activity.config.setFileLocalPath(mainDir);
        LogoFileUtils.deleteFolder(LogoFileUtils.getTempLogoDir(activity));
        //保存预览图
        activity.elementLayout.savePreviewImage(mainDir, new SaveCallback(this, mainDir));
    }
}
