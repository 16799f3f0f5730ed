/*
 * Holds one save option as an int resource, a title, a brief text and a lock flag. The fields are
 * filled one by one through the setters or all at once through the four-argument constructor.
 */
package cn.jalderia.logopro.bean;

public class SaveBean {

    private int resource;

    private String title, brief;

    /**
     * Accessed through isLock() and setLock(boolean), not getIsLock or setIsLock.
     */
    private boolean isLock;

    public SaveBean() {
    }

    public String getBrief() {
        return brief;
    }

    public int getResource() {
        return resource;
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

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Fills all four fields at once. The empty constructor leaves resource at 0, title and brief
     * null, and isLock false.
     */
    public SaveBean(int resource, String title, String brief, boolean isLock) {
        this.resource = resource;
        this.title = title;
        this.brief = brief;
        this.isLock = isLock;
    }
}
