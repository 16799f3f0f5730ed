/*
 * A row of the shop index list with no data, which only reports ShopIndexAdapter.TYPE_LEVEL_2 as
 * its item type.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.logopro.adapter.ShopIndexAdapter;
import entity.MultiItem;

public class ShopSection3Bean implements MultiItem {

    @Override
    public int getItemType() {
        return ShopIndexAdapter.TYPE_LEVEL_2;
    }
}
