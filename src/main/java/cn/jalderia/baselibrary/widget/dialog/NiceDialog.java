package cn.jalderia.baselibrary.widget.dialog;

/**
 * A BaseNiceDialog built in a chain: NiceDialog.init(), the layout, the listener that binds
 * its views, the window settings, then show.
 */
public class NiceDialog extends BaseNiceDialog {

    public int layoutId;
    public ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    @Override
    public int intLayoutId() {
        return layoutId;
    }

    @Override
    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        if (convertListener != null) convertListener.convertView(holder, dialog);
    }
}
