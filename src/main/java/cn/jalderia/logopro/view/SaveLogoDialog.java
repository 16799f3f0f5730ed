/*
 * Builds three save rows in a fixed order and maps a tapped row to one listener callback,
 * dismissing the dialog before the call. The listener is set only through show(), so a dialog
 * created any other way has none.
 */
package cn.jalderia.logopro.view;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.SaveAdapter;
import cn.jalderia.logopro.bean.SaveBean;

import java.util.ArrayList;
import java.util.List;

import host.SaveLogoListener;

/**
 * Save options: into My works (with the PDF), or a PNG in the album at a chosen width. The
 * high-resolution PNG is for VIP users; a locked row asks for payment instead.
 */
public class SaveLogoDialog extends BaseNiceDialog {
    /**
     * Holds the widths of rows 1 and 2 in order. A row at position p reads ALBUM_WIDTHS[p - 1], so
     * this array must stay aligned with the row list built in convertView.
     */
    public static final int[] ALBUM_WIDTHS = {1000, 3000};
    public SaveLogoListener listener;

    public static void show(FragmentManager manager, SaveLogoListener listener) {
        SaveLogoDialog dialog = new SaveLogoDialog();
        dialog.listener = listener;
        dialog.setShowBottom(true);
        dialog.show(manager);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_save_logo;
    }

    @Override
    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        List<SaveBean> options = new ArrayList<>();
        options.add(new SaveBean(R.drawable.ic_save_works, "保存到作品", "保存源文件,并导出PDF矢量图", false));
        options.add(new SaveBean(R.drawable.ic_save_album, "保存到相册", "PNG图片 " + ALBUM_WIDTHS[0] + "px", false));
        // Only this row can be locked. Its lock state is read once, when the view is built.
        options.add(new SaveBean(R.drawable.ic_save_hd, "高清保存到相册", "PNG图片 " + ALBUM_WIDTHS[1] + "px,会员专享", !LoginUtils.isVip()));
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        SaveAdapter adapter = new SaveAdapter(options);
        adapter.setOnClickItemListener(position -> {
            // A negative position is ignored and the dialog stays open.
            if (position < 0) return;
            dismiss();
            // The lock check runs before the position check, so a locked high-resolution row
            // requests payment instead of saving.
            if (options.get(position).isLock()) {
                listener.onPayRequested();
            } else if (position == 0) {
                listener.onSaveToWorks();
            } else {
                // Position 1 gives 1000 and position 2 gives 3000. The same width is passed as
                // both of the first two arguments.
                int width = ALBUM_WIDTHS[position - 1];
                listener.onSaveToAlbum(width, width, false);
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
