// Stands for the outside adapter library's section item: a header row (with its title) or a content row, wrapping t.
package entity;

public abstract class SectionEntity<T> {
    public boolean isHeader;
    public String header;
    public T t;

    public SectionEntity(boolean isHeader, String header, T t) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = t;
    }

    public SectionEntity(T t) {
        this(false, null, t);
    }
}
