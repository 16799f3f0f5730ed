package cn.jalderia.baselibrary.widget.dialog;

/**
 * Binds a dialog's views once its layout is inflated. A listener overrides one of the three forms:
 * convertView(NiceDialogViewHolder, ...) is called, and each form hands on to the next.
 */
public abstract class ViewConvertListener {

    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        a(holder, dialog);
    }

    public void a(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        if (holder instanceof ViewHolder) convertView((ViewHolder) holder, dialog);
    }

    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
    }
}
