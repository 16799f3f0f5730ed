/*
 * A DialogFragment base for layout-driven dialogs. Subclasses give a layout id and a convertView
 * binder; onCreateView inflates and binds, onStart copies the fields into the window attributes,
 * and onDismiss forwards to an optional listener. Setters take effect the next time onStart runs,
 * so they belong before show.
 */
package cn.jalderia.baselibrary.widget.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import cn.jalderia.baselibrary.R;

/**
 * Dialog fragment that inflates intLayoutId() and hands its views to convertView. The setters
 * return the dialog so they chain; margin is in dp on each side.
 */
public abstract class BaseNiceDialog extends DialogFragment {

    /**
     * Given in dp per side, and converted to pixels in onStart.
     */
    public int margin;
    /**
     * Window dim behind the dialog, from 0 (none) to 1 (fully dark).
     */
    public float dimAmount = 0.5f;
    public boolean showBottom;
    public boolean outCancel = true;
    /**
     * Resource id assigned to the window's windowAnimations in onStart.
     */
    public int animStyle;
    public DismissListener dismissListener;

    public abstract int intLayoutId();

    public abstract void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets a no-title style with the library's NiceDialog theme in onCreate, before the
        // fragment creates its dialog.
        setStyle(STYLE_NO_TITLE, R.style.NiceDialog);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View view = inflater.inflate(intLayoutId(), container, false);
        convertView(new NiceDialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog and its window exist.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        lp.gravity = showBottom ? Gravity.BOTTOM : Gravity.CENTER;
        // The screen width minus the margin on both sides; for example, a 1080 px screen with a
        // 110 dp margin at density 3 gives 1080 - 2*330 = 420 px.
        lp.width = getResources().getDisplayMetrics().widthPixels - 2 * Math.round(margin * getResources().getDisplayMetrics().density);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.windowAnimations = animStyle;
        window.setAttributes(lp);
        // Applied here so that an outCancel set after construction still takes effect when the
        // dialog starts.
        getDialog().setCanceledOnTouchOutside(outCancel);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after the framework's own dismiss handling.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public BaseNiceDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseNiceDialog setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseNiceDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    /** Whether a touch outside the dialog closes it. */
    public BaseNiceDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseNiceDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseNiceDialog setOnDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public BaseNiceDialog show(FragmentManager manager) {
        // Added without a tag; commitAllowingStateLoss does not throw if the host has already
        // saved its state.
        manager.beginTransaction().add(this, null).commitAllowingStateLoss();
        return this;
    }

    public interface DismissListener {
        void onDismiss();
    }

    /** Type of the callback a dialog subclass takes through its own setter. */
    public interface DialogCallback {
    }
}
