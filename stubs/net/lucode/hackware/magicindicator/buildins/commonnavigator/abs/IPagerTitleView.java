/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title in a CommonNavigator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Library onEnter and onLeave also take a leftToRight flag.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** While the pager scrolls: this title's page is coming in, percent from 0 to 1. */
    void onEnter(int index, int totalCount, float enterPercent);

    /** While the pager scrolls: this title's page is going out, percent from 0 to 1. */
    void onLeave(int index, int totalCount, float leavePercent);
}
