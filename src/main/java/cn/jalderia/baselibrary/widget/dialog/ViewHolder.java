package cn.jalderia.baselibrary.widget.dialog;

import android.view.View;

/** NiceDialogViewHolder under its other name; the dialogs hand out this type. */
public class ViewHolder extends NiceDialogViewHolder {

    public ViewHolder(View convertView) {
        super(convertView);
    }
}
