// Stands for the colour picker library's colour listener (its obfuscated name): a(envelope, fromUser, touchUp). It is
// colorpickerview's ColorEnvelopeListener; dialog_color_picker sets actionMode "last", so a colour the user picks is
// reported once, on touch-up, and only colours the code sets (fromUser false) come at other times.
package y4;

import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;

import w4.c_2;

public interface a_2 extends ColorEnvelopeListener {
    void a(c_2 envelope, boolean fromUser, boolean touchUp);

    @Override
    default void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
        a(new c_2(envelope), fromUser, fromUser);
    }
}
