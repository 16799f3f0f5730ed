// Stands for the outside adapter library's multi-type item: an item that reports its view type.
package entity;

public interface MultiItem {
    int getItemType();
}
