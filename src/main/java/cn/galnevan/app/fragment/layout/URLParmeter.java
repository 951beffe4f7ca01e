/*
 * Merges page layout options, given as URL query keys, into a PageLayout. Each key that starts
 * with "_" is decoded and then looked up by its position in array, and the matching INDEX_
 * constant picks the toolbar, web view, tab host, menu bar or page setting the value goes into.
 * Any part of the layout that is missing when a key needs it is created and attached by the get
 * helpers, so the caller may pass a null or bare layout.
 */
package cn.galnevan.app.fragment.layout;

import android.net.Uri;
import android.util.Log;

import cn.galnevan.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class URLParmeter {
    private static final String TAG = "URLParmeter";
    /** url请求参数 **/
    //TILTE
    public final static String TILTE = "_t";
    //TITLE_COLOR
    public final static String TITLE_COLOR ="_tc";
    //BACKGROUND_COLOR
    public final static String BACKGROUND_COLOR ="_bc";
    //LEFT_MENU
    public final static String LEFT_MENU = "_lm";
    //RIGHT_MENU
    public final static String RIGHT_MENU = "_rm";
    // TOOLBER_VISIBLE
    public final static String TOOLBER_VISIBLE = "_tv";
    // REFRESH_VISIBLE
    public final static String REFRESH_VISIBLE = "_rv";
    // BACK_BUTTON_VISIBLE
    public final static String BACK_BUTTON_VISIBLE = "_bbv";
    //ADD_BACK_STACK
    public final static String ADD_BACK_STACK = "_abs";
    //BACK_INCLODE_SEFT
    public final static String BACK_INCLODE_SEFT = "_in";
    //PROGRESS_BAR
    public final static String PROGRESS_BAR = "_pb";
    //BACK_OPEN
    public final static String BACK_OPEN = "_op";
    //BACK_BUTTON_COLOR
    public final static String BACK_BUTTON_COLOR = "_bbc";
    //MENU_BUTTON_COLOR
    public final static String MENU_BUTTON_COLOR = "_mbc";
    //TAB_SEL_INDEX
    public final static String TAB_SEL_INDEX = "_sel";
    //TAB_SELECT_INDEX
    public final static String TAB_SELECT_INDEX = "select";
    //URL_TITLE_CONTENT
    public final static String URL_TITLE_CONTENT = "_title";
    //MENUBAR_TITLE (Menubar)
    public final static String MENUBAR_TITLE_TEXT = "_mtt";

    //MENUBAR_TITLE_COLOR (Menubar)
    public final static String MENUBAR_TITLE_TEXT_COLOR = "_mttc";

    /**
     * 参数索引
     */
    public final static int INDEX_TITLE = 0;
    public final static int INDEX_TITLE_COLOR = 1;
    public final static int INDEX_BACKGROUND_COLOR = 2;
    public final static int INDEX_LEFT_MENU = 3;
    public final static int INDEX_RIGHT_MENU = 4;
    public final static int INDEX_TOOLBER_VISIBLE = 5;
    public final static int INDEX_REFRESH_VISIBLE = 6;
    public final static int INDEX_BACK_BUTTON_VISIBLE = 7;
    public final static int INDEX_ADD_BACK_STACK = 8;
    public final static int INDEX_BACK_INCLODE_SEFT = 9;
    public final static int INDEX_PROGRESS_BAR = 10;
    public final static int INDEX_BACK_OPEN = 11;
    public final static int INDEX_BACK_BUTTON_COLOR = 12;
    public final static int INDEX_MENU_BUTTON_COLOR = 13;
    public final static int INDEX_TAB_SEL_INDEX = 14;
    public final static int INDEX_MENU_TITLE_INDEX = 15;
    /**
     * A key's position in this list is its INDEX_ value, so the order must match those constants:
     * "_title" sits at position 15 and maps to INDEX_MENU_TITLE_INDEX. Keys not in the list, such
     * as "_mtt" or "_mttc", give indexOf -1 and fall to default.
     */
    public static final List<String> array = Arrays.asList(TILTE, TITLE_COLOR, BACKGROUND_COLOR, LEFT_MENU, RIGHT_MENU, TOOLBER_VISIBLE, REFRESH_VISIBLE, BACK_BUTTON_VISIBLE, ADD_BACK_STACK, BACK_INCLODE_SEFT, PROGRESS_BAR, BACK_OPEN, BACK_BUTTON_COLOR, MENU_BUTTON_COLOR, TAB_SEL_INDEX, URL_TITLE_CONTENT);


    /**
     * 添加URL参数
     *
     * @param uri
     * @param layout
     */
    public static PageLayout mergePageLayout(Uri uri, PageLayout layout) {
        try {
            // Android's Uri returns each name once, in order of first appearance, and
            // getQueryParameter gives the first value of that name.
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                // Keys that do not start with "_" are skipped, and a null layout is created only
                // once such a key is found, so a URL with none of them returns the layout passed
                // in, null included.
                if (key.startsWith("_")) {
                    if (layout == null) {
                        layout = new PageLayout();
                    }
                    // getQueryParameter already returns a decoded value, so URLDecoder below
                    // decodes it a second time.
                    String value = uri.getQueryParameter(key);
                    Log.d(TAG, "value:" + value);
                    try {
                        value = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        // Fallback decoding with the platform's default charset.
                        value = URLDecoder.decode(value);
                    } catch (IllegalArgumentException e) {
                        // A value sent encoded once, holding a literal "%", stays as decoded once.
                    }
                    int index = array.indexOf(key);
                    switch (index) {
                        case INDEX_TITLE:
                            getToolbar(layout).setTitle(value);
                            break;
                        case INDEX_TITLE_COLOR:
                            getToolbar(layout).setTitleColor(value);
                            break;
                        case INDEX_BACKGROUND_COLOR:
                            getToolbar(layout).setBackgroundColor(value);
                            break;
                        case INDEX_LEFT_MENU:
                            getToolbar(layout).setLeftbtn(value);
                            break;
                        case INDEX_RIGHT_MENU:
                            addMenuItem(getToolbar(layout), value);
                            break;
                        case INDEX_TOOLBER_VISIBLE:
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // any other text, "1" or "yes" included, gives false.
                            getToolbar(layout).setVisible(Boolean.parseBoolean(value));
                            break;
                        case INDEX_BACK_BUTTON_COLOR:
                            getToolbar(layout).setBackColor(value);
                            break;
                        case INDEX_BACK_BUTTON_VISIBLE:
                            getToolbar(layout).setBackVisible(Boolean.parseBoolean(value));
                            break;
                        case INDEX_ADD_BACK_STACK:
                            layout.setAddToBackStack(Boolean.parseBoolean(value));
                            break;
                        case INDEX_PROGRESS_BAR:
                            getToolbar(layout).setProgressBar(Boolean.parseBoolean(value));
                            break;
                        case INDEX_REFRESH_VISIBLE:
                            getWebViewLayout(layout).setRefresh(Boolean.parseBoolean(value));
                            break;
                        // "_op" is matched but changes nothing; "_in" at INDEX_BACK_INCLODE_SEFT
                        // has no case and falls to default.
                        case INDEX_BACK_OPEN:
                            break;
                        case INDEX_MENU_BUTTON_COLOR:
                            getToolbar(layout).setMenuColor(value);
                            break;
                        case INDEX_TAB_SEL_INDEX:
                            // An empty value selects tab 0, and "_sel=2" stores 2. Non-numeric
                            // text makes parseInt throw NumberFormatException, which the outer
                            // catch takes, so later keys are not applied and the layout is
                            // returned as far as it was filled.
                            int selidx = 0;
                            if(!StringUtils.isEmpty(value)){
                                selidx = Integer.parseInt(value);
                            }
                            getTabhost(layout).setSelectIndex(selidx);
                            break;
                        // Reached by "_title", position 15 in array, not by MENUBAR_TITLE_TEXT.
                        case INDEX_MENU_TITLE_INDEX:
                            getMenubar(layout).setTitle(value);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop here, and the layout as built so far, possibly still
            // null, is returned.
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * 增加右边菜单图标
     *
     * @param toolbar
     * @param imgname
     */
    protected static void addMenuItem(ToolbarLayout toolbar, String imgname) {
        ToolbarLayout.MenuItem menuItem;
        // A name ending in ".png" or ".jpg" becomes an image item without its four-character
        // suffix, so "share.png" gives image "share"; other text, such as "Save", becomes a titled
        // item. Both kinds get id 0.
        if (imgname.endsWith(".png") || imgname.endsWith(".jpg")) {
            String imgvalue = imgname.substring(0, imgname.length() - 4);
            menuItem = toolbar.createMenuItem(0, null, imgvalue);
        } else {
            menuItem = toolbar.createMenuItem(0, imgname, null);
        }
        // Replaces all existing menu items with this one, so the toolbar ends up with exactly one
        // right-hand item.
        toolbar.setMenuItems(new ToolbarLayout.MenuItem[]{menuItem});
    }

    /**
     * Get-or-create: a new MenubarLayout is attached to the page layout, so later keys in the same
     * merge write to the same object; the three helpers below work the same way.
     */
    protected static MenubarLayout getMenubar(PageLayout pageLayout){
        MenubarLayout menubar;
        if(pageLayout.getMenubar() == null){
            menubar = new MenubarLayout();
            pageLayout.setMenubar(menubar);
        }else{
            menubar = pageLayout.getMenubar();
        }
        return menubar;
    }

    protected static ToolbarLayout getToolbar(PageLayout pageLayout){
        ToolbarLayout toolbar;
        if(pageLayout.getToolbar() == null){
            toolbar = new ToolbarLayout();
            pageLayout.setToolbar(toolbar);
        }else{
            toolbar = pageLayout.getToolbar();
        }
        return toolbar;
    }

    protected static TabhostLayout getTabhost(PageLayout pageLayout){
        TabhostLayout tabhost;
        if(pageLayout.getTabhost() == null){
            tabhost = new TabhostLayout();
            pageLayout.setTabhost(tabhost);
        }else{
            tabhost = pageLayout.getTabhost();
        }
        return tabhost;
    }

    protected static WebViewLayout getWebViewLayout(PageLayout pageLayout){
        WebViewLayout webViewLayout;
        if(pageLayout.getWebView() == null){
            webViewLayout = new WebViewLayout();
            pageLayout.setWebView(webViewLayout);
        }else{
            webViewLayout = pageLayout.getWebView();
        }
        return webViewLayout;
    }
}
