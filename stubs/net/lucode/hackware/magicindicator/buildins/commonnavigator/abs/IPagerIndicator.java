/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a mark drawn over a
 * CommonNavigator's titles that follows the pager.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The library instead has onPositionDataProvide, taking PositionData.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Where each title lies, in the indicator's own coordinates; given again after each layout. */
    void setTitleBounds(List<Rect> bounds);
}
