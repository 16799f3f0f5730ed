// Stands for the outside pager-indicator library's navigator: the view a MagicIndicator hosts and hands the pager's callbacks to.
package navigator;

public interface IndicatorNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
