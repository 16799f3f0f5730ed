/*
 * Models a list response as DataBean groups, each with an id, a title, an is_free flag, integer
 * tags and a list of MaterialsBean items. MaterialsBean is a MultiItem whose item type comes from
 * its shape: 0 when it is at least as wide as tall, 1 otherwise. addAll copies one material's
 * fields into another, and the DataBean and MaterialsBean types are Serializable, so both can be
 * passed as a whole.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

import entity.MultiItem;

/**
 * data is null until setData runs, so callers reading getData must handle null.
 */
public class MainBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One group of materials; its id is an int, while each material's id is a String.
     */
    public static class DataBean implements Serializable {

        private int id;
        private int is_free;
        private String title;

        /**
         * Null until set; no empty list is created by default.
         */
        private List<MaterialsBean> materials;
        private List<Integer> tags;

        /**
         * The only DataBean fields given a start value: both begin at 0 and change only through
         * their setters.
         */
        private int rvOffset = 0, rvPosition = 0;

        public int getId() {
            return id;
        }

        public int getIs_free() {
            return is_free;
        }

        public List<MaterialsBean> getMaterials() {
            return materials;
        }

        public int getRvOffset() {
            return rvOffset;
        }

        public int getRvPosition() {
            return rvPosition;
        }

        public List<Integer> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public void setMaterials(List<MaterialsBean> materials) {
            this.materials = materials;
        }

        public void setRvOffset(int rvOffset) {
            this.rvOffset = rvOffset;
        }

        public void setRvPosition(int rvPosition) {
            this.rvPosition = rvPosition;
        }

        public void setTags(List<Integer> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * One material item; it implements MultiItem so a multi-type list can choose its layout
         * through getItemType.
         */
        public static class MaterialsBean implements Serializable, MultiItem {

            /**
             * The only field the one-argument constructor sets.
             */
            private int is_poster;

            /**
             * A String, unlike the int ids of DataBean and ColorBean.
             */
            private String id;
            private String img;
            private float width;
            private float height;
            private String zip_name;
            private String zip_url;
            private String background_color;
            private int is_white;
            private int is_ad; //1是0否
            private int is_free;
            /**
             * The getter is isNew() and the setter setNew(boolean), not getIsNew or setIsNew.
             */
            private boolean isNew;
            private String title;
            private String url;

            public MaterialsBean() {
            }

            /**
             * Overwrites each of the fourteen fields of this instance with the value from bean, so
             * the call replaces the data rather than merging it, and fields set only here are
             * reset too. A null bean throws NullPointerException at the first getter, before any
             * field changes.
             */
            public void addAll(MaterialsBean bean) {
                this.id = bean.getId();
                this.img = bean.getImg();
                this.title = bean.getTitle();
                this.zip_name = bean.getZip_name();
                this.zip_url = bean.getZip_url();
                this.background_color = bean.getBackground_color();
                this.width = bean.getWidth();
                this.height = bean.getHeight();
                this.is_white = bean.getIs_white();
                this.is_poster = bean.getIs_poster();
                this.is_ad = bean.getIs_ad();
                this.is_free = bean.getIs_free();
                this.isNew = bean.isNew();
                this.url = bean.getUrl();
            }

            public String getBackground_color() {
                return background_color;
            }

            public float getHeight() {
                return height;
            }

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public int getIs_ad() {
                return is_ad;
            }

            public int getIs_free() {
                return is_free;
            }

            public int getIs_poster() {
                return is_poster;
            }

            public int getIs_white() {
                return is_white;
            }

            /**
             * Returns 0 when width is at least height and 1 otherwise. For example, 300 by 200
             * gives 0, 200 by 300 gives 1, and an unfilled bean with both at 0.0 gives 0.
             */
            @Override
            public int getItemType() {
                return width >= height ? 0 : 1;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public float getWidth() {
                return width;
            }

            public String getZip_name() {
                return zip_name;
            }

            public String getZip_url() {
                return zip_url;
            }

            public boolean isNew() {
                return isNew;
            }

            public void setBackground_color(String background_color) {
                this.background_color = background_color;
            }

            public void setHeight(float height) {
                this.height = height;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setIs_ad(int is_ad) {
                this.is_ad = is_ad;
            }

            public void setIs_free(int is_free) {
                this.is_free = is_free;
            }

            public void setIs_poster(int is_poster) {
                this.is_poster = is_poster;
            }

            public void setIs_white(int is_white) {
                this.is_white = is_white;
            }

            /**
             * Named setNew to pair with isNew(), the boolean getter.
             */
            public void setNew(boolean aNew) {
                isNew = aNew;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWidth(float width) {
                this.width = width;
            }

            public void setZip_name(String zip_name) {
                this.zip_name = zip_name;
            }

            public void setZip_url(String zip_url) {
                this.zip_url = zip_url;
            }

            /**
             * Sets only is_poster; every other field keeps its default of 0, 0.0, false or null.
             */
            public MaterialsBean(int is_poster) {
                this.is_poster = is_poster;
            }
        }
    }
}
