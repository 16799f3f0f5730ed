// Stands for the outside pager-indicator library's title view under its obfuscated name (same type as navigator.IPagerTitleView).
package g0;

import navigator.IPagerTitleView;

public interface d_2 extends IPagerTitleView {
}
