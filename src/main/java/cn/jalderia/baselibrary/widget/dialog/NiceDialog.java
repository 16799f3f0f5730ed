package cn.jalderia.baselibrary.widget.dialog;

/**
 * A BaseNiceDialog built in a chain: NiceDialog.init() (or p()), the layout, the listener that binds
 * its views, the window settings, then show.
 */
public class NiceDialog extends BaseNiceDialog {

    public int layoutId;
    public ViewConvertListener convertListener;

    public static NiceDialog init() {
        return new NiceDialog();
    }

    public static NiceDialog p() {
        return init();
    }

    public NiceDialog setLayoutId(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public NiceDialog r(int layoutId) {
        return setLayoutId(layoutId);
    }

    public NiceDialog setConvertListener(ViewConvertListener convertListener) {
        this.convertListener = convertListener;
        return this;
    }

    public NiceDialog q(ViewConvertListener convertListener) {
        return setConvertListener(convertListener);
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
