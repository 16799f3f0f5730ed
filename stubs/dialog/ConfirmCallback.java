// Replaces the dialog library's confirm callback that BaseActivity.showConfirmDialog answers through.
package dialog;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
