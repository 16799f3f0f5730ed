// Stands for the seek bar library's listener under its other name: onProgressChanged/onProgressFinished are
// OnSeekbarChangeListener's two calls.
package listener;

public interface SeekBarListener extends OnSeekbarChangeListener {
    void onProgressChanged(Number value);

    void onProgressFinished(Number value);

    @Override
    default void onValueChanged(Number value) {
        onProgressChanged(value);
    }

    @Override
    default void onValueFinished(Number value) {
        onProgressFinished(value);
    }
}
