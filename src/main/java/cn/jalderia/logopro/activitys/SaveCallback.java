/*
 * Connects the preview-image save back to the editor. On success it calls the activity's
 * exportAndSave with the folder it was built with and the task's export options; on failure it
 * only dismisses the loading dialog.
 */
package cn.jalderia.logopro.activitys;

import cn.jalderia.baselibrary.utils.LoadingDialogManager;

import app.image.ResultCallback;

public class SaveCallback implements ResultCallback {

    public final SaveTask task;
    public final String path;

    public SaveCallback(SaveTask task, String path) {
        this.task = task;
        this.path = path;
    }

    @Override
    public void onSuccess(String imageFilePath) {
        task.activity.exportAndSave(path, task.exportToAlbum, task.exportWidth);
    }

    @Override
    public void onFailure() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
