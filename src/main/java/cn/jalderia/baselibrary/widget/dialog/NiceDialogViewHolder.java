package cn.jalderia.baselibrary.widget.dialog;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** The views of a dialog's layout, looked up by id and cached. */
public class NiceDialogViewHolder {

    public final SparseArray<View> views = new SparseArray<>();
    public final View convertView;

    public NiceDialogViewHolder(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, String text) {
        ((TextView) getView(viewId)).setText(text);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
    }
}
