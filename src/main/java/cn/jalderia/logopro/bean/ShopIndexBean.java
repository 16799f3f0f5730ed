/*
 * Shop index response: data is a list of sections, each with a title, description, image and its
 * own list of material entries, all read through getters.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.util.List;

public class ShopIndexBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One shop section and the materials it holds.
     */
    public static class DataBean {

        private String title;
        private String description;
        private String img;
        /**
         * Uses MainBean's material entry type, so shop items carry the same fields as other
         * materials.
         */
        private List<MainBean.DataBean.MaterialsBean> material;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public List<MainBean.DataBean.MaterialsBean> getMaterial() {
            return material;
        }
    }
}
