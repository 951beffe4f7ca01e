/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): gives a CommonNavigator its
 * titles and indicator.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Lacks the library's data-set observers and notifyDataSetChanged.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    /** The title of page index; a View, or it is not shown. */
    public abstract IPagerTitleView getTitleView(Context context, int index);

    /** Drawn over the titles; a View, or null for none. */
    public abstract IPagerIndicator getIndicator(Context context);
}
