/*
 * Base for third-party channel integrations that share one flow. After the channel's own login,
 * loginVerify posts the verify parameters to the platform on a worker thread, then sends the
 * platform handler message 0 with the result bundle or message 2 with a status and memo. For
 * payment, getPayParams turns the game's JSON order into request fields, and generateOrder gets a
 * platform order number and hands the bundle to doChannelPay on the UI thread. payNotify2Server
 * then reports the outcome with retries, ending in the pay callbacks.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 第三方渠道的基类：渠道登录后到平台校验，支付时向平台下单并通知支付结果。
 * 结果以消息发给平台服务（setPritatixHandler）：0 登录成功，2 登录失败，8 退出，10 渠道动作，消息的 obj 为渠道名
 */
public abstract class ChannelSdkBase {

    public static final String ORDER_URL = "/pay/generateOrder.do";

    /**
     * Static, so every channel instance shares one handler. setPritatixHandler must run before any
     * login result is sent, because obtainMessage reads this field.
     */
    protected static Handler mHandler;

    protected Activity mActivity;
    protected IPritaTixCallback mIPritaTixCallback;
    protected UserBean mLoginUser;
    // 0 登录，1 绑定
    protected int mAction = 0;
    protected int mChannelType;
    protected int mResponseType;
    // 1 以表单通知支付结果，其他以JSON通知
    protected int mPayNotifyType;
    /**
     * Relative path joined to the configured login URL in loginVerify.
     */
    protected String mLoginVerifyUrl;
    /**
     * Relative path joined to the configured pay URL in payNotify2Server.
     */
    protected String mPayNotifyUrl;
    protected String mChannelName;
    // 由 ChannelService 设置，支付成功时通知插件
    CallBackService mCallBackService;
    /**
     * The last order built by getPayForeignParams. generateOrder adds the platform order number to
     * it, and paySuccessNotify reads money, currency and that number, so a channel tracks one
     * payment at a time.
     */
    private Map<String, Object> mPayParams;

    /**
     * Only stores the activity and the name; channel setup waits for init, which ChannelService
     * calls once configuration has loaded.
     */
    public ChannelSdkBase(Activity activity, String channelName) {
        mActivity = activity;
        mChannelName = channelName;
    }

    public static void setPritatixHandler(Handler handler) {
        mHandler = handler;
    }

    public abstract void init();

    public abstract void doSdkLogin(IPritaTixCallback callback);

    public abstract void doSdkPay(String orderInfo, IPritaTixCallback callback);

    public abstract void doChannelPay(Bundle data);

    public abstract void doSdkLogout(IPritaTixCallback callback);

    public abstract void doSdkQuit(IPritaTixCallback callback);

    public abstract void doSdkSwitchAccount(IPritaTixCallback callback);

    public abstract void doSdkBindAccount(IPritaTixCallback callback);

    public abstract boolean isFastLogin();

    /**
     * Map-based pay entry that does nothing unless a subclass overrides it.
     */
    public void doSdkPay(Map params) {
    }

