/*
 * Shows a dialog with the cached VIP privileges in a two-column grid. One button closes the dialog
 * and opens the VIP screen, and the other only closes it.
 */
package cn.jalderia.logopro.view;

import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.widget.dialog.BaseNiceDialog;
import cn.jalderia.baselibrary.widget.dialog.NiceDialogViewHolder;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.adapter.ProAdapter;
import config.ConfigHelper;

/**
 * 会员引导弹窗：已保存的会员特权，开通按钮进入会员中心
 */
public class ProDialog extends BaseNiceDialog {

    public static void showDialog(FragmentManager manager) {
        new ProDialog().setMargin(30).show(manager);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_pro;
    }

    @Override
    public void convertView(NiceDialogViewHolder holder, BaseNiceDialog dialog) {
        RecyclerView recyclerView = holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Reads the cached base info, defaulting to null when nothing is stored.
        BaseInfoBean.DataBean baseInfo = ConfigHelper.get("LOGO_PRO_BASE_INFO", null);
        // If there is no base info, or it has no VIP purchase data, the adapter receives null
        // instead of a privilege list.
        recyclerView.setAdapter(new ProAdapter(baseInfo == null || baseInfo.getVip_buy() == null
                ? null : baseInfo.getVip_buy().getPrivilege_config()));
        // The dialog is dismissed before the VIP activity is started from the fragment's context.
        holder.setOnClickListener(R.id.vSure, v -> {
            dismiss();
            startActivity(new Intent(getContext(), VipActivity.class));
        });
        holder.setOnClickListener(R.id.vClose, v -> dismiss());
    }
}
