/*
 * Runs a two-step password recovery inside one fragment class. The confirm-account page checks
 * that the typed username is an email address and asks the server to send mail. The success page
 * counts down before it allows a resend. onCreateView picks the page from the "page" argument.
 * When the server answers status "1", stickPage clears the back stack and adds a fresh instance
 * with page "SuccessRetrieve" and the username; result "0" hands the username to
 * RegisterFragment's "ConfirmRegister" page instead.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 忘记密码 */
public class ForgetPasswordFragment extends Fragment {
    final String EMAIL_EXP = "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";
    /**
     * Gate for the resend link. The countdown callback sets it true; each accepted resend click
     * sets it back to false before restarting the countdown.
     */
    private boolean canResend = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name at run time, so the host app must ship a layout called
        // fragment_findpwd. Both pages live in this one layout.
        int viewId = ResUtil.getResId(getActivity(), "layout", "fragment_findpwd");

        View view = inflater.inflate(viewId, container, false);
        Bundle bundle = getArguments();
        // With no arguments, or any page value other than "SuccessRetrieve", the confirm-account
        // page is shown, so a first launch needs no bundle.
        if (bundle != null) {
            if ("SuccessRetrieve".equals(bundle.getString("page"))) {
                initSuccessRetrievePage(view);
            } else {
                initConfirmAccountPage(view);
            }
        } else {
            initConfirmAccountPage(view);
        }
        return view;
    }

    /**
     * 确认帐号页
     * @param view 输入帐号页面布局
     */
    private void initConfirmAccountPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_find_pwd_text"));
        final int checkBoxId = ResUtil.getResId(getActivity(), "id", "agree_checkbox");
        final CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
        final int usernameId = ResUtil.getResId(getActivity(), "id", "username");
        final EditText usernameText = (EditText) view.findViewById(usernameId);
        final int btnId = ResUtil.getResId(getActivity(), "id", "confirm_account_btn");
        final Button confirmBtn = (Button) view.findViewById(btnId);
        // 绑定用户回调
        final Callable<Map> accountCallback = new Callable<Map>() {
            @Override
            public void call(final Map map) {
                // The server reply can arrive after the fragment is detached, when getActivity()
                // would return null; returning here skips all UI work.
                if (!isAdded()) {
                    return;
                }
                // The callback may run off the main thread, so every view and toast action is
                // posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // A null map is treated as a failed request and shown as the network-error
                        // message.
                        if (map == null) {
                            showToast(getActivity(), ResUtil.getString(getActivity(), "lt_network_abnormal_msg"), Toast.LENGTH_LONG);
                        } else if ("1".equals(map.get("status"))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", usernameText.getText().toString());
                            stickPage("SuccessRetrieve", bundle);
                        } else if ("0".equals(map.get("result"))) {
                            int placeHolder = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
                            Fragment fragment = new RegisterFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("page", "ConfirmRegister");
                            bundle.putString("username", usernameText.getText().toString());
                            fragment.setArguments(bundle);
                            FragmentManager fm = getFragmentManager();
                            FragmentTransaction transaction = fm.beginTransaction();
                            transaction.hide(ForgetPasswordFragment.this);
                            transaction.add(placeHolder, fragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            // Any other status is looked up as an error-code message. An empty
                            // lookup falls back to the network-error text, and an "XXX"
                            // placeholder is replaced by the find-password title.
                            String msg = ResUtil.getErrorcodeString(getActivity(), String.valueOf(map.get("status")));
                            if (TextUtils.isEmpty(msg)) {
                                msg = ResUtil.getString(getActivity(), "lt_network_abnormal_msg");
                            }
                            msg = msg.replace("XXX", ResUtil.getString(getActivity(), "lt_find_pwd_text"));
                            showToast(getActivity(), msg, Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        };
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 验证用户电子邮件
                String username = usernameText.getText().toString();
                // The empty check runs first, so an empty field gets its own message and never
                // reaches the pattern.
                if (TextUtils.isEmpty(username)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_null_username_msg"), Toast.LENGTH_LONG);
                    return;
                }

                // 验证电邮是否匹配
                Pattern p = Pattern.compile(EMAIL_EXP);
                Matcher m = p.matcher(username);
                if (!m.matches()) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_username_no_email_msg"), Toast.LENGTH_LONG);
                    return;
                }

                // The same third argument, 1, is used here and in the resend call. The reply
                // arrives in accountCallback.
                PritatixSdkUserLite.sendEmail(getActivity(), username,1, accountCallback);
            }
        });
    }

    /**
     * 取回密码页
     * @param view 取回密码页面布局
     */
    private void initSuccessRetrievePage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_find_pwd_text"));
        // getArguments() is non-null here, because onCreateView only routes to this page when a
        // bundle with page "SuccessRetrieve" is present.
        final String username = getArguments().getString("username");

        final int defaultViewId = ResUtil.getResId(getActivity(), "id", "confirm_page");
        LinearLayout defaultView = (LinearLayout) view.findViewById(defaultViewId);
        // Both pages share one layout, so the confirm block is hidden and the success block is
        // shown.
        defaultView.setVisibility(View.GONE);

        final int successPageId = ResUtil.getResId(getActivity(), "id", "success_page");
        final LinearLayout successPage = (LinearLayout) view.findViewById(successPageId);
        successPage.setVisibility(View.VISIBLE);

        final int countdownId = ResUtil.getResId(getActivity(), "id", "countdown_widget");
        final CountdownWidget countdownWidget = (CountdownWidget) successPage.findViewById(countdownId);
        final int resendTextId = ResUtil.getResId(getActivity(), "id", "resend_text");
        final TextView resendText = (TextView) successPage.findViewById(resendTextId);

        // Runs when a countdown ends. It turns the resend text blue, swaps its label and makes it
        // clickable again.
        final Callable countdownCallable = new Callable() {
            @Override
            public void call(Object o) {
                canResend = true;
                resendText.setTextColor(Color.parseColor("#478ce0"));
                resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text"));
                resendText.setClickable(true);
            }
        };

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canResend makes clicks during a countdown do nothing, even if the view still
                // receives them.
                if (canResend) {
                    // No callback is passed, so the outcome of a resend is never shown. The same
                    // countdownCallable is reused for the restarted timer.
                    PritatixSdkUserLite.sendEmail(getActivity(), username,1, null);
                    // 设置重新发送计时器
                    canResend = false;
                    resendText.setTextColor(Color.GRAY);
                    resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text1"));
                    resendText.setClickable(false);
                    countdownWidget.startCountdown(getActivity(), 60L, countdownCallable);
                }
            }
        });
        // The first countdown starts as soon as the page is built, so resend stays locked right
        // after the first mail.
        countdownWidget.startCountdown(getActivity(), 60L, countdownCallable);
    }

    /**
     * Pops every back-stack entry (POP_BACK_STACK_INCLUSIVE with a null name) before adding the
     * new instance, so Back from the new page does not return to earlier entries. The caller's
     * bundle is modified in place to carry the page key.
     */
    private void stickPage(String pageName, Bundle bundle) {
        int placeHolder = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        Fragment fragment = new ForgetPasswordFragment();
        bundle.putString("page", pageName);
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(placeHolder, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Toasts are centered on screen instead of the default bottom position.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
