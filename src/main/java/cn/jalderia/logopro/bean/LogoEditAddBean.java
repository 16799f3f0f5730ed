/*
 * Describes one entry to add in the editor: an is_free flag and a title, plus an int sourceID or a
 * string source, depending on which constructor builds it.
 */
package cn.jalderia.logopro.bean;

public class LogoEditAddBean {

    /**
     * 对应在编辑里面的ID，状态，显示图片和名字
     */
    private int sourceID;

    private int is_free;

    private String source;

    private String title;

    /**
     * Fills sourceID but leaves source null.
     */
    public LogoEditAddBean(int sourceID, int is_free, String title) {
        this.sourceID = sourceID;
        this.is_free = is_free;
        this.title = title;
    }

    public int getIs_free() {
        return is_free;
    }

    public String getSource() {
        return source;
    }

    public int getSourceID() {
        return sourceID;
    }

    public String getTitle() {
        return title;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceID(int sourceID) {
        this.sourceID = sourceID;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fills source but leaves sourceID at 0, so callers must check the field that matches the
     * constructor they used.
     */
    public LogoEditAddBean(int is_free, String source, String title) {
        this.is_free = is_free;
        this.source = source;
        this.title = title;
    }
}
