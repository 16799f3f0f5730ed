// Replaces the SVG parse error that WorkSpaceAct catches (AndroidSVG SVGParseException).
package svg;

public class SVGParseException extends Exception {
    public SVGParseException(Throwable cause) {
        super(cause);
    }
}
