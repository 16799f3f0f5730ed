// Replaces the obfuscated SVG render options (AndroidSVG RenderOptions), handed to s.i_2.M.
package s;

public class h_2 extends render.PaintHolder {
}
