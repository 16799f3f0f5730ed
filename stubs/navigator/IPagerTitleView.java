// Stands for the outside pager-indicator library's title view: told how far it is selected (entering) or deselected (leaving).
package navigator;

public interface IPagerTitleView {
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
}
