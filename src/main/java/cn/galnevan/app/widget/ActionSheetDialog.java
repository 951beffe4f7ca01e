/*
 * Builds an action sheet in code: a vertical list of item rows above a separate cancel row, shown
 * in a bottom-gravity dialog the width of the screen. builder() must run first, because it creates
 * the dialog and the item container that every other method uses. Items are then added with
 * addSheetItem, and show() opens the sheet. The rows come from IosSheetDialog.row, so both sheets
 * look alike.
 */
package cn.galnevan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.torvivo.commom.utils.ViewUtil;
import com.vallenix.busapp.R;

/**
 * Action sheet at the bottom of the screen: the rows added with addSheetItem and a cancel row.
 * A row calls its listener with its number (from 1, in the order added), then the sheet closes;
 * any close reaches the dismiss listener.
 */
public class ActionSheetDialog {

    /**
     * Row text colours, each kept as a colour string for Color.parseColor.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private Context context;
    private Dialog dialog;
    /**
     * Holds only the item rows, so its child count is the number of items added so far.
     */
    private LinearLayout lLayout_content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // The grey root shows through the top margin of the cancel row as a gap between the items
        // and cancel.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#EEEEEE"));
        lLayout_content = new LinearLayout(context);
        lLayout_content.setOrientation(LinearLayout.VERTICAL);
        root.addView(lLayout_content);
        TextView cancel = row("取消", SheetItemColor.Blue);
        // Cancel only closes the sheet and calls no item listener; the dismiss listener still
        // runs.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ViewUtil.dp2px(context, 8);
        root.addView(cancel, lp);

        // Calls to setCancelable, setCanceledOnTouchOutside, addSheetItem, setOnDismissListener or
        // show need this dialog, so they must come after builder().
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full screen width with height wrapping the rows, pinned to the bottom by the gravity set
        // above.
        dialog.getWindow().setLayout(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The number is fixed when the row is added: with two rows already present the new one
        // gets 2 + 1 = 3.
        final int which = lLayout_content.getChildCount() + 1;
        // A null colour falls back to Blue.
        TextView item = row(strItem, color == null ? SheetItemColor.Blue : color);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(which);
                }
                // The sheet closes after the listener runs, and it closes even when no listener
                // was given.
                dialog.dismiss();
            }
        });
        lLayout_content.addView(item);
        return this;
    }

    /**
     * Any close of the dialog, whether by an item, cancel or the back key, reaches the listener.
     * The listener gets this ActionSheetDialog, not the inner Dialog. Unlike the other setters,
     * this one is not chainable.
     */
    public void setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss(ActionSheetDialog.this);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, SheetItemColor color) {
        return IosSheetDialog.row(context, text, Color.parseColor(color.getName()));
    }
}
