/*
 * A Dialog subclass that builds its own content in code: a hidden title row, a scrollable column
 * of item rows, and a cancel row set apart by a margin. The window sits at the bottom at full
 * screen width. setSheetItems fills the rows and gives all of them, cancel included, one click
 * handler that reads each row's tag as its position. The static row() also builds
 * ActionSheetDialog's rows.
 */
package cn.galnevan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvivo.commom.utils.ViewUtil;
import com.vallenix.busapp.R;

/**
 * iOS-style sheet at the bottom of the screen: an optional title, one row per OptionItem (its
 * label) and a cancel row. A row answers onClickItem(position, item), the cancel row
 * onClickItem(-1, null); then the sheet closes.
 */
public class IosSheetDialog extends Dialog {
    private TextView mTitleView;
    private LinearLayout mItemsLayout;
    private TextView mCancelView;

    public IosSheetDialog(Context context) {
        super(context, R.style.BottomDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        mTitleView = row(context, "", Color.GRAY);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);
        // The scroll view lets a long item list scroll instead of pushing the cancel row off
        // screen.
        ScrollView scroll = new ScrollView(context);
        mItemsLayout = new LinearLayout(context);
        mItemsLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(mItemsLayout);
        root.addView(scroll);
        mCancelView = row(context, "取消", Color.parseColor("#037BFF"));
        // The tag -1 marks cancel for the shared click handler.
        mCancelView.setTag(-1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtil.dp2px(context, 8);
        root.addView(mCancelView, lp);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        // An empty or null title hides the title row again.
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setSheetItems(final OptionItem[] items, final OnSheetMyItemClickListner listener) {
        // Earlier rows are dropped, so calling this again replaces the items.
        mItemsLayout.removeAllViews();
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                if (listener != null) {
                    // A negative position is the cancel row, so it gets null instead of an array
                    // element.
                    listener.onClickItem(position, position < 0 ? null : items[position]);
                }
                // The sheet closes after every row click, with or without a listener.
                dismiss();
            }
        };
        for (int i = 0; i < items.length; i++) {
            TextView item = row(getContext(), items[i].getLabel(), Color.parseColor("#037BFF"));
            item.setTag(i);
            item.setOnClickListener(click);
            mItemsLayout.addView(item);
        }
        // Cancel has no click handler until this runs, so before that a tap on it does nothing.
        mCancelView.setOnClickListener(click);
    }

    /** A sheet row: centred text of the colour on white, at least 48dp high. */
    static TextView row(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        tv.setMinHeight(ViewUtil.dp2px(context, 48));
        return tv;
    }
}
