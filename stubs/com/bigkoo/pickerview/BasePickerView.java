/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview), built on Android's Dialog and
 * NumberPicker: the bottom dialog with a cancel/confirm row that the option and time pickers share.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

public abstract class BasePickerView {
    /** Tags of the two buttons, for findViewWithTag. */
    public static final String TAG_SUBMIT = "submit";
    public static final String TAG_CANCEL = "cancel";
    static final int DEFAULT_DIVIDER_COLOR = 0xFFD5D5D5;

    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private final LinearLayout columns;
    private OnDismissListener onDismissListener;

    protected BasePickerView(Context context, int dividerColor) {
        this.context = context;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        Button cancel = addButton(bar, "取消", TAG_CANCEL);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1f));
        Button submit = addButton(bar, "确定", TAG_SUBMIT);
        rootView.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        rootView.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER_VERTICAL);
        rootView.addView(columns);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is handed on before the dialog closes, so the dismiss listener sees it.
                onSubmit(v);
                dismiss();
            }
        });

        // A plain Dialog pinned to the bottom stands in here, whereas the library by default lays
        // the picker over the activity's content view with slide animations.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(BasePickerView.this);
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private Button addButton(LinearLayout bar, String text, String tag) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(tag);
        bar.addView(button);
        return button;
    }

    /** Adds a wheel column tagged tag, with a unit label after it when label is not null. */
    protected NumberPicker addColumn(String tag, String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setTag(tag);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (label != null) {
            TextView unit = new TextView(context);
            unit.setText(label);
            columns.addView(unit);
        }
        return picker;
    }

    /** Called by the confirm button, with that button. */
    protected abstract void onSubmit(View v);

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ViewGroup getRootView() {
        return rootView;
    }
}
