/*
 * A section-list entry built either with an explicit header flag and header text, or from one
 * MainBean.DataBean alone; both constructors pass their arguments straight to SectionEntity.
 */
package cn.jalderia.logopro.bean;

import entity.SectionEntity;

public class SortSectionBean extends SectionEntity<MainBean.DataBean> {


    public SortSectionBean(boolean isHeader, String header, MainBean.DataBean data) {
        super(isHeader, header, data);
    }

    public SortSectionBean(MainBean.DataBean data) {
        super(data);
    }

}
