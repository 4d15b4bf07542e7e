// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served on Maven Central):
// a tab title of the CommonNavigator.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A title (a View) told when its page is selected or left. */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
