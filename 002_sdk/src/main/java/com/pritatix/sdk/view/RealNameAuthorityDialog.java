/*
 * Modal dialog that collects a name and an ID-card number and hands them to a listener. The layout
 * and view ids are looked up by name through ResUtil, and the view fields are filled in
 * onViewCreated, which onClick relies on. Cancel closes the dialog and notifies the listener.
 * Submit checks both fields for emptiness and then for format with PreCheck, stopping at the first
 * failure with a toast. Submit calls the listener only when every check passes, and it does not
 * close the dialog itself.
 */
package com.pritatix.sdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

public final class RealNameAuthorityDialog extends CustomDialog implements View.OnClickListener {

    private EditText realNameEditView;
    private EditText idCardNumberEditView;
    private Button cancelButton;
    private Button submitButton;

    private OnEventListener eventListener;

    /**
     * Set a listener on the returned dialog before showing it, because clicks are still handled
     * when none is set but nothing is reported.
     */
    public static RealNameAuthorityDialog getInstance() {
        return newInstance(0, RealNameAuthorityDialog.class);
    }

    public void setEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is found by type "layout" and name at runtime rather than through a
        // compiled R constant.
        int layoutId = ResUtil.getResId(getActivity(), "layout", ResId.layout.lt_layout_real_name_authority);
        // The content view is set before super runs, and the view that super returns is what the
        // fragment displays.
        setContentView(inflater.inflate(layoutId, container, false));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        realNameEditView = (EditText)view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_input_view));
        idCardNumberEditView = (EditText)view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.id_card_number_input_view));
        cancelButton = (Button)view.findViewById(ResUtil.getResId(view.getContext(), "id", ResId.id.real_name_authority_cancel_button));
        submitButton = (Button)view.findViewById(ResUtil.getResId(getActivity(), "id", ResId.id.real_name_authority_submit_button));
        // Both buttons share this dialog's onClick, which tells them apart by reference.
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Back presses and outside taps no longer close the dialog, so the cancel button is the
        // user's only way out.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view == cancelButton) {
            // Dismissing before onCancel means the listener runs with the dialog already closing;
            // the state-loss variant avoids an exception after the state has been saved.
            dismissAllowingStateLoss();
            if (eventListener != null) {
                eventListener.onCancel();
            }
        } else if (view == submitButton) {
            // The text is used exactly as typed, with no trimming, so a field holding only spaces
            // passes the empty check and goes on to PreCheck.
            String realName = realNameEditView.getText().toString();
            String idCard = idCardNumberEditView.getText().toString();
            // Only the first failed check is reported. For example, an empty name together with a
            // malformed ID shows only the name prompt.
            if (TextUtils.isEmpty(realName)) {
                Toast.makeText(getActivity(), "请输入姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(idCard)) {
                Toast.makeText(getActivity(), "请输入身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PreCheck.isRealName(realName)) {
                Toast.makeText(getActivity(), "请输入正确的姓名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!PreCheck.isIdCard(idCard)) {
                Toast.makeText(getActivity(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog stays open after a valid submit, so closing it is up to the listener.
            if (eventListener != null) {
                eventListener.onSubmit(realName, idCard);
            }
        }
    }

    @Override
    protected int adjustWindowHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The listener receives onCancel, or onSubmit with the name and ID-card strings that passed
     * all checks.
     */
    public interface OnEventListener {

        void onCancel();

        void onSubmit(String realName, String idCard);
    }
}
