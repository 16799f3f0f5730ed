package cn.jalderia.logopro.fragments;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.EventMessage;
import cn.jalderia.baselibrary.baseRecyclerview.BaseQuickAdapter;
import cn.jalderia.baselibrary.utils.GridSpacingItemDecoration;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.activitys.VipActivity;
import cn.jalderia.logopro.adapter.LogoAddAdapter;
import cn.jalderia.logopro.base.BaseToolFt;
import cn.jalderia.logopro.bean.LogoEditAddBean;

import com.blankj.utilcode.util.g_2;

import java.util.ArrayList;
import java.util.List;

import s6.c_2;

/**
 * Grid of SVG elements for one category. Tapping one either opens the VIP screen or hands the
 * element's path back and closes the activity.
 */
public class LogoAddChildFt extends BaseToolFt {

    public LogoAddAdapter adapter;
    public int type = 0;
    public int isFree = 1;

    /**
     * is_free is applied to every item in the grid. It defaults to 1, which the click handler lets
     * through without a VIP check.
     */
    public static LogoAddChildFt newInstance(int type,int is_free) {
        LogoAddChildFt fragment = new LogoAddChildFt();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("is_free", is_free);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_logo_add_child;
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            isFree = getArguments().getInt("is_free", 1);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new LogoAddAdapter(null);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Three columns here must match the span count of the GridLayoutManager above.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, g_2.n(10), true, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // paid items require a VIP account
                if(LogoAddChildFt.this.adapter.getItem(position)!=null&&LogoAddChildFt.this.adapter.getItem(position).getIs_free()==0&&!LoginUtils.isVip()){
                    launchActivity(VipActivity.class);
                }else{
                    // Items that pass the check send event code 18 with the item's source path.
                    // The host activity then finishes, so a pick always ends this screen.
                    c_2.f().q(new EventMessage(18, "", LogoAddChildFt.this.adapter.getData().get(position).getSource()));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        List<LogoEditAddBean> list = new ArrayList<>();
        String folder = "";
        int j = 0;
        int k = 0;
        // k and j are the first and last file numbers, both inclusive, so a category holds j - k +
        // 1 files. For example, type 0 builds graphics/element_graphics0.svg through
        // element_graphics73.svg, which is 74 items; type 1 starts at 1 and gives 29.
        switch (type) {
            case 0: {
                folder = "graphics";
                k = 0;
                j = 73;
            }
            break;
            case 1: {
                folder = "decoration";
                k = 1;
                j = 29;
            }
            break;
            case 2: {
                folder = "animal";
                k = 1;
                j = 29;
            }
            break;
            case 3: {
                folder = "baby";
                j = 32;
                k = 0;
            }
            break;
            case 4: {
                folder = "business";
                j = 29;
                k = 0;
            }
            break;
            case 5: {
                folder = "education";
                j = 29;
                k = 0;
            }
            break;
            case 6: {
                folder = "entertainment";
                k = 1;
                j = 30;
            }
            break;
            case 7: {
                folder = "festival";
                j = 47;
                k = 0;
            }
            break;
            case 8: {
                folder = "financial";
                j = 35;
                k = 0;
            }
            break;
            case 9: {
                folder = "food";
                k = 1;
                j = 41;
            }
            break;
            case 10: {
                folder = "graffiti";
                j = 24;
                k = 0;
            }
            break;
            case 11: {
                folder = "medical";
                j = 19;
                k = 0;
            }
            break;
            case 12: {
                folder = "natural";
                j = 28;
                k = 0;
            }
            break;
            case 13: {
                folder = "ribbon";
                j = 33;
                k = 0;
            }
            break;
            case 14: {
                folder = "sports";
                j = 34;
                k = 0;
            }
            break;
            case 15: {
                folder = "technology";
                j = 29;
                k = 0;
            }
            break;
            case 16: {
                folder = "traffic";
                j = 35;
                k = 0;
            }
            break;
            case 17: {
                folder = "travel";
                j = 42;
                k = 0;
            }
            break;
        }
        // A type outside 0..17 leaves folder empty and k = j = 0, so a single entry
        // "/element_0.svg" is built.
        for (int i = k; i <= j; i++) {
            // Paths follow folder/element_<folder><n>.svg. Asset files must keep this naming and
            // numbering.
            list.add(new LogoEditAddBean(isFree, folder + "/" + "element_" + folder + i + ".svg", folder));
        }
        adapter.setNewData(list);
    }

    @Override
    public void onLazyLoad(boolean isVisibleToUser) {
        lazyLoad();
    }
}
