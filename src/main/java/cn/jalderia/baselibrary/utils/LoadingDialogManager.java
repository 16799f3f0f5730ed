/*
 * Keeps one process-wide manager that tracks at most one loading dialog at a time. Each show
 * variant returns at once for a null activity. Otherwise it creates, configures and shows a new
 * dialog through the activity's support FragmentManager when none is tracked, or only updates the
 * message of the tracked one. dismiss closes the tracked dialog and clears the field, so the next
 * show call builds a fresh dialog. Options such as cancelable or the callback are applied only
 * when a dialog is created.
 */
package cn.jalderia.baselibrary.utils;

import androidx.fragment.app.FragmentActivity;

import cn.jalderia.baselibrary.widget.LoadingDialog;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;

/**
 * Loading 对话框管理器（单例模式）
 * 使用volatile + 双重检查锁定保证线程安全
 */
public class LoadingDialogManager {

    /**
     * volatile keeps the unsynchronized first check in getInstance from seeing a reference to a
     * manager that is not yet fully constructed.
     */
    public static volatile LoadingDialogManager instance;
    /**
     * Null means no dialog is tracked. The show methods set it and only dismiss clears it, so
     * while it is set later show calls just update its message.
     */
    public LoadingDialog loadingDialog;

    public static LoadingDialogManager getInstance() {
        // 第一次检查，避免不必要的同步
        if (instance == null) {
            // 同步块，只有在instance为null时才进入
            synchronized (LoadingDialogManager.class) {
                // 第二次检查，确保只有一个实例创建
                if (instance == null) {
                    instance = new LoadingDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * 关闭对话框
     * 对话框存在且未处于移除中时才关闭
     */
    public void dismiss() {
        // While the fragment is being removed nothing happens and the reference stays set.
        if (loadingDialog != null && !loadingDialog.isRemoving()) {
            // The state-loss variant avoids the exception a plain dismiss raises after the host
            // has saved its instance state.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null; // 释放引用
        }
    }

    /**
     * 显示对话框；已显示时只更新消息
     *
     * @param activity               宿主Activity
     * @param message                显示消息
     * @return this 链式调用
     */
    public LoadingDialogManager show(FragmentActivity activity, String message) {
        if (activity == null) {
            return this;
        }
        // Example: a second call with message "B" while the dialog from "A" is tracked only
        // changes the text; no second dialog is shown.
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog();
            this.loadingDialog.setMessage(message);
            this.loadingDialog.show(activity.getSupportFragmentManager());
        } else {
            try {
                // Any exception from the message update is printed and swallowed, and the call
                // still returns this.
                this.loadingDialog.setMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public LoadingDialogManager show(FragmentActivity activity) {
        // Passes a null message, so a new dialog gets setMessage(null).
        return show(activity, null);
    }

    /**
     * 显示对话框（可设置是否可取消）；已显示时只更新消息
     *
     * @param activity               宿主Activity
     * @param message                显示消息
     * @param cancelable             是否可取消
     * @return this 链式调用
     */
    public LoadingDialogManager showWithCancelable(FragmentActivity activity, String message, boolean cancelable) {
        if (activity == null) {
            return this;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog();
            this.loadingDialog.setMessage(message);
            this.loadingDialog.setCancelable(cancelable);
            // A dialog that is already tracked keeps its cancelable flag; the else branch changes
            // only its message.
            this.loadingDialog.show(activity.getSupportFragmentManager());
        } else {
            try {
                this.loadingDialog.setMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 显示对话框（简单版本，无消息）
     *
     * @param activity               宿主Activity
     */
    public void showSimple(FragmentActivity activity) {
        // Like the other show methods, a dialog already tracked is kept, so no second one is shown
        // beyond the reach of dismiss.
        if (activity == null || this.loadingDialog != null) {
            return;
        }
        this.loadingDialog = new LoadingDialog();
        this.loadingDialog.show(activity.getSupportFragmentManager());
    }

    /**
     * 显示对话框（带自定义回调）；已显示时只更新消息
     *
     * @param activity               宿主Activity
     * @param message                显示消息
     * @param callback               自定义回调
     * @return this 链式调用
     */
    public LoadingDialogManager showWithCallback(FragmentActivity activity, String message, BaseNiceDialog.DialogCallback callback) {
        if (activity == null) {
            return this;
        }
        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog();
            this.loadingDialog.setMessage(message);
            // The callback is attached only here, before show; a call while a dialog is tracked
            // leaves the old callback in place.
            this.loadingDialog.setDialogCallback(callback);
            this.loadingDialog.show(activity.getSupportFragmentManager());
        } else {
            try {
                this.loadingDialog.setMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

}
