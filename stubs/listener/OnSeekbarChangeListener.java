// Stands for the seek bar library's listener: the value while dragging, then the value on release.
package listener;

public interface OnSeekbarChangeListener {
    void onValueChanged(Number value);

    void onValueFinished(Number value);
}
