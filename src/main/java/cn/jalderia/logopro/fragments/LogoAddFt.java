/*
 * Shows a horizontal strip of element categories, each an icon, a numeric flag and a label, and
 * opens LogoAddAct for the one that is tapped. initView only wires the close button to
 * hostCallback.goBack. initData builds the list, the adapter and the click handling. The tapped
 * position is sent as the "index" extra, so the order of the list decides which index each
 * category sends.
 */
package cn.jalderia.logopro.fragments;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.LinearSpacingItemDecoration;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.LogoAddAct;
import cn.jalderia.logopro.adapter.LogoAddFtAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.LogoEditAddBean;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public  class LogoAddFt extends BaseToolFt {

    /**
     * Skips goBack when no host is attached.
     */
    private void onCloseClick(View view) {
        if (hostCallback != null)
            hostCallback.goBack();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_logo_add;
    }

    @Override
    public void initView() {
        rootView.findViewById(R.id.vClose).setOnClickListener(this::onCloseClick);
    }

    @Override
    public void initData() {
        // The list view is set up here rather than in initView, so the strip stays empty until
        // initData runs.
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new LinearSpacingItemDecoration(SizeUtils.dp2px(15), true, false));
        LogoAddFtAdapter adapter = new LogoAddFtAdapter(null);
        recyclerView.setAdapter(adapter);

        List<LogoEditAddBean> list = new ArrayList<>();
        // Only the first two entries pass 1 as the second argument, and the other 16 pass 0. The
        // 18 positions run from 0 to 17, the same range as the type cases in LogoAddChildFt.
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_base,1,"基础"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_zhuangshi,1,"装饰"));

        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_dongwu,0,"动物"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_muying,0,"母婴"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_shangye,0,"商业"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_boshimao,0,"教育"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_yule,0,"娱乐"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_jieri,0,"节日"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_jinrong,0,"金融"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_canyin,0,"餐饮"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_tuya,0,"涂鸦"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_yiliao,0,"医疗"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_ziran,0,"自然"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_sidai,0,"丝带"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_yundong,0,"运动"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_jishu,0,"技术"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_jiaotong,0,"交通"));
        list.add(new LogoEditAddBean(R.drawable.ic_logo_add_lvxing,0,"旅行"));
        adapter.setNewData(list);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), LogoAddAct.class);
                // The extra is the raw adapter position; nothing from the list item itself is
                // sent, so reordering the list changes what each tile sends.
                intent.putExtra("index", position);
                openIntent(intent);
            }
        });
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        lazyLoad();
    }
}
