/*
 * Exposes native UI operations to JavaScript pages hosted in a SimplePageFragment: title bar
 * changes, alert dialogs, action sheets, pickers, pull-to-refresh control and page reload.
 * pluginInitialize registers each JS action name against a public method of this class. Every
 * handler except showDialog posts its work to the UI thread with runOnUiThread. Results go back
 * through the caller's CallbackContext: success carries the chosen value, and error carries
 * FailedResponse.USER_CANCEL_ERROR as JSON when the user backs out. The title bar and refresh
 * layout are looked up by id in the fragment's view on each call; callbackMap and the single
 * reused alert dialog are the state shared across calls.
 */
package cn.galnevan.app.cordova.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galnevan.app.cordova.GalneVanCordovaPlugin;
import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.cordova.ui.window.PayAdapter;
import cn.galnevan.app.cordova.ui.window.PayOptionItem;
import cn.galnevan.app.fragment.SimplePageFragment;
import cn.galnevan.app.fragment.layout.ToolbarLayout;
import cn.galnevan.app.resource.ResourceHelper;
import cn.galnevan.app.widget.CustomTitleBar;
import cn.galnevan.app.widget.IosAlertDialog;
import cn.galnevan.app.widget.IosSheetDialog;
import cn.galnevan.app.widget.OnSheetMyItemClickListner;
import cn.galnevan.app.widget.OptionItem;
import cn.galnevan.app.widget.PtrMyHeader;
import cn.galnevan.app.widget.PtrlMyFrameLayout;
import cn.galnevan.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.ta.utdid2.android.utils.NetworkUtils;
import com.vallenix.busapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

/**
 * UI界面混合方式开发插件。
 *
 * show UI界面显示的插件。
 * 作用于SimplePageFragment页面。
 */
public class UIPlugin extends GalneVanCordovaPlugin {

    /**
     * Tag for the debug messages logged when the toolbar or refresh layout is missing from the
     * page layout.
     */
    public static final String TAG = "UIPlugin";

    /**
     * JS action names; each one is registered in pluginInitialize with the method that handles it.
     */
    public static final String ACT_SHOW_DIALOG = "showDialog";
    public static final String ACT_ONFINISH_REFRESH = "onFinishRefresh";
    public static final String ACT_SET_TITLE = "setTitle";
    public static final String ACT_SET_LEFTITEM = "setLeftItem";
    public static final String ACT_SET_SHOWACTION = "showActionSheet";
    public static final String ACT_SET_SHOWDATAPICKER = "showDatePicker";
    public static final String ACT_SET_REFRESHFLAG = "setRefreshFlag";
    public static final String ACT_SHOW_CUSTOMDATEPICKER = "showCustomDatePicker";
    public static final String ACT_SHOW_RELOAD = "reload";
    public static final String ACT_SET_RIGHTITEM = "setRightItem";
    public static final String ACT_REMOVEALL_RIGHTITEM = "removeAllRightItem";
    public static final String ACT_SHOW_OPTION_PICKER = "showOptionPicker";

    /**
     * Integer keys for callbackMap; a new call with the same key replaces the callback stored
     * earlier.
     */
    public static final int REQ_DIALOG_CLICK_EVENT = 16;
    public static final int REQ_DATE_PICKER_EVENT = 17;
    public static final int REQ_ACTION_SHEET_EVENT = 18;

    //日期选择器的默认值
    public static final int DEFAULT_START_YEAR = 1900;  // 开始日期：yyyy
    /**
     * Used with Calendar.DECEMBER and DEFAULT_END_DAY to build the default upper bound of 31 Dec
     * 2099 in showCustomDatePicker.
     */
    public static final int DEFAULT_END_YEAR = 2099; // 结束日期：yyyy
    public static final int DEFAULT_END_MONTH = 12; // 结束日期：MM
    public static final int DEFAULT_SELECT_MONTH = 1; // 选中日期：MM
    public static final int DEFAULT_END_DAY = 31; // 结束日期：dd
    public static final int DEFAULT_SELECT_DAY = 1; // 选中日期：dd
    public static final int DEFAULT_SELECT_YEAR = 2017; // 选中日期：yyyy

    /**
     * 记录回调事件列表
     */
    Map<Integer, CallbackContext> callbackMap = new HashMap<>();



    /**
     * Performs no setup; registration happens in pluginInitialize.
     */
    public UIPlugin() { }

