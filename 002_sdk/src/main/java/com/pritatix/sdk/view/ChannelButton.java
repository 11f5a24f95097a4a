/*
 * A button that registers itself as its own click listener and, when tapped, asks the SDK
 * singleton to connect through the channel named in mChannelName. A result of 1 closes the dialog
 * fragment tagged "homeDialog" in the hosting activity. mChannelName is only read here, so it must
 * be assigned before a click, or null is passed to connect.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;

/**
 * 登录页的第三方登录按钮，点击后用 mChannelName 对应的渠道登录
 */
public class ChannelButton extends Button implements View.OnClickListener {

    protected String mChannelName;

    public ChannelButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        PritatixSDK.getInstance().connect(mChannelName, new Callable<Integer>() {
            @Override
            public void call(Integer result) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, mChannelName + " connect result " + result);
                // 渠道登录成功后关闭登录主页
                if (result == 1) {
                    Context context = getContext();
                    // The view's context may be a ContextWrapper around the activity, so base
                    // contexts are unwrapped until an Activity is reached. A chain that ends in a
                    // context that is neither Activity nor ContextWrapper fails with
                    // ClassCastException.
                    while (!(context instanceof Activity)) {
                        context = ((ContextWrapper) context).getBaseContext();
                    }
                    // The fragment under this tag is cast to DialogFragment, and
                    // dismissAllowingStateLoss also works after the activity's state has been
                    // saved.
                    Fragment home = ((Activity) context).getFragmentManager().findFragmentByTag("homeDialog");
                    if (home != null) {
                        ((DialogFragment) home).dismissAllowingStateLoss();
                    }
                }
            }
        });
    }
}
