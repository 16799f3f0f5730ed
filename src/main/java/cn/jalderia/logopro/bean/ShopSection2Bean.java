/*
 * A second-level row of the shop index list. It wraps one MaterialsBean and reports
 * ShopIndexAdapter.TYPE_LEVEL_1 as its item type.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.logopro.adapter.ShopIndexAdapter;
import entity.MultiItem;

public class ShopSection2Bean implements MultiItem {

    /**
     * Stored by reference as given and never checked, so null is kept as null.
     */
    private MainBean.DataBean.MaterialsBean mMaterial;

    public ShopSection2Bean(MainBean.DataBean.MaterialsBean material) {
        mMaterial = material;
    }

    public MainBean.DataBean.MaterialsBean getMaterial() {
        return mMaterial;
    }

    @Override
    public int getItemType() {
        return ShopIndexAdapter.TYPE_LEVEL_1;
    }

}