    /**
     * Pairs each action constant with the name of the method in this class that handles it, so JS
     * calls can reach that method.
     */
    @Override
    public void pluginInitialize() {
        //注册需要原生插件实现的JS方法。
        registerMethod(ACT_SHOW_DIALOG, "showDialog");
        registerMethod(ACT_ONFINISH_REFRESH, "onFinishRefresh");
        registerMethod(ACT_SET_TITLE, "setTitle");
        registerMethod(ACT_SET_LEFTITEM, "setLeftItem");
        registerMethod(ACT_SET_RIGHTITEM, "setRightItem");
        registerMethod(ACT_REMOVEALL_RIGHTITEM, "removeAllRightItem");
        registerMethod(ACT_SET_SHOWACTION, "showActionSheet");
        registerMethod(ACT_SET_SHOWDATAPICKER, "showDatePicker");
        registerMethod(ACT_SET_REFRESHFLAG, "setRefreshFlag");
        registerMethod(ACT_SHOW_CUSTOMDATEPICKER, "showCustomDatePicker");
        registerMethod(ACT_SHOW_RELOAD, "reload");
        registerMethod(ACT_SHOW_OPTION_PICKER, "showOptionPicker");
    }

    /**
     * 设置界面标题。
     * @param title
     */
    public void setTitle(final String title){
        // The toolbar is looked up on the calling thread before anything is posted. If the layout
        // has no toolbar, nothing is posted, the JS call has no effect and only a debug line is
        // logged.
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (toolbar != null) {
                        toolbar.setTitleText(title);
                    }
                }
            });
        }
    }

    /**
     * Passes the icon id string to the title bar's left button on the UI thread; the lookup rules
     * are the same as in setTitle.
     */
    public void setLeftbtn(final String iconid){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    toolbar.setLeftBtn(iconid);
                }
            });
        }
    }

    /**
     * Hands the menu item to the title bar on the UI thread; if no toolbar is found, nothing
     * happens.
     */
    public void setLeftItem(final ToolbarLayout.MenuItem item){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    toolbar.setLeftItem(item);
                }
            });
        }
    }

    /**
     * Passes the whole array to the title bar in a single UI-thread post.
     */
    public void setRightItem(final ToolbarLayout.MenuItem[] menus){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    toolbar.setRightItem(menus);
                }
            });
        }
    }

    /**
     * Clears the title bar's actions on the UI thread; there is no callback to report completion.
     */
    public void removeAllRightItem(){
        final CustomTitleBar toolbar = getToolbar();
        if(toolbar != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    toolbar.removeAllActions();
                }
            });
        }
    }


    /**
     * When items is null, no sheet is shown and the callback is never answered. Otherwise a new
     * IosSheetDialog is built for each call, and cancellation can be reported both by its dismiss
     * listener and by a negative item id.
     */
    public void showActionSheet(final String title,
                                final OptionItem[] items, final CallbackContext callback){
        if(items != null ) {
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    IosSheetDialog iosDialog = new IosSheetDialog(UIPlugin.this.cordova.getActivity());
                    iosDialog.setTitle(title);
                    iosDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                        }
                    });

                    OnSheetMyItemClickListner onSheetMyItemClickListner = new OnSheetMyItemClickListner() {
                        public void onClickItem(int id, OptionItem value) {
                            // A negative id means cancel; any other id returns the selected item's
                            // value string as the success result.
                            if(id < 0){
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }else{
                                callback.success(value.getValue());
                            }
                        }
                    };

                    iosDialog.setSheetItems(items, onSheetMyItemClickListner);
                    iosDialog.show();
                }
            });
        }
    }

    /**
     * Shows a single-column OptionsPickerView, not a calendar. Labels fill the column, and the map
     * keeps each index's value. A null items array shows nothing and leaves the callback
     * unanswered.
     */
    public void showDatePicker(final OptionItem[] items, final CallbackContext callback){
        if(items != null ) {

            final ArrayList<String > list = new ArrayList<>();
            final HashMap<Integer, String> map = new HashMap<>();

            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // The last item whose selectid is above zero becomes the initial selection.
                    // For example, selectids [0, 1, 1] give 2; when none is positive, index 0 is
                    // used.
                    int selectId = 0;
                    // A one-element array so the anonymous listeners can flip the flag; captured
                    // locals must be effectively final.
                    final boolean[] cbsuccess = new boolean[]{false};

                    //转换成控件识别的对象
                    for (int i = 0; i < items.length; i++) {
                        //设置选项卡
                        list.add(items[i].getLabel());
                        //记录选项对象
                        map.put(i, items[i].getValue());
                        //判断默认选择项
                        if(items[i].getSelectid()>0){
                            selectId = i;
                        }
                    }

                    //弹出菜单选择选项后，需要回调JS事件
                    final OptionsPickerView pvOptions = new OptionsPickerView.Builder(UIPlugin.this.cordova.getActivity(), new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            if(options1 < items.length) {
                                callback.success(items[options1].getValue());
                            }else{
                                callback.success(map.get(options1));
                            }
                            // Marks success so the dismiss listener, which runs when the picker
                            // closes, does not also send a cancel error.
                            cbsuccess[0] = true;
                        }
                    }).build();

                    pvOptions.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            if(!cbsuccess[0]) {
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }
                        }
                    });

                    // Stores the callback under REQ_DATE_PICKER_EVENT and replaces any earlier
                    // one; the listeners above use the captured callback directly.
                    callbackMap.put(REQ_DATE_PICKER_EVENT, callback);
                    pvOptions.setSelectOptions(selectId);
                    pvOptions.setPicker(list);//一级选择器
                    pvOptions.show();
                }
            });
        }

    }

    /**
     * Unlike the toolbar setters, this looks up the refresh layout inside the UI-thread runnable,
     * so a missing layout is only detected there.
     */
    public void setRefreshFlag(final boolean flag){
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                PtrlMyFrameLayout refreshLayout = getRefreshLayout();
                if (refreshLayout != null) {
                    refreshLayout.setSwitchResfreshFlag(flag);
                }
            }
        });
    }

    /**
     * Each date string goes through StringUtils.stringToDate. An empty string or a null parse
     * result keeps the defaults: the range is 1 Jan 1900 to 31 Dec 2099 and the selection is the
     * current moment.
     */
    public void showCustomDatePicker(final String startStrDate, final String endStrDate, final String defaultStrDate,
                                     final CallbackContext callback){

        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                //判断回调的结果：正常选择还是取消
                final boolean[] successflag = new boolean[]{false};
                //是否显示日期
                boolean showDayFlag = true;

                //时间选择器
                Calendar startDate = Calendar.getInstance();
                // Calendar.getInstance starts at the current time. Only the date fields of the
                // start and end bounds are overwritten below, so they keep the current time of
                // day.
                Calendar endDate = Calendar.getInstance();
                Calendar selectedDate = Calendar.getInstance();

                //正常控制时间
                startDate.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1);
                endDate.set(DEFAULT_END_YEAR, Calendar.DECEMBER, DEFAULT_END_DAY);

                if(!StringUtils.isEmpty(startStrDate)) {
                    Date stDate = StringUtils.stringToDate(startStrDate);
                    // A date that fails to parse leaves the default in place.
                    if(stDate != null) startDate.setTime(stDate);
                }
                if(!StringUtils.isEmpty(endStrDate)) {
                    Date edDate = StringUtils.stringToDate(endStrDate);
                    if(edDate != null) endDate.setTime(edDate);
                }
                if(!StringUtils.isEmpty(defaultStrDate)) {
                    Date selDate = StringUtils.stringToDate(defaultStrDate);
                    if(selDate != null) selectedDate.setTime(selDate);
                }

                //仅仅显示（年月）格式的
                if(startStrDate != null && startStrDate.length() > 5 && startStrDate.length() < 8
                        || endStrDate != null && endStrDate.length() > 5 && endStrDate.length() < 8){
                    showDayFlag = false;
                }

                // A final copy of the flag so the select listener can capture it.
                final boolean finalShowDayFlag= showDayFlag;
                TimePickerView.Builder cbuilder = new TimePickerView.Builder(UIPlugin.this.cordova.getActivity(), new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The flag is set before the callback so the dismiss listener does not
                        // report a cancel after a real selection.
                        successflag[0] = true;
                        //将控件日期转换成前台显示的格式
                        callback.success(StringUtils.getTime(date, finalShowDayFlag));
                    }
                });

                //时间选择器
                //注意：自定义布局中，id为 optionspicker 或者 timepicker的布局以及其子控件必须要有，否则会报空指针
                TimePickerView pvCustomTime =
                        cbuilder.setDate(selectedDate)
                                .setRangDate(startDate, endDate)
                                .setLayoutRes(R.layout.pickerview_custom_time, null)
                                //显示年、月，以及按需显示日
                                .setType(new boolean[]{true, true, showDayFlag, false, false, false})
                                .isCenterLabel(false) //没有单位标识字符串
                                .setDividerColor(Color.RED)
                                .build();

                // Both the dismiss listener and show depend on build returning a picker; if it
                // returns null, the callback is never answered.
                if(pvCustomTime !=null){
                    pvCustomTime.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(Object o) {
                            if(!successflag[0]) {
                                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                            }
                        }
                    });
                }

                if(pvCustomTime !=null){
                    pvCustomTime.show();
                }
            }
        });
    }

    /**
     * The refresh layout is looked up on the calling thread. The header is told the refresh is
     * complete before the layout itself. If the header is null, neither step runs and the refresh
     * state stays as it was.
     */
    public void onFinishRefresh(){
        final PtrlMyFrameLayout refreshLayout = getRefreshLayout();
        if(refreshLayout != null){
            this.cordova.getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    PtrMyHeader ptrMyHeader = refreshLayout.getHeaderView();
                    if(ptrMyHeader != null){
                        ptrMyHeader.onUIRefreshComplete(refreshLayout);
                        refreshLayout.refreshComplete();
                    }
                }
            });
        }
    }


    /**
     * With no network, a short toast shows the string resource found by name through
     * ResourceHelper. Otherwise the fragment reloads its original URL. No callback is involved
     * either way.
     */
    public void reload() {
        this.cordova.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (!NetworkUtils.isConnected(cordova.getActivity())) {
                    Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(ResourceHelper.getInstance(cordova.getActivity()).getStringId("without_network_settings")), Toast.LENGTH_SHORT).show();
                } else {
                    getSimpleFragment().reloadOriginalUrl();
                }
            }
        });
    }

    /**
     * 多个对话框共用一个对话框和点击回调
     */
    IosAlertDialog mDialog;
    /**
     * One listener is shared by all calls. It reads the callback from callbackMap at click time,
     * so a click answers whichever callback the latest showDialog stored.
     */
    View.OnClickListener mDialogListner;

    /**
     * Unlike the other handlers, this builds and shows the dialog directly instead of posting
     * through runOnUiThread. The dialog and its listener are created lazily on the first call and
     * reused afterwards.
     */
    public void showDialog(String title, String content, String positive, String negative, CallbackContext callback ){
        //获取iOStyle对话框
        if(mDialog == null) {
            mDialog = new IosAlertDialog(cordova.getActivity());
            mDialog.builder();
        }

        if(mDialogListner == null){
            mDialogListner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button reports 1 and the positive button reports 0, then the
                    // dialog closes. Clicks on any other view are ignored.
                    if (v.getId() == R.id.btn_neg){
                        callbackMap.get(REQ_DIALOG_CLICK_EVENT).success(1);
                        mDialog.close();
                    }else if(v.getId() == R.id.btn_pos){
                        callbackMap.get(REQ_DIALOG_CLICK_EVENT).success(0);
                        mDialog.close();
                    }
                }
            };
        }

        if(mDialog != null){
            // Storing the new callback drops any earlier one that was still waiting, so that
            // earlier JS call never gets an answer.
            callbackMap.put(REQ_DIALOG_CLICK_EVENT, callback);

            // The content is reset first because the same dialog instance is reused. Title and
            // buttons are then applied only when non-empty, and the dialog is made non-cancelable
            // so only a button can close it.
            mDialog.resetContent();
            mDialog.setCancelable(false);
            if(!StringUtils.isEmpty(title)){
                mDialog.setTitle(title);
            }
            mDialog.setMsg(content);
            if(!StringUtils.isEmpty(negative)){
                mDialog.setNegativeButton(negative, mDialogListner);
            }
            if(!StringUtils.isEmpty(positive)){
                mDialog.setPositiveButton(positive, mDialogListner);
            }
        }


        //弹出框
        mDialog.show();
    }

    /**
     * Runs the dialog construction on the UI thread. Any exception is printed and swallowed, which
     * leaves the callback unanswered.
     */
    public void showOptionPicker(final String title, final String desc, final PayOptionItem[] options, final CallbackContext callback) {

        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showPickerDialog(title, desc, options, callback);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 显示底部选项对话框
     *
     */
    private void showPickerDialog(final String title, final String desc, final PayOptionItem[] options, final CallbackContext callback) {
        // Dialog height in pixels, built from a base of 155, plus 120 when a description is shown,
        // plus the measured heights of up to six rows. For example, with a description and three
        // rows of 100 px, the height is 155 + 120 + 300 = 575.
        int mHeight = 155;
        //底部对话框
        final Dialog bottomDialog = new Dialog(cordova.getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(cordova.getActivity()).inflate(R.layout.paypopupwindow, null);

        //对话框标题
        TextView mPayTitleView = contentView.findViewById(R.id.pay_popupwindow_title_textview);
        TextView mPayDescView = contentView.findViewById(R.id.pay_popupwindow_desc_textview);
        LinearLayout mPropLayout = contentView.findViewById(R.id.pay_prop_layout);
        //选项列表
        ListView mListView = contentView.findViewById(R.id.popup_window_listview);

        mPayTitleView.setText(title);

        // An empty description hides its whole block and adds no extra height.
        if(StringUtils.isEmpty(desc)) {
            mPropLayout.setVisibility(View.GONE);
        }else{
            mPayDescView.setText(desc);
            mHeight += 120;
        }

        ImageView btn_close_popupwindow = contentView.findViewById(R.id.btn_close_popupwindow);
        btn_close_popupwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button reports a user cancel and then dismisses. No dismiss or cancel
                // listener is set, so closing the dialog any other way sends no result.
                if(callback != null) callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                bottomDialog.dismiss();
            }
        });

        final PayAdapter mPayAdapter = new PayAdapter(cordova.getActivity(), options);
        mListView.setAdapter(mPayAdapter);//为ListView绑定适配器
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(callback != null) {
                    // Returns the tapped option's id. When callback is null, a tap neither answers
                    // nor dismisses the dialog.
                    callback.success(options[position].getId());//第position项被选中
                    bottomDialog.dismiss();
                }

            }
        });

        int count = mPayAdapter.getCount();

        //需要知道显示的列表项高度（最多计算6项）。
        int totalHeight = 0;
        // Each row is built fresh with a null convertView. measure(0, 0) passes UNSPECIFIED specs,
        // which yields the row's natural height; rows past the sixth add nothing and scroll inside
        // the list.
        for (int i = 0; i < count && i < 6; i++) {
            View listItem = mPayAdapter.getView(i, null, mListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        mHeight += totalHeight;

        // This must run before getLayoutParams. The view was inflated without a parent, so it has
        // no layout params until the dialog attaches it.
        bottomDialog.setContentView(contentView);

        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // The content spans the full screen width in pixels.
        layoutParams.width = cordova.getActivity().getResources().getDisplayMetrics().widthPixels;

        layoutParams.height = mHeight;

        contentView.setLayoutParams(layoutParams);

        // Anchors the dialog window to the bottom of the screen; the animation style is applied
        // next.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);

        //动画效果
        bottomDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);

        bottomDialog.show();
    }
    
    /***************** 辅助方法 start ************************/
    public SimplePageFragment getSimpleFragment(){
        // The cast throws ClassCastException if the hosting fragment is not a SimplePageFragment.
        return (SimplePageFragment) getFragment();
    }

    /**
     * 获取页面上的CustomTitleBar.
     *
     * @return
     */
    private CustomTitleBar getToolbar(){
        // This requires the fragment's view to exist already. A missing toolbar returns null after
        // a debug log, and callers treat null as "do nothing".
        CustomTitleBar toolbar = getFragment().getView().findViewById(R.id.toolbar);
        if(toolbar == null){
            LOG.d(TAG, "请检查layout上是否有toolbar元素");
        }
        return toolbar;
    }

    /**
     * 刷新控件
     * @return
     */
    private PtrlMyFrameLayout getRefreshLayout(){
        // Same rules as getToolbar, applied to the view with id ptrFrame.
        PtrlMyFrameLayout ptrlMyFrameLayout = getFragment().getView().findViewById(R.id.ptrFrame);
        if(ptrlMyFrameLayout == null){
            LOG.d(TAG, "请检查layout上是否有ptrFrame元素");
        }
        return ptrlMyFrameLayout;
    }

    /***************** 辅助方法 end ************************/
}
