package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.util.List;

/**
 * Response wrapper whose getData().getList() yields MainBean material entries; read-only, with no
 * logic.
 */
public class SortBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MainBean.DataBean.MaterialsBean> list;

        public List<MainBean.DataBean.MaterialsBean> getList() {
            return list;
        }
    }
}
