/*
 * Shows one category of SVG elements in a three-column grid and passes the chosen element's path
 * on over EventBus. newInstance stores the category type and an is_free flag. initView reads both
 * back and wires the grid, and initData builds the file list from type, which only initView sets
 * from the arguments. A tap on an item whose is_free is 0 opens VipActivity for a user who is not
 * VIP. Any other tap posts an EventMessage with code 18 that carries the item's source, then
 * finishes the host activity.
 */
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

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogoAddChildFt extends BaseToolFt {

    /**
     * Starts empty; initData fills it with one item per file in the category.
     */
    public LogoAddAdapter adapter;
    /**
     * Selects the folder and file range in initData.
     */
    public int type = 0;
    public int isFree = 1;

    /**
     * isFree is applied to every item in the grid. It defaults to 1, which the click handler lets
     * through without a VIP check.
     */
    public static LogoAddChildFt newInstance(int type, int isFree) {
        LogoAddChildFt fragment = new LogoAddChildFt();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("is_free", isFree);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_logo_add_child;
    }

    @Override
    public void initView() {
        // The fallback values match the field initializers, so a missing key leaves both fields
        // unchanged.
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0);
            isFree = getArguments().getInt("is_free", 1);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new LogoAddAdapter(null);
        // Three columns, and the spacing decoration is given the same span count so its gaps line
        // up with the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(10), true, true));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // paid items require a VIP account
                if(LogoAddChildFt.this.adapter.getItem(position)!=null&&LogoAddChildFt.this.adapter.getItem(position).getIs_free()==0&&!LoginUtils.isVip()){
                    // Reached only when the item exists, its is_free is 0 and LoginUtils.isVip()
                    // is false. This branch does not finish the activity.
                    openActivity(VipActivity.class);
                }else{
                    // The event carries the item's source path, for example
                    // "food/element_food1.svg" for the first food item, and the activity is
                    // finished right after posting.
                    EventBus.getDefault().post(new EventMessage(18, "", LogoAddChildFt.this.adapter.getData().get(position).getSource()));
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void initData() {
        List<LogoEditAddBean> list = new ArrayList<>();
        String folder = "";
        int last = 0;
        int first = 0;
        // first and last are the end file numbers, both inclusive, so a category holds last - first +
        // 1 files. For example, type 0 builds graphics/element_graphics0.svg through
        // element_graphics73.svg, which is 74 items; type 1 starts at 1 and gives 29.
        switch (type) {
            // Fourteen categories start at 0, while decoration, animal, entertainment and food
            // start at 1. Within a case, first and last are assigned in either order; only their
            // values matter.
            case 0: {
                folder = "graphics";
                first = 0;
                last = 73;
            }
            break;
            case 1: {
                folder = "decoration";
                first = 1;
                last = 29;
            }
            break;
            case 2: {
                folder = "animal";
                first = 1;
                last = 29;
            }
            break;
            case 3: {
                folder = "baby";
                last = 32;
                first = 0;
            }
            break;
            case 4: {
                folder = "business";
                last = 29;
                first = 0;
            }
            break;
            case 5: {
                folder = "education";
                last = 29;
                first = 0;
            }
            break;
            case 6: {
                folder = "entertainment";
                first = 1;
                last = 30;
            }
            break;
            case 7: {
                folder = "festival";
                // 0 to 47 gives 48 files, the largest category after graphics.
                last = 47;
                first = 0;
            }
            break;
            case 8: {
                folder = "financial";
                last = 35;
                first = 0;
            }
            break;
            case 9: {
                folder = "food";
                first = 1;
                last = 41;
            }
            break;
            case 10: {
                folder = "graffiti";
                last = 24;
                first = 0;
            }
            break;
            case 11: {
                folder = "medical";
                // 0 to 19 gives 20 files, the smallest category.
                last = 19;
                first = 0;
            }
            break;
            case 12: {
                folder = "natural";
                last = 28;
                first = 0;
            }
            break;
            case 13: {
                folder = "ribbon";
                last = 33;
                first = 0;
            }
            break;
            case 14: {
                folder = "sports";
                last = 34;
                first = 0;
            }
            break;
            case 15: {
                folder = "technology";
                last = 29;
                first = 0;
            }
            break;
            case 16: {
                folder = "traffic";
                last = 35;
                first = 0;
            }
            break;
            case 17: {
                folder = "travel";
                last = 42;
                first = 0;
            }
            break;
        }
        // A type outside 0..17 leaves folder empty and first = last = 0, so a single entry
        // "/element_0.svg" is built.
        for (int i = first; i <= last; i++) {
            // The folder name appears twice, as the directory and inside the file name, so i = 5
            // in travel gives "travel/element_travel5.svg". Every item gets the fragment's isFree,
            // and folder is passed again as the third argument.
            list.add(new LogoEditAddBean(isFree, folder + "/" + "element_" + folder + i + ".svg", folder));
        }
        adapter.setNewData(list);
    }

    @Override
    public void onLazyLoad(boolean isFirst) {
        lazyLoad();
    }
}
