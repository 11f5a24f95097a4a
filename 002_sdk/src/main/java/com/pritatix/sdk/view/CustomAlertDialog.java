/*
 * Builds an SDK-styled Dialog from chained setters. The setters only store title, message,
 * cancelable flag and button texts and listeners. create() inflates the layout, fills it from
 * those fields and keeps the Dialog. show() calls create() only while no Dialog exists, so setters
 * called after create() or a first show() do not change the dialog that is shown. Views and styles
 * are found by resource name through ResUtil.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * SDK样式的提示框。只有确定按钮时显示单个按钮；点击按钮先关闭对话框，再执行其监听
 */
public class CustomAlertDialog {

    private final Context mContext;
    private Dialog mDialog;
    private String mTitle;
    private String mMessage;
    /**
     * Defaults to true, so back and outside taps close the dialog unless setCancelable(false) is
     * called.
     */
    private boolean mCancelable = true;
    private String mPositiveText;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    public CustomAlertDialog(Context context) {
        mContext = context;
    }

    public CustomAlertDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public CustomAlertDialog create() {
        mDialog = new Dialog(mContext, ResUtil.getResId(mContext, "style", ResId.id.lt_common_dialog_style));
        View view = View.inflate(mContext, ResUtil.getResId(mContext, "layout", ResId.id.custom_alert_dialog), null);
        // A null or empty title hides both the title bar and its divider rather than showing a
        // blank header.
        if (TextUtils.isEmpty(mTitle)) {
            find(view, ResId.id.alertdialog_title).setVisibility(View.GONE);
            find(view, ResId.id.alertdialog_divide).setVisibility(View.GONE);
        } else {
            ((TextView) find(view, ResId.id.alertdialog_title_text)).setText(mTitle);
        }
        ((TextView) find(view, ResId.id.alertdialog_message)).setText(mMessage);
        // The layout is chosen by whether the negative text is null. Without a negative button,
        // the two-button row is hidden and the positive text and listener go to the single button.
        // Otherwise the single button is hidden and both buttons of the row are bound.
        if (mNegativeText == null) {
            find(view, ResId.id.btn_two).setVisibility(View.GONE);
            bind((Button) find(view, ResId.id.btn_single), mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
        } else {
            find(view, ResId.id.btn_single).setVisibility(View.GONE);
            bind((Button) find(view, ResId.id.btn_positive), mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            bind((Button) find(view, ResId.id.btn_negative), mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
        }
        mDialog.setContentView(view);
        mDialog.setCancelable(mCancelable);
        return this;
    }

    public void show() {
        if (mDialog == null) {
            create();
        }
        mDialog.show();
    }

    /**
     * Resolves an id name to its runtime resource id inside the inflated view. Callers use the
     * result without a null check, so every named id must exist in the layout.
     */
    private View find(View view, String id) {
        return view.findViewById(ResUtil.getResId(mContext, "id", id));
    }

    /**
     * The dialog is dismissed before the listener runs, so the listener receives an already-closed
     * dialog plus BUTTON_POSITIVE or BUTTON_NEGATIVE as which. A null listener just closes the
     * dialog.
     */
    private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(mDialog, which);
                }
            }
        });
    }
}
