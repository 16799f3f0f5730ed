package cn.jalderia.baselibrary.widget.dialog;

import android.view.View;

import cn.jalderia.baselibrary.baseRecyclerview.BaseViewHolder;

/** The views of a dialog's layout, looked up by id and cached (as a list row's holder does). */
public class NiceDialogViewHolder {

    public final BaseViewHolder views;

    public NiceDialogViewHolder(View convertView) {
        views = new BaseViewHolder(convertView);
    }

    public <T extends View> T getView(int viewId) {
        return views.getView(viewId);
    }

    public void setText(int viewId, String text) {
        views.setText(viewId, text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
    }
}
