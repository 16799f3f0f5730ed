/*
 * Describes one entry of a multi-type list, whose type also serves as its item type. Alongside the
 * type it holds is_free, source, title, a background URL and a text alignment. The three
 * constructors fill more fields in turn, and text_align is set only through its setter.
 */
package cn.jalderia.logopro.bean;

import entity.MultiItem;

public class ToolContentBean implements MultiItem {

    private int type, is_free, source;

    private String title, bgUrl;

    /**
     * No constructor takes this value, so it stays 0 unless setText_align is called.
     */
    private int text_align;

    public ToolContentBean() {
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getIs_free() {
        return is_free;
    }

    /**
     * Returns the type field as it is, so the list chooses a layout by type; for example, new
     * ToolContentBean(2, 5, "A") reports item type 2.
     */
    @Override
    public int getItemType() {
        return getType();
    }

    public int getSource() {
        return source;
    }

    public int getText_align() {
        return text_align;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setText_align(int text_align) {
        this.text_align = text_align;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Leaves is_free at 0 and bgUrl null.
     */
    public ToolContentBean(int type, int source, String title) {
        this.type = type;
        this.source = source;
        this.title = title;
    }

    /**
     * Adds is_free to the three-argument form; bgUrl stays null.
     */
    public ToolContentBean(int type, int is_free, int source, String title) {
        this.type = type;
        this.is_free = is_free;
        this.source = source;
        this.title = title;
    }

    /**
     * The fullest constructor, which sets everything except text_align.
     */
    public ToolContentBean(int type, int is_free, int source, String title, String bgUrl) {
        this.type = type;
        this.is_free = is_free;
        this.source = source;
        this.title = title;
        this.bgUrl = bgUrl;
    }
}