    /**
     * From now on, dialogs, resources and runOnUiThread use the new activity.
     */
    public void changeContext(Activity activity) {
        mActivity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void getChannelExtInfo(String data, Callable<String> callable) {
    }

    public UserBean getLoginUser() {
        return mLoginUser;
    }

    /**
     * 平台消息，obj 为渠道名
     */
    protected Message obtainMessage() {
        Message msg = mHandler.obtainMessage();
        // The channel name on each message tells the receiver which channel sent it.
        msg.obj = mChannelName;
        return msg;
    }

    /**
     * 平台校验渠道登录所需的参数
     */
    protected Map<String, Object> getVerifyParams() {
        // Game, channel number and media come from the properties file, and os is fixed at "1".
        // cid is added only when a channel user is already known.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelNo", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        params.put("media", PropertiesUtil.getPropertiesValue("media"));
        params.put("channelType", mChannelType);
        params.put("serial", PhoneUtil.getUniqueSerial(mActivity));
        params.put("os", "1");
        if (mLoginUser != null) {
            params.put("cid", mLoginUser.getCid());
        }
        return params;
    }

    protected String loginFormat(Map<String, Object> params) {
        return ObjectUtil.map2HttpParams(params);
    }

    /**
     * 到平台校验渠道登录，成功后发出消息0
     */
    protected void loginVerify(final String params, final IChannelLoginData loginData) {
        final String url = SdkConfigManager.getInstanse().getLoginUrl() + mLoginVerifyUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean = HttpUtil.httpPostJson(BaseBean.class, url, params, 5000);
                // When no response arrives, the result is status -3 with the network error text.
                if (bean == null) {
                    loginFailNotify(-3, ResUtil.getString(mActivity, "lt_network_abnormal_msg"));
                    return;
                }
                Map<String, Object> dataMap = JsonUtil.fromJson(bean.getMessage());
                // Success needs status "1" or the success constant, plus a message that parses as
                // JSON. Anything else gives status -1 with the error text for that status code,
                // with XXX replaced by the login text; when no error text exists, the generic
                // login-fail text is used.
                if (!("1".equals(bean.getStatus()) || BaseConstantUtil.HTTP_RESULT_SUC.equals(bean.getStatus())) || dataMap == null) {
                    String msg = ResUtil.getErrorcodeString(mActivity, bean.getStatus());
                    loginFailNotify(-1, TextUtils.isEmpty(msg) ? ResUtil.getString(mActivity, "lt_login_fail_msg")
                            : msg.replace("XXX", ResUtil.getString(mActivity, "lt_login_text")));
                    return;
                }
                Map<String, String> map = toStringMap(dataMap);
                // The subclass builds the bundle from the channel-specific fields. The common
                // fields are then put on top and overwrite any entries with the same key.
                Bundle data = loginData.onLoginVerify(map);
                data.putString("token", map.get("token"));
                data.putString("timestamp", map.get("timestamp"));
                // An empty type falls back to "1": type "3" stores "3", while a null or empty type
                // stores "1".
                data.putString("status", TextUtils.isEmpty(bean.getType()) ? "1" : bean.getType());
                data.putString("priority", map.get("priority"));
                // Only the exact string "1" counts as a new registration; a missing value or "0"
                // gives false.
                data.putBoolean("isRegister", "1".equals(map.get("isRegister")));
                if (mLoginUser != null) {
                    data.putString("nickName", mLoginUser.getNickName());
                }
                Message msg = obtainMessage();
                msg.what = 0;
                msg.setData(data);
                msg.sendToTarget();
            }
        }).start();
    }

    protected void loginFailNotify(int status, String message) {
        Message msg = obtainMessage();
        Bundle data = new Bundle();
        data.putString("status", String.valueOf(status));
        data.putString("memo", message);
        msg.what = 2;
        msg.setData(data);
        msg.sendToTarget();
    }

    protected Map<String, Object> getPayParams(String orderInfo) {
        return getPayForeignParams(orderInfo);
    }

    /**
     * 游戏订单加上登录用户的sid；订单不是JSON或未登录时返回null
     */
    protected Map<String, Object> getPayForeignParams(String orderInfo) {
        // The order is tied to the platform login user, not to the channel's mLoginUser.
        UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
        Map<String, Object> params = JsonUtil.fromJson(orderInfo);
        // An order that is not JSON, or no logged-in user, yields null. payFormat passes the null
        // on, and generateOrder turns it into a pay-fail result.
        if (params == null || user == null) {
            return null;
        }
        params.put("sid", user.getSid());
        params.put("game", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        params.put("channelNo", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        params.put("channelType", mChannelType);
        mPayParams = params;
        return params;
    }

    protected String payFormat(Map params) {
        return params == null ? null : ObjectUtil.map2HttpParams(params);
    }

    /**
     * 向平台下单，成功后在主线程执行 doChannelPay，参数中带平台订单号 pritatixNo
     */
    protected void generateOrder(final String params, final IChannelPayData payData) {
        if (params == null) {
            payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg"));
            return;
        }
        // The tip stays up until the UI-thread step below or payFailNotify dismisses it.
        ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_order_msg"));
        final String url = SdkConfigManager.getInstanse().getPayUrl() + ORDER_URL;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean = HttpUtil.httpPostJson(BaseBean.class, url, params, 5000);
                // The checks short-circuit, so a missing response is caught before getStatus is
                // called. Here only status "1" counts, unlike the login and notify checks, which
                // also accept the success constant.
                Map<String, Object> dataMap = bean == null ? null : JsonUtil.fromJson(bean.getMessage());
                if (dataMap == null || !"1".equals(bean.getStatus())) {
                    payFailNotify(ResUtil.getString(mActivity, "lt_order_fail_msg"));
                    return;
                }
                Map<String, String> map = toStringMap(dataMap);
                final Bundle data = payData.onGenerateOrder(map);
                // The platform order number goes into the bundle for doChannelPay and into the
                // saved order, where paySuccessNotify reads it later.
                data.putString("pritatixNo", map.get("pritatixNo"));
                if (mPayParams != null) {
                    mPayParams.put("pritatixNo", map.get("pritatixNo"));
                }
                // The channel's pay step runs on the main thread, after the progress tip has been
                // dismissed.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressUtil.dismiss();
                        doChannelPay(data);
                    }
                });
            }
        }).start();
    }

    /**
     * 把支付结果通知平台，失败时重试，共 times 次
     */
    protected void payNotify2Server(final String params, final String postParams, final int times, final Callable<String> callable) {
        final String url = SdkConfigManager.getInstanse().getPayUrl() + mPayNotifyUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BaseBean bean = HttpUtil.httpPostJson(BaseBean.class, url, mPayNotifyType == 1 ? params : postParams, 5000);
                boolean success = bean != null && ("1".equals(bean.getStatus()) || BaseConstantUtil.HTTP_RESULT_SUC.equals(bean.getStatus()));
                // A retry starts a fresh thread with times reduced by one, so times 3 allows at
                // most three posts and times 1 or less allows one. Only the last attempt sends the
                // notifications.
                if (!success && times > 1) {
                    payNotify2Server(params, postParams, times - 1, callable);
                    return;
                }
                if (success) {
                    paySuccessNotify();
                } else {
                    payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg"));
                }
                if (callable != null) {
                    // The callable receives the raw status of the last attempt, or null when that
                    // attempt got no response.
                    callable.call(bean == null ? null : bean.getStatus());
                }
            }
        }).start();
    }

    private void paySuccessNotify() {
        Map<String, String> result = new HashMap<String, String>();
        result.put("status", "1");
        result.put("memo", ResUtil.getString(mActivity, "lt_pay_success_msg"));
        if (mPayParams != null) {
            result.put("money", StringUtil.getString(mPayParams.get("money")));
            result.put("currency", StringUtil.getString(mPayParams.get("currency")));
            result.put("pritatixNo", StringUtil.getString(mPayParams.get("pritatixNo")));
        }
        final String resultData = ObjectUtil.toJson(result);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the UI thread, the internal service hears of the payment before the game's
                // callback does.
                if (mCallBackService != null) {
                    mCallBackService.payCallBack(resultData, mIPritaTixCallback);
                }
                if (mIPritaTixCallback != null) {
                    mIPritaTixCallback.payCallBack(resultData);
                }
            }
        });
    }

    /**
     * Unlike success, a failure goes only to the game's callback, not to the callback service, and
     * it also dismisses any progress tip.
     */
    protected void payFailNotify(String message) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("status", "2");
        result.put("memo", message);
        final String resultData = ObjectUtil.toJson(result);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressUtil.dismiss();
                if (mIPritaTixCallback != null) {
                    mIPritaTixCallback.payCallBack(resultData);
                }
            }
        });
    }

    /**
     * Copies each entry with its value converted by StringUtil.getString, leaving the input map
     * unchanged.
     */
    private static Map<String, String> toStringMap(Map<String, Object> dataMap) {
        Map<String, String> map = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            map.put(entry.getKey(), StringUtil.getString(entry.getValue()));
        }
        return map;
    }

    /**
     * Each channel implements this to turn the verified data into its login bundle.
     */
    public interface IChannelLoginData {
        Bundle onLoginVerify(Map<String, String> map);
    }

    /**
     * Each channel implements this to turn the order data into the bundle that doChannelPay
     * receives.
     */
    public interface IChannelPayData {
        Bundle onGenerateOrder(Map<String, String> map);
    }
}
