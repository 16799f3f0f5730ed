package cn.jalderia.logopro.bean;

public class SaveBean {

    private int resouece;

    private String title, brief;

    private boolean isLock;

    public SaveBean() {
    }

    public String getBrief() {
        return brief;
    }

    public int getResouece() {
        return resouece;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public void setResouece(int resouece) {
        this.resouece = resouece;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fills all four fields at once. The empty constructor leaves resouece at 0, title and brief
     * null, and isLock false.
     */
    public SaveBean(int resouece, String title, String brief, boolean isLock) {
        this.resouece = resouece;
        this.title = title;
        this.brief = brief;
        this.isLock = isLock;
    }
}
