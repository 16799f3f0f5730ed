package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.util.List;

public class BannerBean extends BaseBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One carousel entry: img is shown, target_type 1 opens url in the web page, 2 the VIP page.
     */
    public static class DataBean {

        private int target_type;
        private String url;
        private String img;

        public int getTarget_type() {
            return target_type;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }
}
