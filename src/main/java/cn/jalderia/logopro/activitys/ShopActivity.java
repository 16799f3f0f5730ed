/*
 * Shop screen that fetches the shop index over HTTP and turns it into expandable sections for a
 * two-column grid. Tapping any material, or the top image, opens VipActivity. The request callback
 * feeds populateSections, which replaces the adapter data. The span lookup asks the adapter for
 * each item's view type to decide between half and full width.
 */
package cn.jalderia.logopro.activitys;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jalderia.baselibrary.base.BaseActivity;
import cn.jalderia.baselibrary.utils.ClickUtils;
import cn.jalderia.logopro.R;
import cn.jalderia.logopro.adapter.ShopIndexAdapter;
import cn.jalderia.logopro.adapter.SortSectionAdapter;
import cn.jalderia.logopro.bean.MainBean;
import cn.jalderia.logopro.bean.ShopIndexBean;
import cn.jalderia.logopro.bean.ShopSection1Bean;
import cn.jalderia.logopro.bean.ShopSection2Bean;
import cn.jalderia.logopro.bean.ShopSection3Bean;

import com.gyf.immersionbar.ImmersionBar;

import http.HttpClient;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Response;
import request.HttpRequest;
import network.JsonCallback;


public class ShopActivity extends BaseActivity {

    public ShopIndexAdapter adapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initView() {

        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.pop_status_bar))
                .autoNavigationBarDarkModeEnable(true)
                .statusBarDarkFont(true)
                .init();

        setTitleText("商店");
        initTitleBar();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // Created with no data; the list is filled only after loadShopIndex succeeds.
        adapter = new ShopIndexAdapter(null);

        adapter.setOnClickMainIndexListener(new SortSectionAdapter.OnClickMainIndexListener() {
            @Override
            public void onMaterialClick(int position, MainBean.DataBean.MaterialsBean bean, View view) {
                // Every material tap leads to VipActivity, whatever the position or bean.
                startActivityWithAnim(VipActivity.class, R.anim.slip_enter_anim, R.anim.slip_exit_anim);
            }

            @Override
            public void onCheckAllClick(int position) {

            }

        });

        findViewById(R.id.topImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick(v)) return;
                startActivityWithAnim(VipActivity.class, R.anim.slip_enter_anim, R.anim.slip_exit_anim);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Items of type TYPE_LEVEL_1 take one of the two columns; every other type spans the full
        // row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                return type == ShopIndexAdapter.TYPE_LEVEL_1 ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        loadShopIndex();
    }

    /**
     * Builds the top-level list as pairs: a ShopSection1Bean holding the category's materials as
     * sub-items, then a ShopSection3Bean. Example: two categories with 3 and 4 materials give four
     * top-level items: section, ShopSection3Bean, section, ShopSection3Bean. Expanding position 0
     * then opens the first category's materials.
     */
    public final void populateSections(ShopIndexBean shopIndex) {

        List items = new ArrayList<>();

        for (ShopIndexBean.DataBean dataBean : shopIndex.getData()) {
            ShopSection1Bean section = new ShopSection1Bean(dataBean);
            for (MainBean.DataBean.MaterialsBean materialsBean : dataBean.getMaterial()) {
                section.addSubItem(new ShopSection2Bean(materialsBean));
            }
            items.add(section);
            items.add(new ShopSection3Bean());
        }
        adapter.setNewData(items);
        adapter.expand(0);
    }


    public final void loadShopIndex() {

        // Empty map handed to JsonCallback; no query parameters are added here.
        HashMap paramsMap = new HashMap<>();

        HttpRequest req = HttpClient.get("https://api.example/v1/shop/index").tag(this);

        req.execute(new JsonCallback<ShopIndexBean>(paramsMap, ShopIndexBean.class, this, false) {
            @Override
            public void onSuccess(Response<ShopIndexBean> response) {
                super.onSuccess(response);
                // Only a successful response refreshes the list; on error the adapter keeps its
                // current data.
                populateSections(response.body());
            }

            @Override
            public void onError(Response<ShopIndexBean> response) {
                super.onError(response);
            }
        });
    }


}
