/*
 * Response wrapper that exposes a list of MainBean material entries through getData().getList();
 * the fields have no setters and are only read.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * v1/basic/background: data.list holds the server backgrounds (url, is_free).
 */
public class ImageBgBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<MainBean.DataBean.MaterialsBean> list;

        public List<MainBean.DataBean.MaterialsBean> getList() {
            return list;
        }
    }
}
