// Stands for the colour picker library's colour envelope (its obfuscated name): the picked colour, handing on to colorpickerview's ColorEnvelope.
package w4;

import com.skydoves.colorpickerview.ColorEnvelope;

public class c_2 {
    private final ColorEnvelope envelope;

    public c_2(ColorEnvelope envelope) {
        this.envelope = envelope;
    }

    public int b() {
        return envelope.getColor();
    }
}
