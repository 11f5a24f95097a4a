/*
 * Shows an AlertDialog with a title, a message and up to two buttons, wrapped in a DialogFragment.
 * The two-argument constructor stores the text and retains the instance. Listeners are set through
 * the setters before the dialog is shown, and each button appears only if its listener was set.
 */
package com.pritatix.sdk.channel.googleplay;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.pritatix.sdk.util.ResUtil;

public class TipDialog extends DialogFragment {
    private String message, title;
    private DialogInterface.OnClickListener confirmListener, cancleListener;
    /**
     * The no-argument constructor leaves title and message null and does not retain the instance.
     */
    public TipDialog() {
        super();
    }

    @SuppressLint("ValidFragment")
    public TipDialog(String pTitle, String pMessage) {
        super();
        this.message = pMessage;
        this.title = pTitle;
        // Kept across a rotation, so text and listeners stay.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        // Without a cancel listener there is no negative button, and without a confirm listener no
        // positive one, so a dialog with neither shows only its text.
        if (cancleListener != null) {
            builder.setNegativeButton(ResUtil.getString(getActivity(), "lt_cancel_text"), cancleListener);
        }
        if (confirmListener != null) {
            builder.setPositiveButton(ResUtil.getString(getActivity(), "lt_confirm_text"), confirmListener);
        }

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // A retained dialog would otherwise take its fragment away when it closes for a rotation.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void setOnCancleListener(DialogInterface.OnClickListener listener) {
        this.cancleListener = listener;
    }

    public void setOnConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }
}
