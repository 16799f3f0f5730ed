package cn.jalderia.baselibrary.widget.dialog;

/**
 * Binds a dialog's views once its layout is inflated.
 */
public abstract class ViewConvertListener {

    public abstract void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog);
}
