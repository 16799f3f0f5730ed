// Replaces the canvas library's undo/redo record: type 0/1 an element removed/added, 2 a bean snapshot,
// 3 a background snapshot.
package model;

import cn.jalderia.baselibrary.bean.ConfigBean;

public class HistoryRecord {
    public int type;
    public ElementItem element;
    public ConfigBean.ViewsBean viewsBean;

    public HistoryRecord(int type, ConfigBean.ViewsBean viewsBean) {
        this.type = type;
        this.viewsBean = viewsBean;
    }

    public HistoryRecord(int type, ElementItem element) {
        this.type = type;
        this.element = element;
    }
}
