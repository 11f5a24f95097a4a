/*
 * Shows a privacy-protocol dialog in one of two modes, chosen by which show method is called
 * before display. show(Activity, Callable) opens a non-cancelable consent prompt: agreeing runs
 * the callback, and declining finishes the activity and exits the process. showManagePage opens a
 * page that lets a signed-in user revoke consent, which logs out and exits, or simply close it.
 * The isManage and isDialog flags set by those methods are read later, when the view is built, to
 * pick the layout ratios, button labels and button actions. After layout, text sizes are scaled
 * from each view's measured height.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 隐私协议对话框
 */

public class PrivacyProtocolDialog extends CustomScaleDialog {

    /**
     * Selects manage mode (true) or consent mode (false); it decides both the labels of the two
     * buttons and what each button does.
     */
    private boolean isManage = false;
    /**
     * Set only by show(Activity, Callable) and never cleared; onCreateView reads it to choose the
     * consent layout and make the dialog non-cancelable.
     */
    private boolean isDialog = false;
    /**
     * Account whose privacy consent is revoked when the user confirms cancellation in manage mode;
     * set only by showManagePage.
     */
    private String  mUserId;
    /**
     * Called with null when the user agrees in consent mode; it is checked for null before use.
     */
    private Callable mLoginCallback;

