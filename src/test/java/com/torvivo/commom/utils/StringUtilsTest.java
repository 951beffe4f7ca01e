/*
 * Checks the StringUtils and XBUrlUtils helpers with fixed inputs, one group of cases per test,
 * with no shared state between them.
 */
package com.torvivo.commom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** The URL and date helpers that page URLs and pickers are built with. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void pageUrlParamsKeepTheirQuestionMark() {
        assertEquals("?x=1&y=2", StringUtils.getUrlParams("home.html?x=1&y=2"));
        // A URL without a query gives an empty string, not null.
        assertEquals("", StringUtils.getUrlParams("home.html"));
        assertEquals("home.html", XBUrlUtils.removeParams("home.html?x=1"));
        assertEquals("a.png", StringUtils.getNameFromUrl("http://h/img/a.png"));
    }

    @Test
    public void theQueryIsEscapedAndOneParameterOrTheAssetFolderIsCut() {
        // Only the query value is escaped: # becomes %23 and / becomes %2f, while the path stays
        // as it was.
        assertEquals("http://h/p?u=a%23b%2fc", StringUtils.getValidUrl("http://h/p?u=a#b/c"));
        // The second argument names the parameter with its =, and the parameter is removed along
        // with the & that follows it.
        assertEquals("p?b=2&c=3", StringUtils.removeUrlParams("p?a=1&b=2&c=3", "a="));
        // The bare asset folder becomes empty, while a page inside it is left whole.
        assertEquals("", XBUrlUtils.removerFileHead("file:///android_asset/www"));
        assertEquals("file:///android_asset/a.html", XBUrlUtils.removerFileHead("file:///android_asset/a.html"));
    }

    @Test
    public void htmlPathsAreUrlsAndJsonLayoutsAreNot() {
        assertTrue(StringUtils.isUrl("index.html"));
        assertFalse(StringUtils.isUrl("layout_tab.json"));
    }

    @Test
    public void datesParseByLength() {
        Calendar c = Calendar.getInstance();
        // A year and month alone parse, so the form is chosen by length.
        c.setTime(StringUtils.stringToDate("2024-03"));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals("2024-03-05", StringUtils.getTime(StringUtils.stringToDate("2024-03-05"), true));
        assertNull(StringUtils.stringToDate("bad"));
    }
}
