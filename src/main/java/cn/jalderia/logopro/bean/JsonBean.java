/*
 * Holds a list of DataBean entries, which declare no fields of their own.
 */
package cn.jalderia.logopro.bean;

import java.util.List;

/**
 * 本地埋点数据（assets/user.json）
 */
public class JsonBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
