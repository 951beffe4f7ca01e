/*
 * Drives UIPlugin's actions through PageBridge the way a web page calls them. send starts an
 * action and returns a callback id that await later resolves to a status and a message, exec
 * checks an action's immediate result, and lastJs shows the script last sent to the page. Dialog
 * actions are inspected through the decor view of the latest shown dialog, and clicks are followed
 * by PageBridge.idle so that the answer reaches the bridge before it is awaited. Every path that
 * dismisses a dialog without choosing answers status 9 with the CANCEL payload. The tests also
 * cover the title bar items, pull-to-refresh switching and reload.
 */
package cn.galnevan.app.cordova.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.galnevan.app.PageBridge;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.app.widget.PtrlMyFrameLayout;

import com.vallenix.busapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** UIPlugin's actions as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class UIPluginTest {
    /**
     * The exact JSON text that every cancel answers with; it is compared as a string, so key order
     * and spacing matter.
     */
    private static final String CANCEL = "{\"ERRCD\":\"ERR_USER_CANCEL\",\"ERRMSG\":\"user cancel\"}";

    private static View root() {
        // Always the most recent dialog, so each lookup sees the dialog opened by the latest send.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void click(View v) {
        v.performClick();
        // Idling after the click runs the plugin's posted answer, so the following await finds it.
        PageBridge.idle();
    }

    private static void assertCancel(PageBridge.Result r) {
        // Status 9 and the CANCEL text together are what the back key, cancel rows and close
        // buttons all answer.
        assertEquals(9, r.status);
        assertEquals(CANCEL, r.message);
    }

    /** The label rows of the latest sheet, cancel last. */
    private static ViewGroup rows() {
        // The sheet's root is the first child of the content frame; its second child wraps the
        // label rows, and its third child is the cancel row used for the empty list.
        ViewGroup root = (ViewGroup) ((ViewGroup) root().findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void alertAnswersItsButtonsAndSheetAnswersTheValueOrCancel() {
        PageBridge p = PageBridge.open("mine.html");
        // The arguments are the title, message, positive label and negative label.
        String id = p.send("UIPlugin", "showDialog", "[\"提示\",\"删除吗\",\"删除\",\"取消\"]");
        assertEquals("删除吗", ((TextView) root().findViewById(R.id.txt_msg)).getText().toString());
        // Not cancelable, so only its two buttons can answer.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        click(root().findViewById(R.id.btn_pos));
        // The positive button answers the number 0, read back as 0.0; the negative answers 1.0,
        // and the dialog closes after answering.
        assertEquals(0.0, p.await(id).message);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        id = p.send("UIPlugin", "showDialog", "[\"\",\"再来\",\"是\",\"否\"]");
        // An empty title hides the title view.
        assertEquals(View.GONE, root().findViewById(R.id.txt_title).getVisibility());
        click(root().findViewById(R.id.btn_neg));
        assertEquals(1.0, p.await(id).message);

        // The item list is a JSON array passed as a string inside the argument array, which is why
        // the quotes inside are escaped twice.
        String items = "\"[{\\\"label\\\":\\\"支付宝\\\",\\\"value\\\":\\\"ali\\\"},{\\\"label\\\":\\\"微信\\\",\\\"value\\\":\\\"wx\\\"}]\"";
        id = p.send("UIPlugin", "showActionSheet", "[\"支付方式\"," + items + "]");
        assertEquals("微信", ((TextView) rows().getChildAt(1)).getText().toString());
        click(rows().getChildAt(1));
        // A tapped row answers its item's value, not its label.
        assertEquals("wx", p.await(id).message);
        // Dismissed with back, and an empty list closed with its cancel row: both answer cancel.
        id = p.send("UIPlugin", "showActionSheet", "[\"支付方式\"," + items + "]");
        ShadowDialog.getLatestDialog().cancel();
        assertCancel(p.await(id));
        id = p.send("UIPlugin", "showActionSheet", "[\"空\",\"[]\"]");
        // An empty list builds no label rows, but the cancel row is still there to close the
        // sheet.
        assertEquals(0, rows().getChildCount());
        ViewGroup root = (ViewGroup) ((ViewGroup) root().findViewById(android.R.id.content)).getChildAt(0);
        click(root.getChildAt(2));
        assertCancel(p.await(id));
    }

    @Test
    public void pickersAnswerThePickedValueOrDateOrCancel() {
        PageBridge p = PageBridge.open("mine.html");
        String id = p.send("UIPlugin", "showDatePicker",
                "[\"[{\\\"label\\\":\\\"今天\\\",\\\"value\\\":\\\"d0\\\"},{\\\"label\\\":\\\"明天\\\",\\\"value\\\":\\\"d1\\\",\\\"selectid\\\":1}]\"]");
        // selectid 1 opens the picker on the second option.
        assertEquals(1, ((NumberPicker) root().findViewWithTag("options1")).getValue());
        click(root().findViewWithTag("submit"));
        assertEquals("d1", p.await(id).message);
        id = p.send("UIPlugin", "showDatePicker", "[\"[{\\\"label\\\":\\\"今天\\\",\\\"value\\\":\\\"d0\\\"}]\"]");
        click(root().findViewWithTag("cancel"));
        assertCancel(p.await(id));

        // The arguments are the start date, end date and default date, all within one year.
        id = p.send("UIPlugin", "showCustomDatePicker", "[\"2018-01-01\",\"2018-12-31\",\"2018-03-15\"]");
        ((NumberPicker) root().findViewWithTag("day")).setValue(20);
        click(root().findViewWithTag("submit"));
        assertEquals("2018-03-20", p.await(id).message);
        // Month ranges pick a month only.
        id = p.send("UIPlugin", "showCustomDatePicker", "[\"2018-01\",\"2018-06\",\"2018-04\"]");
        // Dates in yyyy-MM form build no day column, and the answer keeps the same form.
        assertNull(root().findViewWithTag("day"));
        click(root().findViewWithTag("submit"));
        assertEquals("2018-04", p.await(id).message);
        // An end and a default date that don't parse leave the default range and today.
        id = p.send("UIPlugin", "showCustomDatePicker", "[\"2018-01-01\",\"不限\",\"今天\"]");
        click(root().findViewWithTag("submit"));
        // "不限" and "今天" do not parse as dates, so the default range is kept and today is picked,
        // formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), p.await(id).message);
        id = p.send("UIPlugin", "showCustomDatePicker", "[\"2018-01\",\"2018-06\",\"\"]");
        ShadowDialog.getLatestDialog().cancel();
        assertCancel(p.await(id));
    }

    @Test
    public void optionPickerAnswersTheTappedIdOrCancelFromItsCloseButton() {
        PageBridge p = PageBridge.open("mine.html");
        // The options are passed as a JSON array inside a string; selected 1 marks the first
        // option, and imgres gives each option's image name.
        String options = "\"[{\\\"id\\\":\\\"WXPAY\\\",\\\"name\\\":\\\"微信\\\",\\\"imgres\\\":\\\"confirm\\\",\\\"selected\\\":1},"
                + "{\\\"id\\\":\\\"ALIPAY\\\",\\\"name\\\":\\\"支付宝\\\",\\\"imgres\\\":\\\"cancel\\\"}]\"";
        String id = p.send("UIPlugin", "showOptionPicker", "[\"支付\",\"共 2 元\"," + options + "]");
        ListView list = (ListView) root().findViewById(R.id.popup_window_listview);
        assertEquals("共 2 元", ((TextView) root().findViewById(R.id.pay_popupwindow_desc_textview)).getText().toString());
        shadowOf(list).populateItems();
        // The second option has no selected flag, so its select mark is hidden once the list items
        // are populated.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.pay_item_select_imageview).getVisibility());
        // Tapping an item answers its id and dismisses the picker.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("ALIPAY", p.await(id).message);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        id = p.send("UIPlugin", "showOptionPicker", "[\"支付\",\"\"," + options + "]");
        // An empty description hides the pay_prop_layout row.
        assertEquals(View.GONE, root().findViewById(R.id.pay_prop_layout).getVisibility());
        click(root().findViewById(R.id.btn_close_popupwindow));
        assertCancel(p.await(id));
    }

    @Test
    public void toolbarActionsChangeTheTitleBarAndItsItemsCallThePage() {
        PageBridge p = PageBridge.open("mine.html");
        // The title bar's children are the left item at 0, the title at 1 and the right-item
        // container at 2.
        CustomTitleBar bar = (CustomTitleBar) p.page.getView().findViewById(R.id.toolbar);
        assertTrue(p.exec("UIPlugin", "setTitle", "[\"账户\"]").ok());
        assertEquals("账户", ((TextView) bar.getChildAt(1)).getText().toString());
        assertTrue(p.exec("UIPlugin", "setRightItem",
                "[\"[{\\\"id\\\":7,\\\"title\\\":\\\"分享\\\"},{\\\"id\\\":8,\\\"title\\\":\\\"编辑\\\"}]\"]").ok());
        ViewGroup right = (ViewGroup) bar.getChildAt(2);
        assertEquals(2, right.getChildCount());
        right.getChildAt(1).performClick();
        // Tapping the second right item calls the page's onMenuSelect with its id as a quoted
        // string, "8".
        assertEquals("onMenuSelect(\"8\")", p.lastJs());
        assertTrue(p.exec("UIPlugin", "setLeftItem", "[\"{\\\"id\\\":3,\\\"title\\\":\\\"关闭\\\"}\"]").ok());
        assertEquals("关闭", ((TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        assertEquals("onMenuSelect(\"3\")", p.lastJs());
        assertTrue(p.exec("UIPlugin", "removeAllRightItem", "[]").ok());
        // removeAllRightItem empties the same container object fetched earlier.
        assertEquals(0, right.getChildCount());
    }

    /**
     * One ACTION_DOWN and then five moves in equal steps 10 ms apart, with no ACTION_UP; dragging
     * from 20 to 400 moves to y 96, 172, 248, 324 and 400.
     */
    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        }
    }

    @Test
    public void refreshActionsEndAndSwitchPullToRefresh() throws Exception {
        // _rv=true builds the page with pull-to-refresh enabled.
        PageBridge p = PageBridge.open("lines.html?_rv=true");
        PtrlMyFrameLayout ptr = (PtrlMyFrameLayout) p.page.getView().findViewById(R.id.ptrFrame);
        ptr.autoRefresh(true, 0);
        PageBridge.idle();
        assertTrue(ptr.isRefreshing());
        Thread.sleep(600); // the frame keeps loading for at least 500 ms
        assertTrue(p.exec("UIPlugin", "onFinishRefresh", "[]").ok());
        assertFalse(ptr.isRefreshing());
        // Finishing the refresh sets the header's tip text.
        assertEquals("刷新完成", ((TextView) ptr.getHeaderView().findViewById(R.id.tvTip)).getText().toString());

        View content = ptr.getContentView();
        int top = content.getTop();
        assertTrue(p.exec("UIPlugin", "setRefreshFlag", "[false]").ok());
        drag(ptr, 20, 400);
        // With the refresh flag off, a 380-pixel pull leaves the content at its old top.
        assertEquals(top, content.getTop());
        assertTrue(p.exec("UIPlugin", "setRefreshFlag", "[true]").ok());
        drag(ptr, 20, 400);
        // With the flag back on, the same pull moves the content down.
        assertTrue(content.getTop() > top);
    }

    @Test
    public void reloadLoadsThePageAgainAndOfflineShowsTheNetworkMessage() {
        PageBridge p = PageBridge.open("mine.html");
        // The current URL becomes lines.html, so reload's target can be told apart from the page
        // in view.
        shadowOf(p.webView).pushEntryToHistory("file:///android_asset/www/lines.html"); // followed a link
        ConnectivityManager cm = (ConnectivityManager) p.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(p.exec("UIPlugin", "reload", "[]").ok());
        // Offline, reload shows the no-network toast and leaves the current URL unchanged.
        assertEquals(p.activity.getString(R.string.without_network_settings), ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/www/lines.html", p.webView.getUrl());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        p.send("UIPlugin", "reload", "[]"); // the page that would get the answer is replaced
        PageBridge.idle();
        // Online, reload loads mine.html, the page opened first, not the lines.html entry in
        // history.
        assertEquals("file:///android_asset/www/mine.html", p.webView.getUrl());
    }
}
