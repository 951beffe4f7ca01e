/*
 * Shows one tab title in a top pager indicator, colours its text from a tab-host layout, and
 * switches the ViewPager to its own page when tapped. setPageLayout passes the layout's tab host
 * to setTabhostLayout, which stores it and runs initView. initView sets the normal and selected
 * colours and the title text for this view's index. Until a tab host arrives, the view has no text
 * and no click handler.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.TabhostLayout;
import cn.galnevan.utils.StringUtils;

import com.vallenix.busapp.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CustomPagerTitleView extends ColorTransitionPagerTitleView implements LayoutView, View.OnClickListener{
    private static final String TAG = "CustomPagerTitleView";
    private Context context;
    private TabhostLayout tabLayout;
    private PageLayout pagelayout;

    private int index = 0;
    private ViewPager viewpager;

    /**
     * index is this title's position in both the tab list and the ViewPager, so the same number
     * picks the text and the page to show.
     */
    public CustomPagerTitleView(Context context, int index, ViewPager viewpage) {
        super(context);
        this.context = context;
        this.viewpager = viewpage;
        this.index = index;
    }

    @Override
    public void setPageLayout(PageLayout playout) {
        this.pagelayout = playout;
        // playout must be non-null, because it is read before any check; a layout without a tab
        // host leaves the view unconfigured.
        if(pagelayout.getTabhost() != null) {
            Log.d(TAG,"tabhost:"+pagelayout.getTabhost());
            this.setTabhostLayout(playout.getTabhost());
        }
    }

    public void setTabhostLayout(TabhostLayout tlayout){
        this.tabLayout = tlayout;

        if(tabLayout != null) {
            initView();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void setExtNormalColor(String textcolor){
        // Reads the colour from tabLayout, so it only works once tabLayout is set.
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, and an
        // empty value falls back to the resource colour.
        if(!StringUtils.isEmpty(tabLayout.getTextColor())) {
            this.setNormalColor(Color.parseColor(tabLayout.getTextColor()));
        } else {
            this.setNormalColor(getResources().getColor(R.color.title_toptab_text_normal_color));
        }
    }

    public void setExtSelectColor(String selectcolor){
        if(!StringUtils.isEmpty(tabLayout.getSelectColor())) {
            this.setSelectedColor(Color.parseColor(tabLayout.getSelectColor()));
        } else {
            this.setSelectedColor(getResources().getColor(R.color.title_toptab_text_select_color));
        }
    }

    private void initView() {
        if(tabLayout != null) {
            Log.d(TAG, "textcolor:" + tabLayout.getTextColor() + " select color:" + tabLayout.getSelectColor());
            setExtNormalColor(tabLayout.getTextColor());
            setExtSelectColor(tabLayout.getSelectColor());
            if (tabLayout != null) {
                // Text and click handling are set only when index fits the list: with three tabs,
                // index 3 gets neither.
                if(tabLayout.getTabList() != null && index < tabLayout.getTabList().size()) {
                    this.setText(tabLayout.getTabList().get(index).getText());
                    this.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(viewpager != null) {
            viewpager.setCurrentItem(this.index);
        }
    }
}
