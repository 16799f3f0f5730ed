// Stands for the outside pager-indicator library's indicator under its obfuscated name (same type as navigator.IPagerIndicator).
package g0;

import navigator.IPagerIndicator;

public interface c_2 extends IPagerIndicator {
}
