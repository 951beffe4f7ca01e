/*
 * Shows a full-width popup at the bottom of an activity that lists payment options and reports the
 * user's choice to a Cordova CallbackContext. The constructor inflates the layout and fills the
 * title, description and list in initPopupWindowView, then sizes the window and wires the close
 * button. Picking a row sends that option's id as success, while the close button sends
 * USER_CANCEL_ERROR as JSON. The dismiss listener checks isFinished, so a callback already
 * answered by a click is not answered a second time.
 */
package cn.galnevan.app.cordova.ui.window;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.galnevan.app.cordova.FailedResponse;
import cn.galnevan.app.resource.ResourceHelper;
import cn.galnevan.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.vallenix.busapp.R;

import org.apache.cordova.CallbackContext;

public class PayPopupWindow extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private ImageView btn_close_popupwindow;
    private Button btn_confirm_pay;
    private int witchBankSelect = 0;
    private TextView newPayWay;
    private PayAdapter mPayAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Base height in pixels; initPopupWindowView adds 100 when a description is shown, so 850
     * becomes 950.
     */
    private int mHeight = 850;

    private String baseUrl;
    private View conentView;
    private Activity mContext;
    private String mTitle;
    private String mDesc;
    private PayOptionItem[] mOptions;
    private TextView mPayTitleView;
    private TextView mPayDescView;
    private LinearLayout mPropLayout;
    private CallbackContext mCallback;
    private int paytype;

    public PayPopupWindow(final Activity context, String title, String desc,
                          PayOptionItem[] options, CallbackContext callback) {
        super();
        this.mContext = context;
        this.mTitle = title;
        this.mDesc = desc;
        this.mOptions = options;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.paypopupwindow, null);

        setContentView(conentView);
        setFocusable(true);
        setOutsideTouchable(true);
        // Must run before setHeight, because it may raise mHeight, and before initListener,
        // because it assigns btn_close_popupwindow.
        initPopupWindowView();
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(mHeight);
        update();
        mCallback = callback;
        initListener();
        // A tap outside or back closes it too: a script not yet answered gets the user-cancel error.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCallback != null && !mCallback.isFinished()) {
                    mCallback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                }
            }
        });
    }

    /**
     * Acts as a toggle: calling it while the window is shown dismisses it, which also fires the
     * dismiss listener.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            this.dismiss();
        }
    }


    /**
     * PopupWindow keeps a single dismiss listener, so a listener set here replaces the
     * constructor's cancel handler. While the window is showing, the activity window's alpha is
     * also reset to fully opaque and FLAG_DIM_BEHIND is added.
     */
    @Override
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        if (this.isShowing()) {
            WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mContext.getWindow().setAttributes(lp);
        }
    }

    public void initPopupWindowView() {
        btn_close_popupwindow = conentView.findViewById(R.id.btn_close_popupwindow);
        mListView = conentView.findViewById(R.id.popup_window_listview);
        mPayTitleView = conentView.findViewById(R.id.pay_popupwindow_title_textview);
        mPayDescView = conentView.findViewById(R.id.pay_popupwindow_desc_textview);
        mPropLayout = conentView.findViewById(R.id.pay_prop_layout);
        mPayTitleView.setText(mTitle);
        // Without a description the whole property row is hidden and the height stays at its base
        // value.
        if (!StringUtils.isEmpty(mDesc)) {
            mPayDescView.setText(mDesc);
            mHeight +=100;
        } else {
            mPropLayout.setVisibility(View.GONE);
        }
        // Resolves to the private member class declared below, which shadows the package-level
        // class of the same name.
        mPayAdapter = new PayAdapter(mContext, mOptions);
        mListView.setAdapter(mPayAdapter);
        mListView.setOnItemClickListener(this);
    }

    private void initListener() {
        btn_close_popupwindow.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_popupwindow:
                // The error is sent before dismiss, so when the dismiss listener runs the callback
                // is already finished and no second error goes out.
                if (mCallback != null) {
                    mCallback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
                }
                this.dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mCallback != null) {
            // The tapped option's id is the success value; the dismiss that follows finds the
            // callback finished and sends nothing more.
            mCallback.success(mOptions[position].getId());
            this.dismiss();
        }
    }

    private class PayAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private PayOptionItem[] mOptions;

        public PayAdapter(Context context, PayOptionItem[] options) {
            mOptions = options;
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context
                    .LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mOptions != null ? mOptions.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pay_item_layout, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.icon = convertView.findViewById(R.id.pay_item_icon_imageview);
                viewHolder.name = convertView.findViewById(R.id.pay_item_name_textview);
                viewHolder.selected = convertView.findViewById(R.id.pay_item_select_imageview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Visibility is set in both branches so a recycled row does not keep the mark of an
            // earlier option.
            if (mOptions != null) {
                viewHolder.icon.setImageURI("res://com.jhx.app/" + ResourceHelper.getInstance(mContext).getDrawableId(mOptions[position].getImgres()));
                viewHolder.name.setText(mOptions[position].getName());
                if (mOptions[position].getSelected() == 0) {
                    viewHolder.selected.setVisibility(View.GONE);
                } else {
                    viewHolder.selected.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder {
            SimpleDraweeView icon;
            TextView name;
            SimpleDraweeView selected;

        }
    }
}
