// Replaces the HTTP library's transfer progress (OkGo-like Progress): bytes done, bytes in all, fraction.
package model;

public class Progress extends p4.e_2 {
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}
