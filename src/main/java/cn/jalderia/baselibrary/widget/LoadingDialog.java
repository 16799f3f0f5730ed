/*
 * A BaseNiceDialog on dialog_loading with a 110 dp side margin and outside-touch cancel turned
 * off. The message is written when convertView binds the inflated layout, and setMessage also
 * updates the text view directly once it exists.
 */
package cn.jalderia.baselibrary.widget;

import android.text.TextUtils;
import android.widget.TextView;

import cn.jalderia.baselibrary.R;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;

/**
 * 加载中对话框：转圈与一行消息，触摸外部不关闭
 */
public class LoadingDialog extends BaseNiceDialog {
    public String message;
    public DialogCallback dialogCallback;

    public LoadingDialog() {
        setMargin(110);
        setOutCancel(false);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        holder.setText(R.id.vMessage, shownMessage());
    }

    public void setMessage(String message) {
        this.message = message;
        // Before inflation there is no view; the stored message is applied later in convertView.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.vMessage)).setText(shownMessage());
        }
    }

    private String shownMessage() {
        // A null or empty message falls back to the default loading text.
        return TextUtils.isEmpty(message) ? "加载中..." : message;
    }

    public void setDialogCallback(DialogCallback callback) {
        dialogCallback = callback;
    }
}
