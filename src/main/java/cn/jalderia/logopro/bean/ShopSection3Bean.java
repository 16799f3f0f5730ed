package cn.jalderia.logopro.bean;

import entity.MultiItem;

/**
 * Holds no data; its only member reports item type 2.
 */
public class ShopSection3Bean implements MultiItem {

    @Override
    public int getItemType() {
        return 2;
    }
}
