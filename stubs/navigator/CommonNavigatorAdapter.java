// Stands for the outside pager-indicator library's navigator adapter: the number of titles, each title view and the indicator.
package navigator;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerIndicator getIndicator(Context context);

    public abstract IPagerTitleView getTitleView(Context context, int index);
}
