/*
 * Menu dialog for one saved work. The material and listener must be set before it is shown. Each
 * button dismisses the dialog and then calls the listener. Copy first duplicates the work on disk
 * and in the cached list through copyWork, then passes the new entry to onCopy with position 0.
 */
package cn.jalderia.logopro.view;

import cn.jalderia.baselibrary.utils.DateUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.bean.MainBean;

import java.util.ArrayList;

import config.ConfigHelper;

/**
 * Menu of one saved work: open it, copy it (the copy gets its own folder under my works and goes
 * first in the saved list), or delete it.
 */
public class WorkEditDialog extends BaseNiceDialog {

    public MainBean.DataBean.MaterialsBean material;
    public WorkDialogListener listener;

    public void setMaterial(MainBean.DataBean.MaterialsBean material) {
        this.material = material;
    }

    public void setOnWorkDialogListener(WorkDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false leaves the current margin as it is; only true sets it to 0.
     */
    public void setFullWidth(boolean fullWidth) {
        if (fullWidth) setMargin(0);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_work_edit;
    }

    @Override
    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        holder.setOnClickListener(R.id.vOpen, v -> {
            dismiss();
            listener.onOpen();
        });
        holder.setOnClickListener(R.id.vCopy, v -> {
            dismiss();
            listener.onCopy(copyWork(), 0);
        });
        holder.setOnClickListener(R.id.vDelete, v -> {
            dismiss();
            listener.onDelete();
        });
        holder.setOnClickListener(R.id.vCancel, v -> dismiss());
    }

    public final MainBean.DataBean.MaterialsBean copyWork() {
        MainBean.DataBean.MaterialsBean copy = new MainBean.DataBean.MaterialsBean();
        copy.addAll(material);
        // The new id is a 17-digit timestamp down to the millisecond.
        String name = DateUtils.formatNow("yyyyMMddHHmmssSSS");
        copy.setId(name);
        // The zip name is the id plus ".zip", and it also names the copied folder, so the id, zip
        // name and folder stay matched.
        copy.setZip_name(name + ".zip");
        String dir = LogoFileUtils.getMyLogosDir(getActivity());
        // Both paths join the my-logos directory and the zip name with no separator added between
        // them.
        LogoFileUtils.copyFolder(dir + material.getZip_name(), dir + copy.getZip_name());
        // Loads the saved works list, or an empty list if none is stored, puts the copy at index 0
        // and writes the list back. The 0 passed to onCopy is that index.
        ArrayList<MainBean.DataBean.MaterialsBean> works = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<MainBean.DataBean.MaterialsBean>());
        works.add(0, copy);
        ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", works);
        return copy;
    }

    public interface WorkDialogListener {
        void onCopy(MainBean.DataBean.MaterialsBean bean, int position);

        void onDelete();

        void onOpen();
    }
}
