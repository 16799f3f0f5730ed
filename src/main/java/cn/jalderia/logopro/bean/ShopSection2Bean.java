package cn.jalderia.logopro.bean;

import entity.MultiItem;

public class ShopSection2Bean implements MultiItem {

    private MainBean.DataBean.MaterialsBean mTitleData;

    public ShopSection2Bean(MainBean.DataBean.MaterialsBean titleData) {
        mTitleData = titleData;
    }

    public MainBean.DataBean.MaterialsBean getmTitleData() {
        return mTitleData;
    }

    /**
     * Type 1 marks material rows, distinct from ShopSection1Bean (0) and ShopSection3Bean (2).
     */
    @Override
    public int getItemType() {
        return 1;
    }

}
