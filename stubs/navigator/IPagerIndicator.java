// Stands for the outside pager-indicator library's indicator: told where the titles lie and follows the pager's scroll.
package navigator;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> titlePositions);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
