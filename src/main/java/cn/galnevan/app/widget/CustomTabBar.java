/*
 * Builds a bottom navigation bar from a tab-host layout by setting its colours, adding one item
 * per tab, and selecting the first. setPageLayout forwards the page layout's tab host to
 * setTabhostLayout, which stores it and runs initTabBar. Each tab item becomes a
 * BottomNavigationItem through addTabBarItem, with its icon looked up by name. A missing or empty
 * tab list leaves the bar untouched.
 */
package cn.galnevan.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.TabhostLayout;
import cn.galnevan.app.resource.ResourceHelper;
import cn.galnevan.utils.StringUtils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.vallenix.busapp.R;

import java.util.List;

public class CustomTabBar extends BottomNavigationBar implements LayoutView {
    private static final String TAG = "CustomToolbar";

    private TabhostLayout tabLayout;
    private PageLayout pagelayout;
    private Context mContext;

    public CustomTabBar(Context context) {
        super(context);
        mContext = context;
    }

    public CustomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CustomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public CustomTabBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
    }

    public void setExtBackgroundColor(String bgcolor) {
        if(!StringUtils.isEmpty(bgcolor)) {
            this.setBackgroundColor(Color.parseColor(bgcolor));
        }
    }

    /**
     * Unlike the active colour, an empty inactive colour has no fallback, so the library's default
     * stays.
     */
    public void setExtInActiveColor(String bgcolor) {
        if(!StringUtils.isEmpty(bgcolor)) {
            this.setInActiveColor(bgcolor);
        }
    }

    public void setExtActiveColor(String itemcolor) {
        if(!StringUtils.isEmpty(itemcolor)) {
            this.setActiveColor(itemcolor);
        } else {
            // An empty or null selected colour falls back to the titlebar_color resource.
            this.setActiveColor(R.color.titlebar_color);
        }
    }

    public void addTabBarItem(TabhostLayout.TabItem tabItem) {
        int iconid = 0;
        String itemIcon = tabItem.getIcon();
        BottomNavigationItem bItem;

        // The icon name is resolved to a drawable id through ResourceHelper; an empty name keeps
        // iconid at 0.
        if(!StringUtils.isEmpty(itemIcon)) {
            iconid = ResourceHelper.getInstance(getContext()).getDrawableId(itemIcon);
        }

        Log.d(TAG,"tabiconid:"+iconid);
        // Any id not above zero, from an empty name or a lookup returning 0 or less, gets the home
        // mipmap icon, so every tab still shows an icon.
        if(iconid>0) {
            bItem = new BottomNavigationItem(iconid, tabItem.getText());
        } else {
            bItem = new BottomNavigationItem(R.mipmap.home, tabItem.getText());
        }

        this.addItem(bItem);
    }


    @Override
    public void setPageLayout(PageLayout playout) {
        this.pagelayout = playout;
        if(pagelayout !=null && pagelayout.getTabhost() != null) {
            this.setTabhostLayout(playout.getTabhost());
        }
    }

    @Override
    public void setTabhostLayout(TabhostLayout tlayout){
        this.tabLayout = tlayout;

        if(tabLayout != null) {
            initTabBar();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Returns null rather than an empty list when there are no tabs; tabLayout must already be set
     * or this throws NullPointerException.
     */
    public List<TabhostLayout.TabItem> getTabitemList(){
        return (tabLayout.getTabList() != null && tabLayout.getTabList().size() != 0) ? tabLayout.getTabList() : null;
    }

    private void initTabBar() {
        if(tabLayout != null && tabLayout.getTabList() != null && tabLayout.getTabList().size() !=0) {
            // Mode and background style are set before items are added and before initialise,
            // which builds the bar from the settings and items given so far.
            this.setMode(BottomNavigationBar.MODE_FIXED);
            this.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

            this.setExtBackgroundColor(tabLayout.getBackgroundColor()); //背景颜色
            this.setExtInActiveColor(tabLayout.getTextColor());         //文本颜色
            this.setExtActiveColor(tabLayout.getSelectColor());         //被选中时的颜色
            for(int i=0; i<tabLayout.getTabList().size(); i++) {
                TabhostLayout.TabItem item = tabLayout.getTabList().get(i);
                addTabBarItem(item);
            }

            // Position 0 is selected at build time, so the bar starts on the first tab.
            this.setFirstSelectedPosition(0).initialise();
        }
    }
}
