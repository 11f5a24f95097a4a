/*
 * Runs the email registration flow as a chain of RegisterFragment instances, one per step, all
 * inflated from the same layout. The "page" argument picks the step: by default an email entry
 * with a terms checkbox, then "ConfirmRegister" for the password, then "SuccessRegister" with a
 * timed resend-email link. Each step passes the username to the next through the fragment
 * arguments. switchPage puts the next step on the back stack over the hidden current one. After a
 * successful register call, stickPage pops that whole back stack, so back cannot return to the
 * password form. Validation failures and server errors are reported as centered toasts.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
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

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUserLite;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 账号注册页面
 */

public class RegisterFragment extends Fragment {

    /**
     * Becomes true only when a countdown finishes, and goes false again on each resend; it is per
     * instance, and only the success page uses it.
     */
    private boolean canResend = false;

    /**
     * Accepts word characters optionally followed by hyphens or dots, then "@", domain labels, and
     * at least one suffix of a dot plus two or more word characters.
     */
    final String EMAIL_EXP = "^(\\w-*\\.*)+@(\\w-?)+(\\.\\w{2,})+$";//电子邮箱正则表达式
    /**
     * Passwords must be 6 to 32 letters, digits or underscores: "abc12" fails on length and
     * "abc-123" fails on the hyphen.
     */
    final String PWD_EXP = "^\\w{6,32}$";//密码正则表达式

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int viewId = ResUtil.getResId(getActivity(), "layout", "fragment_register");
        View view = inflater.inflate(viewId, container, false);//加载fragment布局
        Bundle bundle = getArguments();//获取数据
        if(bundle != null) {
            // Missing arguments and any unrecognised page value both fall back to the email entry
            // page.
            if("ConfirmRegister".equals(bundle.getString("page"))) {//跳转到确认注册页面
                initConfirmRegisterPage(view);
            }else if("SuccessRegister".equals(bundle.getString("page"))) {//注册成功页面
                initSuccessRegisterPage(view);
            }else {
                initConfirmAccountPage(view);
            }
        }else {
            initConfirmAccountPage(view);
        }
        return view;
    }

    /**
     * First step: the terms checkbox must be ticked and the username must be a non-empty email;
     * checks run in that order and stop at the first failure.
     */
    private void initConfirmAccountPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_login_register_text"));
        int checkBoxId = ResUtil.getResId(getActivity(), "id", "agree_checkbox");
        final CheckBox checkBox = (CheckBox) view.findViewById(checkBoxId);
        int usernameId = ResUtil.getResId(getActivity(), "id", "username");
        final EditText usernameText = (EditText) view.findViewById(usernameId);
        int btnId = ResUtil.getResId(getActivity(), "id", "confirm_account_btn");//确认账号按钮
        int provisionId = ResUtil.getResId(getActivity(), "id", "pritatix_provision");
        TextView provisionText = (TextView) view.findViewById(provisionId);
        provisionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The provision text opens the bundled protocol page in SdkActivity.
                String url = ResUtil.getAssetFileUri(getActivity(), "html", "protocol.html", true);
                openSDKActivity(BaseObject.class.getName(), url);
            }
        });

        Button confirmBtn = (Button) view.findViewById(btnId);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkBox.isChecked()) {//同意协议
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_read_and_agree_register_msg"), Toast.LENGTH_LONG);
                    return;
                }

                String username = usernameText.getText().toString();
                if(TextUtils.isEmpty(username)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_null_username_msg"), Toast.LENGTH_LONG);
                    return;
                }
                Pattern p = Pattern.compile(EMAIL_EXP);//账号正则表达式
                Matcher m = p.matcher(username);//使用正则表达式验证账号
                if(!m.matches()) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_username_no_email_msg"), Toast.LENGTH_LONG);
                    return;
                }

                // Only the username is carried to the password step; switchPage adds the page name
                // to this bundle.
                Bundle bundle  = new Bundle();
                bundle.putString("username", usernameText.getText().toString());
                switchPage("ConfirmRegister", bundle);
            }
        });
    }

    /**
     * Second step: it swaps the visible section of the shared layout and submits the email and
     * password to the register call.
     */
    private void initConfirmRegisterPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_confirm_register_text"));
        // Relies on the username put into the arguments by the email step; the success page reads
        // it the same way.
        final String username = getArguments().getString("username");//获取填写的用户账号
        //隐藏确认账号页面
        int defaultViewId = ResUtil.getResId(getActivity(), "id", "register_page");
        LinearLayout defaultView = (LinearLayout) view.findViewById(defaultViewId);
        defaultView.setVisibility(View.GONE);
        //显示确认注册页面
        int confirmPageId = ResUtil.getResId(getActivity(), "id", "confirm_page");
        LinearLayout confirmPage = (LinearLayout) view.findViewById(confirmPageId);
        confirmPage.setVisibility(View.VISIBLE);
        //输入注册密码
        int pwdTextId = ResUtil.getResId(getActivity(), "id", "register_password");
        final TextView pwdText = (TextView) confirmPage.findViewById(pwdTextId);
        //确认注册密码
        int confirmPwdTextId = ResUtil.getResId(getActivity(), "id", "confirm_password");
        final TextView confirmPwdText = (TextView) confirmPage.findViewById(confirmPwdTextId);
        //注册提交按钮
        int confirmBtnId = ResUtil.getResId(getActivity(), "id", "register_submit_btn");
        Button confirmBtn = (Button) confirmPage.findViewById(confirmBtnId);
        //注册回调
        final Callable<Map> callback = new Callable<Map>() {
            @Override
            public void call(final Map map) {
                // The result may arrive after the fragment has left its activity; isAdded guards
                // the getActivity calls, and the UI work is run on the main thread.
                if(isAdded()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null map is treated as a network failure.
                            if(map == null) {//注册未知错误
                                showToast(getActivity(), ResUtil.getString(getActivity(), "lt_network_abnormal_msg"), Toast.LENGTH_LONG);
                            }else if("1".equals(map.get("status"))) {//注册成功,跳转到注册成功页面
                                //跳转页面
                                Bundle bundle = new Bundle();
                                bundle.putString("username", username);
                                // stickPage is used instead of switchPage so the email and
                                // password steps are removed from the back stack.
                                stickPage("SuccessRegister", bundle);
                            }else {//注册失败
                                // The status is used as an error-code key; if it has no message,
                                // the generic network message is shown instead.
                                String msg = ResUtil.getErrorcodeString(getActivity(), String.valueOf(map.get("status")));
                                if(TextUtils.isEmpty(msg)) {
                                    msg =  ResUtil.getString(getActivity(), "lt_network_abnormal_msg");
                                }
                                showToast(getActivity(), msg, Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            }
        };
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pwd = pwdText.getText().toString();
                String confirmPwd = confirmPwdText.getText().toString();

                // Checks run in order: password empty, password format, confirmation empty, then
                // equality; only the first failure is reported.
                if(TextUtils.isEmpty(pwd)) {//密码为空时
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_input_register_password_msg"), Toast.LENGTH_SHORT);
                    return;
                }

                Pattern p = Pattern.compile(PWD_EXP);//密码正则表达式
                Matcher m = p.matcher(pwd);//使用正则表达式验证密码
                if(!m.matches()) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_password_format_error_msg"), Toast.LENGTH_LONG);
                    return;
                }

                if(TextUtils.isEmpty(confirmPwd)) {//确认密码为空时
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_confirm_password_msg"), Toast.LENGTH_SHORT);
                    return;
                }

                if(!pwd.equals(confirmPwd)) {//前后输入密码不一致时
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_password_not_same_msg"), Toast.LENGTH_SHORT);
                    return;
                }

                //封装UserBean
                UserBean userBean = new UserBean();
                userBean.setUsername(username);
                //密码加密
                String encryptPwd = DesUtil.encrypt(pwd, "YOUR_DES_KEY");
                if(TextUtils.isEmpty(encryptPwd)) {
                    showToast(getActivity(), ResUtil.getString(getActivity(), "lt_encrypt_fail_msg"), Toast.LENGTH_SHORT);
                    return;
                }
                userBean.setUserpwd(encryptPwd);

                // The cookie is built from the username and the encrypted password, joined by "|",
                // and then encrypted again.
                String msg = username + "|" + userBean.getUserpwd();
                //cookie加密
                String cookie = CookieUtil.encryptMsg(msg, "YOUR_DES_KEY");
                userBean.setCookie(cookie);

                //多语言
                userBean.setLang(PhoneUtil.getLanguage(getActivity()));
                //注册账号
                PritatixSdkUserLite.emailRegister(userBean, callback);
            }
        });
    }

    /**
     * Final step: it shows the success section and keeps the resend link disabled until a
     * countdown completes.
     */
    private void initSuccessRegisterPage(View view) {
        getActivity().setTitle(ResUtil.getString(getActivity(), "lt_success_register_text"));
        final String username = getArguments().getString("username");
        //隐藏确认账号页面
        int defaultViewId = ResUtil.getResId(getActivity(), "id", "register_page");
        LinearLayout defaultView = (LinearLayout) view.findViewById(defaultViewId);
        defaultView.setVisibility(View.GONE);
        //显示注册成功页面
        int successPageId = ResUtil.getResId(getActivity(), "id", "success_page");
        LinearLayout successPage = (LinearLayout) view.findViewById(successPageId);
        successPage.setVisibility(View.VISIBLE);
        //倒计时控件
        int countdownId = ResUtil.getResId(getActivity(), "id", "countdown_widget");
        final CountdownWidget countdownWidget = (CountdownWidget) successPage.findViewById(countdownId);
        /* 重新发送邮件
         * 可点击，倒计时文字 响应事件
         * 重新发送邮件
         * 不可点击，倒计时文字 无响应事件
         * 重新发送邮件(1min)
         * */
        int resendTextId = ResUtil.getResId(getActivity(), "id", "resend_text");
        final TextView resendText = (TextView) successPage.findViewById(resendTextId);
        //倒计时回调
        Callable countdownCallable = new Callable() {
            @Override
            public void call(Object o) {
                canResend = true;
                resendText.setTextColor(Color.parseColor("#478ce0"));
                resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text"));
                resendText.setClickable(true);
            }
        };
        //设置重新发送邮件响应事件
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag check makes clicks during a countdown do nothing, even if the view
                // still delivers them.
                if(!canResend) {//不可响应重新发送事件
                    return;
                }
                //重新发送邮件
                PritatixSdkUserLite.sendEmail(getActivity(), username, 0, null);
                // Disabling comes before the countdown restarts, so a second tap cannot send
                // another email until the callable runs again.
                canResend = false;
                resendText.setTextColor(Color.GRAY);
                resendText.setText(ResUtil.getString(getActivity(), "lt_resend_text1"));
                resendText.setClickable(false);
                countdownWidget.startCountdown(getActivity(), 60L, countdownCallable);
            }
        });
        // The countdown starts as soon as the page is built, so resending is blocked at first.
        countdownWidget.startCountdown(getActivity(), 60L, countdownCallable);
    }

    /**
     * 切换页面
     * @param pageName 切换到的页面名称
     * @param bundle 页面参数
     */
    private void switchPage(String pageName, Bundle bundle) {
        // The new step is a fresh RegisterFragment whose "page" argument selects its section.
        int placeHolder = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        Fragment fragment = new RegisterFragment();
        bundle.putString("page", pageName);
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();//开启一个事务
        // The current step is hidden rather than removed, so its typed input is still there when
        // back pops this transaction.
        transaction.hide(this);
        transaction.add(placeHolder, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 注册成功，清空回退栈后添加新页面
     * @param pageName 切换到的页面名称
     * @param bundle 页面参数
     */
    private void stickPage(String pageName, Bundle bundle) {
        int placeHolder = ResUtil.getResId(getActivity(), "id", "fragment_placeholder");
        Fragment fragment = new RegisterFragment();
        bundle.putString("page", pageName);
        fragment.setArguments(bundle);
        FragmentManager fm = getFragmentManager();
        //出栈
        fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = fm.beginTransaction();//开启一个事务
        transaction.add(placeHolder, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows the toast centered on screen instead of at the default position.
     */
    private void showToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 打开SdkActivity
     * @param objectName 中间层类名
     * @param url 打开的页面地址
     */
    protected void openSDKActivity(String objectName, String url) {
        // Passes the page URL and the given class name to SdkActivity as extras.
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("objectName",objectName);

        Intent intent = new Intent();
        intent.setClass(getActivity(), SdkActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }
}
