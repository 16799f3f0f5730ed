package cn.jalderia.baselibrary.widget.dialog;

/**
 * Binds a dialog's views once its layout is inflated. A listener overrides one of the two forms:
 * convertView(NiceDialogViewHolder, ...) is called, and hands a ViewHolder on to the other.
 */
public abstract class ViewConvertListener {

    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        if (holder instanceof ViewHolder) convertView((ViewHolder) holder, dialog);
    }

    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
    }
}
