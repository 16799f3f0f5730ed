/*
 * Lists the locally stored logo works in a two-column staggered grid and routes taps either to an
 * edit dialog or to the workspace screen. refreshList reads the list from ConfigHelper under
 * LOGO_PRO_LOCAL_MY_LOGO_LIST, both on lazy load and whenever an event with code 2 arrives on the
 * main thread. To open a work, MaterialLoader first prepares its material, and only then is
 * WorkSpaceAct started with the material and the resulting config. Deleting a work removes its
 * stored entry, deletes three folders named after its zip name and drops the matching adapter row.
 */
package cn.jalderia.logopro.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import listener.MaterialCallback;
import app.integration.MaterialLoader;
import cn.jalderia.baselibrary.base.BaseLazyFragt;
import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.bean.ConfigBean;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.baselibrary.utils.LogoFileUtils;
import cn.jalderia.baselibrary.utils.StaggeredGridSpacingItemDecoration;
import cn.jalderia.baselibrary.widget.SuperImageView;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.UserActivity;
import cn.jalderia.logopro.activitys.WorkSpaceAct;
import cn.jalderia.logopro.adapter.WorksAdapter;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.view.WorkEditDialog;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import config.ConfigHelper;

/**
 * @Description : WorksPageFt
 */
public class WorksPageFt extends BaseLazyFragt {

    public RecyclerView recyclerView;
    public WorksAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_works_page;
    }

    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        SuperImageView vUser = rootView.findViewById(R.id.vUser);
        vUser.setOnSuperClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) return;
                trackEvent("main_work_user_click", "首页_作品_用户按钮_点击");
                openActivity(UserActivity.class);
            }
        });
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the same span count of 2 as the layout manager, with a 15 dp gap
        // converted to pixels.
        recyclerView.addItemDecoration(new StaggeredGridSpacingItemDecoration(2, SizeUtils.dp2px(15.0F), true));
        // The adapter starts with no data, so rows appear only after refreshList supplies the
        // stored list.
        adapter = new WorksAdapter(null);
        recyclerView.setAdapter(adapter);
        //设置加载中的占位布局
        adapter.setEmptyView(R.layout.child_common_loading_view, recyclerView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            @SuppressLint("NonConstantResourceId")
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The throttle check is given the recycler view rather than the tapped child, with
                // a 500 ms window; child ids other than the two below are ignored.
                if (ClickUtils.isFastClickWithin(recyclerView, 500L)) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.vEdit:
                        //编辑
                        showEditDialog(WorksPageFt.this.adapter.getItem(position));
                        break;
                    case R.id.vImageView:
                        //打开工作空间
                        openWorkspace(WorksPageFt.this.adapter.getItem(position));
                        break;

                }
            }
        });
        // Registered in initView so that list refreshes from event code 2 arrive once the view
        // exists; unregistered in onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps each register call in initView matched, since EventBus throws
        // if a subscriber that is still registered is registered again.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void loadData() {
        //本地数据
        refreshList();
    }

    @Override
    public void onVisibleChanged(boolean isVisibleToUser) {
        lazyLoad();
    }

    /**
     * Configures the edit dialog for one work and shows it through the child fragment manager; the
     * delete and open callbacks act on the material passed here.
     */
    public final void showEditDialog(final MainBean.DataBean.MaterialsBean material) {
        WorkEditDialog workEditDialog = new WorkEditDialog();
        workEditDialog.setMaterial(material);
        workEditDialog.setOnWorkDialogListener(new WorkEditDialog.WorkDialogListener() {
            @Override
            public void onCopy(MainBean.DataBean.MaterialsBean bean, int position) {
                // The copy is inserted into the adapter's list at the index the dialog reports,
                // and the whole list is redrawn; the stored list is not written here.
                adapter.getData().add(position, bean);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDelete() {
                removeWork(material);
            }

            @Override
            public void onOpen() {
                openWorkspace(material);
            }
        });
        workEditDialog.setAnimStyle(R.style.SlipAnimation);
        workEditDialog.setOutCancel(true);
        workEditDialog.setShowBottom(true);
        workEditDialog.setFullWidth(true);
        workEditDialog.show(getChildFragmentManager());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only code 2 is handled, reloading the list from storage; other codes pass through the
        // switch with no effect.
        switch (event.getCode()) {
            case 2:
                refreshList();
                break;

        }
    }

    public final void openWorkspace(MainBean.DataBean.MaterialsBean material) {
        // A null material does nothing, so no loader is attached and no screen opens.
        if (material == null)
            return;
        // Preparation reports back through the callback: on success WorkSpaceAct is started,
        // carrying the material as data and the loaded config as bean; on failure a toast is shown
        // and the user stays here.
        MaterialLoader.attach(getActivity())
                .prepareMaterial(material, new MaterialCallback() {
                    @Override
                    public void onLoaded(ConfigBean bean) {
                        Intent intent = new Intent(getActivity(), WorkSpaceAct.class);
                        intent.putExtra("data", material);
                        intent.putExtra("bean", bean);
                        openIntent(intent);
                    }

                    @Override
                    public void onFailed() {
                        showToast("模板加载失败");
                    }
                });
    }

    public final void removeWork(MainBean.DataBean.MaterialsBean material) {
        // The storage update and the three folder deletions run before any adapter row is touched,
        // so they happen even when no row matches.
        ArrayList<MainBean.DataBean.MaterialsBean> myLogos = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<MainBean.DataBean.MaterialsBean>());
        MaterialLoader.removeMaterial(myLogos, material);
        ConfigHelper.put("LOGO_PRO_LOCAL_MY_LOGO_LIST", myLogos);
        // Each path is the directory string followed directly by the zip name, with no separator
        // added here.
        LogoFileUtils.deleteFolder(LogoFileUtils.getMyLogosDir(getActivity()) + material.getZip_name());
        LogoFileUtils.deleteFolder(LogoFileUtils.getLogosDir(getActivity()) + material.getZip_name());
        LogoFileUtils.deleteFolder(LogoFileUtils.getLocalLogoZipsDir(getActivity()) + material.getZip_name());
        int selectPosition = -1;
        // The scan keeps the last row whose non-null id equals the material's id. With ids [a, b,
        // a] and material a, index 2 is removed, and a material with a null id matches nothing.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId() != null) {
                if (adapter.getData().get(i).getId().equals(material.getId()))
                    selectPosition = i;
            }
        }
        if (selectPosition != -1) {
            adapter.remove(selectPosition);
        }
    }


    public final void refreshList() {
        ArrayList<MainBean.DataBean.MaterialsBean> myLogos = ConfigHelper.get("LOGO_PRO_LOCAL_MY_LOGO_LIST", new ArrayList<MainBean.DataBean.MaterialsBean>());
        // After the new data is set, the loading placeholder from initView is replaced by a
        // freshly inflated status view, whose button opens WorkSpaceAct with no extras.
        adapter.setNewData(myLogos);
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.child_work_status_view, recyclerView, false);
        emptyView.findViewById(R.id.vStatusSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) return;
                openActivity(WorkSpaceAct.class);
            }
        });
        adapter.setEmptyView(emptyView);
    }
}
