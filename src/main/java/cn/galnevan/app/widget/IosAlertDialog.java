/*
 * Wraps a Dialog inflated from view_ios_alert_dialog. The title, the message and two buttons start
 * hidden and are shown as they are set. builder() must run before any other method, because it
 * finds the views and creates the dialog. Flags record which buttons were set, and show() turns
 * them into visibility.
 */
package cn.galnevan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.busapp.R;

/**
 * iOS-style alert: a title, a message and up to two buttons (btn_neg, btn_pos). The listener given
 * for a button is set on that button itself and the dialog stays open until close(). One instance
 * may be shown again after resetContent().
 */
public class IosAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private boolean showPosBtn;
    private boolean showNegBtn;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_ios_alert_dialog, null);
        txtTitle = view.findViewById(R.id.txt_title);
        txtMsg = view.findViewById(R.id.txt_msg);
        btnNeg = view.findViewById(R.id.btn_neg);
        btnPos = view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(view);
        // Starts from the same empty state that a later resetContent() gives.
        resetContent();
        return this;
    }

    /** Hides the title, the message and both buttons, and drops the button listeners. */
    public IosAlertDialog resetContent() {
        txtTitle.setText("");
        txtTitle.setVisibility(View.GONE);
        txtMsg.setText("");
        txtMsg.setVisibility(View.GONE);
        btnNeg.setOnClickListener(null);
        btnPos.setOnClickListener(null);
        showNegBtn = false;
        // Only these flags decide which buttons show(), so clearing them hides the buttons even
        // though their text stays.
        showPosBtn = false;
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        txtMsg.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        // Replaces any earlier listener; a tap does not close the dialog unless the listener calls
        // close().
        btnPos.setOnClickListener(listener);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(listener);
        return this;
    }

    /** Shows the buttons set since the last reset; with none, a "确定" button that closes the dialog. */
    public void show() {
        // With no button set, the positive button becomes a "确定" that closes the dialog. That
        // listener stays until resetContent or setPositiveButton replaces it.
        if (!showPosBtn && !showNegBtn) {
            btnPos.setText("确定");
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        }
        // Only a negative button set means the positive one is hidden; no button set means the
        // positive one shows.
        btnPos.setVisibility(showPosBtn || !showNegBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}