    /**
     * Registers the layout and dialog name with the base class, and defers all wiring to
     * initViewAction through the create-view listener, which receives the inflated view.
     */
    public PrivacyProtocolDialog() {
        setContentView("privacy_protocol_dialog", true);
        setDialogName("privacyProtocolDialog");
        setOnCreateViewListener(new IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                initViewAction(view, screenOrientation);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In consent mode the dialog cannot be cancelled, so the user has to press one of the two
        // buttons; both branches pass fixed ratios to the base class before it builds the view.
        if (isDialog){
            setCancelable(false);
            setLayoutRatio(0.9f, -1f, 0.8f, -1f, 1.78f);
        }else{
            setLayoutRatio(1f, -1f, 1f, 1f, 1.78f);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Resets isManage so that an instance previously shown as the manage page gets the consent
     * labels and actions again.
     */
    public void show(Activity activity, Callable callback) {
        mLoginCallback = callback;
        isDialog = true;
        isManage = false;
        show(activity);
    }

    /**
     * Leaves isDialog and mLoginCallback as they were; the left button then acts on mUserId
     * instead of the callback.
     */
    public void showManagePage(Activity activity, String userId) {
        isManage = true;
        mUserId = userId;
        show(activity);
    }

    @Override
    public void dismiss() {
        // Dismisses without throwing if the activity has already saved its instance state.
        dismissAllowingStateLoss();
    }

    private void initViewAction(final View view, final int screenOrientation) {
        final Activity activity = getActivity();
        // Without an attached activity, no resource ids can be resolved, so the view is left
        // unwired.
        if(activity == null) {
            return;
        }

        String lang = PhoneUtil.getLanguage(activity);
        // Matches a bare "en" or any "en-" tag; for every other language the info text keeps the
        // gravity from the layout.
        if (lang.equals("en") || lang.startsWith("en-")) {
            int infoTextId = ResUtil.getResId(activity, "id", "info_text");
            TextView infoText = view.findViewById(infoTextId);
            infoText.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        }

        int protocolTextId = ResUtil.getResId(activity, "id", "protocol_text");
        TextView protocolText = (TextView)view.findViewById(protocolTextId);
        // setFlags replaces the paint's flags with only the underline flag, so both links render
        // underlined.
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        protocolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link opens a bundled HTML asset in SdkActivity through openSDKActivity.
                String url = ResUtil.getAssetFileUri(activity, "html", "protocol.html", true);
                openSDKActivity(activity, url);
            }
        });
        int privacyTextId = ResUtil.getResId(activity, "id", "privacy_text");
        TextView privacyText = (TextView)view.findViewById(privacyTextId);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = ResUtil.getAssetFileUri(activity, "html", "privacyPolicy.html", true);
                openSDKActivity(activity, url);
            }
        });
        
        int rightBtnId = ResUtil.getResId(activity, "id", "btn_right");
        final Button rightBtn = (Button)view.findViewById(rightBtnId);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In consent mode this button declines, so the activity is finished and the
                // process exits; in manage mode it is relabelled "back" below and only closes the
                // dialog.
                dismiss();
                if(!isManage) {
                    activity.finish();
                    System.exit(0);
                }
            }
        });
        final int leftBtnId = ResUtil.getResId(activity, "id", "btn_left");
        final Button leftBtn = (Button)view.findViewById(leftBtnId);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isManage) {
                    // Revoking consent asks for confirmation first, in a non-cancelable alert.
                    CustomAlertDialog alertDialog =  new CustomAlertDialog(activity)
                            .setTitle(ResUtil.getString(activity, "lt_hint_text"))
                            .setCancelable(false)
                            .setMessage(ResUtil.getString(activity, "lt_cancel_privacy_policy_msg"))
                            .setNegativeButton(ResUtil.getString(activity, "lt_confirm_text"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // This dismiss() resolves to the privacy dialog's own
                                            // method, so the privacy dialog closes before consent
                                            // is revoked.
                                            dismiss();
                                            // Order matters: consent for mUserId is revoked, then
                                            // the user is logged out, and only then is the
                                            // activity finished and the process ended.
                                            PritatixUserManagerLite.getInstance().cancelPrivacyPolicyPermission(mUserId);
                                            PritatixUserManagerLite.getInstance().userLogout(activity);
                                            activity.finish();
                                            System.exit(0);
                                        }
                                    })
                            .setPositiveButton(ResUtil.getString(activity, "lt_back_text"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // "Back" closes this privacy dialog as well, not only
                                            // the alert.
                                            dismiss();
                                        }
                                    }).create();
                    alertDialog.show();
                } else {
                    // Consent mode: agreeing closes the dialog and hands control back to the
                    // caller's callback.
                    dismiss();
                    if (mLoginCallback != null) {
                        mLoginCallback.call(null);
                    }
                }
            }
        });

        if(isManage) {
            // Labels are overridden only in manage mode; consent mode keeps the texts from the
            // layout.
            leftBtn.setText(ResUtil.getString(activity, "lt_cancel_privacy_policy_text"));
            rightBtn.setText(ResUtil.getString(activity, "lt_back_text"));
        }

        // Sizes depend on measured heights, which are only known after layout, so the work is
        // deferred.
        adjustTextSize(activity, view);
    }

    private void adjustTextSize(final Activity activity, final View contentView) {
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                //到这里已经完成布局了
                contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                // The listener removes itself first, so the resizing runs once, just before the
                // first draw.
                int infoTextId = ResUtil.getResId(activity, "id", "info_text");
                TextView infoText = contentView.findViewById(infoTextId);
                // Integer halving happens before the scale: a 45 px view gives 45/2 = 22, then 22
                // × 0.8 = 17.6 px.
                infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(infoText.getHeight()/2*0.8));

                int protocolTextId = ResUtil.getResId(activity, "id", "protocol_text");
                TextView protocolText = contentView.findViewById(protocolTextId);
                // A 100 px protocol text gives 100/4 = 25, then 25 × 0.75 = 18.75 px; the privacy
                // text reuses this size.
                double textSize = protocolText.getHeight() / 4 * 0.75;
                protocolText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) textSize);

                int privacyTextId = ResUtil.getResId(activity, "id", "privacy_text");
                TextView privacyText = contentView.findViewById(privacyTextId);
                privacyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);

                final int leftBtnId = ResUtil.getResId(activity, "id", "btn_left");
                final Button leftBtn = (Button)contentView.findViewById(leftBtnId);
                // Both buttons get the size computed from the left button's height.
                textSize = leftBtn.getHeight()/2*0.8;
                leftBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);

                int rightBtnId = ResUtil.getResId(activity, "id", "btn_right");
                Button rightBtn = (Button)contentView.findViewById(rightBtnId);
                rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
                // Returning true lets the current draw go ahead with the new sizes.
                return true;
            }
        });
    }

    /**
     * Starts SdkActivity with the page URL and the BaseObject class name as extras.
     */
    private void openSDKActivity(Activity activity, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("objectName",BaseObject.class.getName());

        Intent intent = new Intent();
        intent.setClass(activity, SdkActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
