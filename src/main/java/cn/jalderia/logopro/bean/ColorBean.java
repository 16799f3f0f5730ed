/*
 * Holds one color entry, made of an int id, an int is_free flag and the color as a string, with
 * plain getters and setters.
 */
package cn.jalderia.logopro.bean;

import cn.jalderia.baselibrary.bean.BaseBean;

public class ColorBean extends BaseBean {

    private int id;
    private int is_free;
    private String color;

    /**
     * Leaves id and is_free at 0 and color null until the setters fill them.
     */
    public ColorBean() {
    }

    public String getColor() {
        return color;
    }

    public int getId() {
        return id;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    /**
     * Sets all three fields at once, taking the same values the setters would.
     */
    public ColorBean(int id, int is_free, String color) {
        this.id = id;
        this.is_free = is_free;
        this.color = color;
    }
}
