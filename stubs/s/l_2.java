// Replaces the obfuscated SVG parse error (AndroidSVG SVGParseException).
package s;

public class l_2 extends Exception {
    public l_2(Throwable cause) {
        super(cause);
    }
}
