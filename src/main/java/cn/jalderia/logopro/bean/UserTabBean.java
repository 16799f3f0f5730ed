/*
 * Type and title are fixed at construction, while the brief has a setter, so a row's right-hand
 * text can be replaced without rebuilding the row.
 */
package cn.jalderia.logopro.bean;

/**
 * 个人中心的一行：类型（决定点击去向）、标题、右侧说明
 */
public class UserTabBean {
    private final int type;
    private final String title;
    private String brief;

    public UserTabBean(int type, String title, String brief) {
        this.type = type;
        this.title = title;
        this.brief = brief;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }
}
