/*
 * Response wrapper for the category tabs: getData().getList() yields one ListBean per tab, each
 * with an id and a title string, read only through getters.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.util.List;

public class MainTitleBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One category tab.
         */
        public static class ListBean {

            private String id;
            private String title;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
