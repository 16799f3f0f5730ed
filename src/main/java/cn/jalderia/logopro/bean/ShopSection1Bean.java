/*
 * A top-level row of the shop index list that can expand to show ShopSection2Bean children. It
 * wraps a ShopIndexBean.DataBean as its title, and it reports TYPE_LEVEL_0 as its item type and 0
 * as its level.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.logopro.adapter.ShopIndexAdapter;
import entity.AbstractExpandableItem;
import entity.MultiItem;

public class ShopSection1Bean extends AbstractExpandableItem<ShopSection2Bean> implements MultiItem {

    private ShopIndexBean.DataBean mTitleData;

    public ShopSection1Bean(ShopIndexBean.DataBean titleData) {
        mTitleData = titleData;
    }

    public ShopIndexBean.DataBean getTitleData() {
        return mTitleData;
    }

    @Override
    public int getItemType() {
        return ShopIndexAdapter.TYPE_LEVEL_0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
