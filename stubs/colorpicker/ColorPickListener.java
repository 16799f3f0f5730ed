// The colour picker's listener as the editor's panels use it: onColorPicked(envelope, fromUser, touchUp). It is
// colorpickerview's ColorEnvelopeListener; dialog_color_picker sets actionMode "last", so a colour the user picks is
// reported once, on touch-up, and only colours the code sets (fromUser false) come at other times.
package colorpicker;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

public interface ColorPickListener extends ColorEnvelopeListener {
    void onColorPicked(ColorEnvelope envelope, boolean fromUser, boolean touchUp);

    @Override
    default void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        onColorPicked(envelope, fromUser, fromUser);
    }
}
