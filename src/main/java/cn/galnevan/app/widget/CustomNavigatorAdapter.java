/*
 * Feeds a MagicIndicator navigator with one title view per tab in the page layout's tab host, plus
 * a line indicator. Each title view gets its index and the ViewPager, so that it can switch pages
 * itself. All data is read from the PageLayout on each call, so a changed tab list shows after the
 * navigator asks again.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Top tab titles from the page layout's tab host, each switching the ViewPager to its page, with a
 * line under the selected one.
 */
public class CustomNavigatorAdapter extends CommonNavigatorAdapter {
    private PageLayout mPageLayout;
    private ViewPager mViewPager;

    public CustomNavigatorAdapter(Context context, PageLayout pageLayout, ViewPager viewPager) {
        mPageLayout = pageLayout;
        mViewPager = viewPager;
    }

    @Override
    public int getCount() {
        // Any missing link in the chain, whether page layout, tab host or tab list, gives zero
        // tabs rather than an error.
        if (mPageLayout == null || mPageLayout.getTabhost() == null || mPageLayout.getTabhost().getTabList() == null) {
            return 0;
        }
        return mPageLayout.getTabhost().getTabList().size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CustomPagerTitleView titleView = new CustomPagerTitleView(context, index, mViewPager);
        // The title view reads its own text and colours from the whole page layout.
        titleView.setPageLayout(mPageLayout);
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // With no tab host, or with no select colour, the indicator uses the app's select colour
        // resource.
        String color = mPageLayout != null && mPageLayout.getTabhost() != null ? mPageLayout.getTabhost().getSelectColor() : null;
        indicator.setColors(StringUtils.isEmpty(color)
                ? context.getResources().getColor(R.color.title_toptab_text_select_color)
                : Color.parseColor(color));
        return indicator;
    }
}
