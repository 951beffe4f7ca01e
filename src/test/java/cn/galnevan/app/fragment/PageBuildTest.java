/*
 * Checks how FragmentFactory.build turns a page URL into a fragment and layout config, and which
 * error pages it falls back to. layoutOf builds a page and reads the PageLayout of the
 * SimplePageFragment it returns. page() writes an empty HTML file, plus an optional JSON config
 * beside it, under the app's files directory and returns its file URL. open() launches
 * MainActivity on a URL for the top-tab test, which also replaces the page, goes back, and
 * switches tabs.
 */
package cn.galnevan.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.galnevan.app.GalneVanApp;
import cn.galnevan.app.fragment.layout.PageLayout;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.app.widget.CustomPagerTitleView;

import com.vallenix.busapp.R;
import com.vallenix.busapp.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FragmentFactory.build: page URL -> layout config -> page fragment, with its fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class PageBuildTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new factory is made for each test instance, on the application context.
     */
    private final FragmentFactory factory = new FragmentFactory(app);

    private PageLayout layoutOf(String url) {
        // Only valid where build returns a SimplePageFragment; a TabFragment URL would fail the
        // cast.
        return ((SimplePageFragment) factory.build(url)).pageLayout;
    }

    private static String txt(PageLayout errorPage) {
        // Error pages carry their reason in the txt query parameter of the page URL.
        return Uri.parse(errorPage.getWebView().getUrl()).getQueryParameter("txt");
    }

    /** Writes name.html and its sibling name.json (when given) under the app's files. */
    private String page(String name, String config) throws Exception {
        File html = new File(app.getFilesDir(), name + ".html");
        // The HTML is left empty, since only its existence and its sibling JSON matter.
        new FileOutputStream(html).close();
        if (config != null) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name + ".json"))) {
                out.write(config.getBytes("UTF-8"));
            }
        }
        return "file://" + html.getAbsolutePath();
    }

    @Test
    public void relativePathsResolveUnderWwwAndReadTheSiblingConfig() {
        // A path ending in .json builds a TabFragment, not a page fragment.
        assertTrue(factory.build("/layout_tab.json") instanceof TabFragment);
        PageLayout mine = layoutOf("mine.html");
        assertEquals("我的", mine.getToolbar().getTitle());
        assertEquals("设置", mine.getToolbar().getMenuItems()[0].getTitle());
        assertFalse(mine.getToolbar().isBackVisible());
        assertEquals("file:///android_asset/www/mine.html", mine.getWebView().getUrl());
        // a colon past the scheme's place is part of the relative path's query
        assertEquals("12:30", layoutOf("lines.html?_t=12:30").getToolbar().getTitle());
    }

    @Test
    public void pagesWithoutConfigArePlainWebPages() {
        PageLayout plain = layoutOf("404.html");
        // With no config the page has no toolbar, and its URL is resolved under www as usual.
        assertNull(plain.getToolbar());
        assertEquals("file:///android_asset/www/404.html", plain.getWebView().getUrl());
        // An absolute https URL is used unchanged, query included.
        assertEquals("https://example.com/a?b=1", layoutOf("https://example.com/a?b=1").getWebView().getUrl());
    }

    @Test
    public void missingPageBadConfigAndBadStyleGiveErrorPages() throws Exception {
        PageLayout missing = layoutOf("nope.html?x=1");
        assertTrue(missing.getWebView().getUrl().startsWith(FragmentFactory.NOT_FOUND_PAGE_URL + "?txt="));
        // The reason keeps the resolved URL with its query string, ?x=1 included.
        assertEquals("FILE_NOT_FOUND(file:///android_asset/www/nope.html?x=1)", txt(missing));

        String bad = page("bad", "{\"toolbar\": {");
        // Config text that is not valid JSON names the .json path, followed by a trailing colon.
        assertEquals("INVALID_LAYOUT_FILE(" + bad.replace(".html", ".json") + "):", txt(layoutOf(bad)));

        String style = page("style", "{\"style\": \"java.lang.String\", \"webView\": {\"url\": \"x.html\"}}");
        // A style naming a class that is not a page fragment gives INVALID_STYLE.
        assertEquals("INVALID_STYLE(java.lang.String):", txt(layoutOf(style)));
        // A scheme that is neither file nor http(s) gives INVALID_URL.
        assertEquals("INVALID_URL(xbapp://open/mine.html)", txt(layoutOf("xbapp://open/mine.html")));
    }

    @Test
    public void urlParametersOverrideTheLayout() {
        // _tc is %2523, which decodes once to %23 and again to #, giving #ff0000, while _bc needs
        // only one decode; _sel sets the tab index, and the unknown "other" parameter is ignored.
        PageLayout p = layoutOf("mine.html?_t=%E5%85%AC%E4%BA%A4&_tc=%2523ff0000&_bc=%23000000"
                + "&_tv=false&_bbv=true&_pb=true&_rv=true&_rm=share.png&_sel=2&other=1");
        ToolbarLayout t = p.getToolbar();
        assertEquals("公交", t.getTitle());
        assertEquals("#ff0000", t.getTitleColor());
        assertEquals("#000000", t.getBackgroundColor());
        assertFalse(t.isVisible());
        assertTrue(t.isBackVisible() && t.isProgressBar() && p.getWebView().isRefresh());
        assertEquals(1, t.getMenuItems().length);
        // _rm=share.png becomes an icon named share with no title.
        assertEquals("share", t.getMenuItems()[0].getIcon());
        assertNull(t.getMenuItems()[0].getTitle());
        assertEquals(2, p.getTabhost().getSelectIndex());
        // An _rm value without an image extension becomes the menu item's title.
        assertEquals("收藏", layoutOf("lines.html?_rm=收藏").getToolbar().getMenuItems()[0].getTitle());
    }

    @Test
    public void topTabsOpenAtTheSelectedTabAndSwitchByTitle() throws Exception {
        // The config picks TopTabFragment with three tabs and selectIndex 1.
        String url = page("top", "{\"style\": \"cn.galnevan.app.fragment.TopTabFragment\", \"toolbar\": {\"title\": \"新闻\"},"
                + "\"tabhost\": {\"selectIndex\": 1, \"tabList\": [{\"text\": \"本地\", \"url\": \"home.html\"},"
                + "{\"text\": \"全国\", \"url\": \"mine.html\"}, {\"text\": \"国际\", \"url\": \"lines.html\"}]}}");
        MainActivity a = open(url);
        ViewPager pager = a.findViewById(R.id.viewPager_topTab);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
        // Back from a page that replaced it, its view is made again with the same tabs.
        FragmentManager fm = ((GalneVanApp) a.getApplication()).getFragmentManager();
        // The top-tab page is replaced and then returned to, so its view is built again from the
        // kept tab list.
        fm.replaceopen("mine.html", true);
        shadowOf(Looper.getMainLooper()).idle();
        fm.goBack();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewPager) a.findViewById(R.id.viewPager_topTab)).getAdapter().getCount());
        // Appending _sel=2 overrides selectIndex 1 from the config.
        a = open(url + "?_sel=2");
        pager = a.findViewById(R.id.viewPager_topTab);
        assertEquals(2, pager.getCurrentItem());
        ArrayList<View> titles = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(titles, "本地", View.FIND_VIEWS_WITH_TEXT);
        // The tab titles are CustomPagerTitleView instances, and clicking one switches the pager
        // to its index.
        assertTrue(titles.get(0) instanceof CustomPagerTitleView);
        titles.get(0).performClick();
        assertEquals(0, pager.getCurrentItem());
        // _sel=7 is past the three tabs, so the pager opens at 0.
        assertEquals(0, ((ViewPager) open(url + "?_sel=7").findViewById(R.id.viewPager_topTab)).getCurrentItem());
    }

    private MainActivity open(String url) {
        // GOTO_URL tells MainActivity which page to open; idling the looper then lets its fragment
        // work finish.
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra(MainActivity.GOTO_URL, url)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }
}
