/*
 * Links Twitter sign-in to the SDK's channel login flow. init sets the channel type, takes the
 * verify URL from config or a fallback path, initializes the Twitter kit and creates the auth
 * client; onActivityResult must pass the sign-in result to that client for the authorize callback
 * to run. On success a UserBean is built, then bind mode (mAction 1) posts a check-bind message
 * while other modes send token and secret to loginVerify. Switch-account and bind only set mAction
 * before running the same login.
 */
package com.pritatix.sdk.channel.twitter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.ResUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterSdkUser extends ChannelSdkBase {
    /**
     * Key used to look up the verify URL in SdkConfigManager.
     */
    private static final String LOGIN_VERIFY_API = "twitterLoginVerify";
    private TwitterAuthClient mAuthClient;
    /**
     * Static, so setLoginType changes the value for every instance; it starts as true.
     */
    private static boolean isFast = true;

    public TwitterSdkUser(Activity activity, String channelName) {
        super(activity, channelName);
    }

    @Override
    public void init() {
        // Channel type 4 is copied into the UserBean and into both login bundles built below.
        mResponseType = 1;
        mChannelType = 4;
        // A null config entry leaves any URL already held by the base class in place.
        if(SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null) {
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        }
        // An empty or null URL falls back to the fixed verify path.
        if(TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/login/phoneLoginVerify/twitterVerifySession.do";
        }
        // The Twitter kit is initialized before the auth client is created, since the client
        // relies on it.
        Twitter.initialize(mActivity);
        mAuthClient = new TwitterAuthClient();
    }

    public void onResume(final IPritaTixCallback callback) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored here.
        if (requestCode == mAuthClient.getRequestCode()) {
            mAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void doSdkLogin(final IPritaTixCallback callback) {
        // A null callback keeps the one set earlier.
        if(callback != null) {
            mIPritaTixCallback = callback;
        }

        mAuthClient.authorize(mActivity, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                String strToken = result.data.getAuthToken().token;
                String secret = result.data.getAuthToken().secret;
                String userId = String.valueOf(result.data.getUserId());

                // Each successful sign-in replaces the previous user.
                mLoginUser = new UserBean();
                mLoginUser.setCid(userId);
                mLoginUser.setToken(strToken);
                mLoginUser.setChannelType(mChannelType);
                String nickName = result.data.getUserName();
                mLoginUser.setNickName(nickName);

                // binding only checks the account, no login verification
                if(mAction == 1) {
                    // Sends message 10 with action checkBind to the base handler and returns, so
                    // no verify request is made in bind mode.
                    Message msg = obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "checkBind");
                    bundle.putString("cid", userId);
                    bundle.putInt("channelType", mChannelType);
                    msg.what = 10;
                    msg.setData(bundle);
                    msg.sendToTarget();
                    return;
                }

                // Token and secret are added to the base verify parameters before formatting.
                Map<String, Object> params = getVerifyParams();
                params.put("token", strToken);
                params.put("secret", secret);
                loginVerify(loginFormat(params), new IChannelLoginData() {
                    @Override
                    public Bundle onLoginVerify(Map<String, String> map) {
                        Bundle bundle = new Bundle();
                        bundle.putString("username", map.get("username"));
                        // A non-empty server cookie is also stored under "token" in the same map.
                        if (!TextUtils.isEmpty(map.get("cookie"))) {
                            map.put("token", map.get("cookie"));
                        }
                        bundle.putString("sid", map.get("sid"));
                        bundle.putString("bind", map.get("bind"));
                        bundle.putInt("channelType", mChannelType);
                        return bundle;
                    }
                });
            }

            @Override
            public void failure(TwitterException exception) {
                // Any Twitter failure reports code -1 with the localized auth-failure text.
                loginFailNotify(-1, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
            }
        });
    }

    @Override
    public void doSdkLogout(final IPritaTixCallback callback) {
        if(callback != null) {
            mIPritaTixCallback = callback;
        }

        // Only the local user is cleared; no Twitter call is made.
        mLoginUser = null;
    }

    @Override
    public void doSdkQuit(final IPritaTixCallback callback) {
        mIPritaTixCallback = callback;
        // Message 8 is handled by the base class handler with the stored callback.
        mHandler.sendEmptyMessage(8);
    }

    @Override
    public void doSdkSwitchAccount(final IPritaTixCallback callback) {
        // mAction 0 makes the login run the full server verification path.
        mAction = 0;
        doSdkLogin(callback);
    }

    @Override
    public void doSdkBindAccount(IPritaTixCallback callback) {
        mAction = 1;
        doSdkLogin(callback);
    }

    @Override
    public void doSdkPay(String jsonParams, final IPritaTixCallback callback) {
        mIPritaTixCallback = callback;

        Map<String, Object> params = getPayParams(jsonParams);
        // The order is generated with an empty bundle, so no Twitter-specific data is added.
        generateOrder(payFormat(params), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map<String, String> map) {
                return new Bundle();
            }
        });
    }

    @Override
    public void doChannelPay(Bundle bundle) {
    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    /**
     * Affects isFastLogin for all instances, including ones created earlier.
     */
    public static void setLoginType(boolean isFast) {
        TwitterSdkUser.isFast = isFast;
    }
}
