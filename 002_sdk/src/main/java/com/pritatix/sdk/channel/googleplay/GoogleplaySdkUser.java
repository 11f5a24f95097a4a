/*
 * Connects the SDK's login, logout, payment and product-query calls to Google Sign-In and Play
 * Billing. init reads the server paths and builds a GoogleApiClient for sign-in and a
 * BillingManager for purchases. Login starts the Google sign-in activity, and onActivityResult
 * turns the returned account into a UserBean, then either asks for a bind check or calls
 * loginVerify, depending on mAction as set by switch or bind. Payment asks the base class to
 * generate an order, and doChannelPay starts the Play purchase flow from a bundle. The billing
 * listener then reports each purchase to the server and consumes it.
 */
package com.pritatix.sdk.channel.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleplaySdkUser extends ChannelSdkBase {

    /**
     * Key looked up in SdkConfigManager for the login-verify path; the hard-coded path in init is
     * used only when the config gives nothing.
     */
    private static final String LOGIN_VERIFY_API = "googleplayLoginVerify";
    private GoogleApiClient mGoogleApiClient;
    private BillingManager billingManager;
    /**
     * Request code for the sign-in activity; onActivityResult handles only results carrying this
     * code.
     */
    private static int RC_SIGN_IN = 0x02;

    /**
     * Static, so the value set by setLoginType is shared by every instance and returned by
     * isFastLogin.
     */
    private static boolean isFast = true;

    public GoogleplaySdkUser(Activity activity, String channelName) {
        super(activity, channelName);
    }

    @Override
    public void init() {
        mResponseType = 1;
        mPayNotifyType = 1;
        // mChannelType is copied into the UserBean and into the bind-check and login bundles.
        mChannelType = 1;
         if (SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API) != null) {
            mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
        }
        if (TextUtils.isEmpty(mLoginVerifyUrl)) {
            mLoginVerifyUrl = "/login/phoneLoginVerify/googleplayVerifySession.do";
        }
        // The default notify URL is used only when the base class has not already set one.
        if (TextUtils.isEmpty(mPayNotifyUrl)) {
            mPayNotifyUrl = GoogleConstant.NOTIFY_URL;
        }
        // The client id comes from a string resource and is passed to requestIdToken, so the
        // sign-in result carries an ID token, which is later sent to the server as "token".
        String clientId = ResUtil.getString(mActivity, "google_sign_client_id");

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        // The client is built here but connected only in onStart and doSdkLogout.
        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        initBillingService();
    }

    @Override
    public void changeContext(Activity activity) {
        super.changeContext(activity);
        // A new activity gets a fresh BillingManager bound to it, replacing the field's previous
        // instance.
        initBillingService();
    }

    private void initBillingService() {
        billingManager = new BillingManager(mActivity, new BillingManager.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
            }

            @Override
            public void onConsumeFinished(String token, int result) {
            }

            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases, String order) {
                // On OK, each purchase in the list is handled in turn; any other code is turned
                // into a toast and a pay-failure callback.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BaseUtil.d(ConstantUtil.TAG, "pay success. developerPayload=" + order);
                    try {
                        for (Purchase p : purchases) {
                            String signature = p.getSignature();
                            String originalJson = p.getOriginalJson();
                            if(p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                // The token is the lowercase MD5 of the order, the signature and a
                                // fixed suffix, sent alongside the data so the server can check
                                // that the fields belong together.
                                String token = MD5Util.getMD5(order + signature + "pritatix").toLowerCase();
                                // The signature is URL-encoded because it goes into the form-style
                                // params string, where unescaped characters such as '+' or '='
                                // would be misread.
                                String urlEncodeSig = URLEncoder.encode(signature,"UTF-8");
                                // originalJson is embedded as a raw JSON object, while the encoded
                                // signature is a quoted string.
                                String postParams = String.format("{\"purchaseData\":%s,\"dataSignature\":\"%s\"}", originalJson, urlEncodeSig);
                                String params = "data="+originalJson+"&sign="+urlEncodeSig+"&developerPayload="+order+"&token="+token;
                                // Both the form string and the JSON body go to the base class,
                                // together with GoogleConstant.REPUSH_TIMES.
                                payNotify2Server(params, postParams, GoogleConstant.REPUSH_TIMES, null);
                            } else {
                                payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg") + ":"+p.getPurchaseState());
                            }
                            // Every purchase in the list is consumed, whether or not its state was
                            // PURCHASED.
                            billingManager.consumeAsync(p.getPurchaseToken());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg") + ":"+e.getMessage());
                    }
                } else {
                    String msg = ResUtil.getString(mActivity, "lt_pay_fail_msg") + ":"+result.getResponseCode();
                    // item already owned: consume the pending purchases
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        billingManager.consumeAllPurchases("inapp");
                    }
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    payFailNotify(msg);
                }
            }
        });
    }

    @Override
    public void doSdkLogin(IPritaTixCallback pCallback) {
        if (pCallback != null) {
            mIPritaTixCallback = pCallback;
        }

        // The sign-in result comes back through onActivityResult with RC_SIGN_IN, where the
        // progress tip shown below is dismissed.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
        ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_login_msg"));
    }

    @Override
    public void doSdkPay(String orderInfo, IPritaTixCallback callback) {
        mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用sdk的pay接口");
        Map<String, Object> paramsMap = getPayForeignParams(orderInfo);
        // getPayForeignParams gives null when the order info cannot be used, and the payment fails
        // at once.
        if (paramsMap == null) {
            payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg"));
            return;
        }

        // String.valueOf turns a missing key into the text "null" rather than a null reference.
        final String productId = String.valueOf(paramsMap.get("productId"));
        final String userId = String.valueOf(paramsMap.get("sid"));

        generateOrder(payFormat(paramsMap), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map map) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("userId", userId);
                return bundle;
            }
        });
    }

    @Override
    public void doSdkPay(Map params) {
        final String productId = String.valueOf(params.get("productId"));
        final String userId = String.valueOf(params.get("sid"));

        generateOrder(payFormat(params), new IChannelPayData() {
            @Override
            public Bundle onGenerateOrder(Map map) {
                Bundle bundle = new Bundle();
                bundle.putString("productId", productId);
                bundle.putString("userId", userId);
                return bundle;
            }
        });
    }

    @Override
    public void doSdkLogout(IPritaTixCallback pCallback) {
        if (pCallback != null) {
            mIPritaTixCallback = pCallback;
        }
        // Sign-out needs a connected client, so a callback is registered first and the client is
        // connected afterwards; the callback unregisters itself so that later connects, such as in
        // onStart, do not sign out again.
        mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(@Nullable Bundle bundle) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
                if (mGoogleApiClient.isConnected()) {
                    Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // mLoginUser is cleared only once the sign-out result arrives, not
                            // when logout is requested.
                            mLoginUser = null;
                        }
                    });
                    mGoogleApiClient.disconnect();
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                mGoogleApiClient.unregisterConnectionCallbacks(this);
            }
        });
        mGoogleApiClient.connect();
    }

    @Override
    public void doSdkQuit(IPritaTixCallback callback) {
        this.mIPritaTixCallback = callback;
        // Quitting is passed to the base class's handler as message 8.
        Message msg = obtainMessage();
        msg.what = 8;
        msg.sendToTarget();
    }

    //先注销再进行登录
    @Override
    public void doSdkSwitchAccount(IPritaTixCallback callback) {
        // Logout finishes asynchronously, while login starts at once; mAction is set before login
        // because handleSignInResult reads it to choose its branch.
        doSdkLogout(callback);
        mAction = 0;
        doSdkLogin(callback);
    }

    //先注销再进行登录
    @Override
    public void doSdkBindAccount(IPritaTixCallback callback) {
        doSdkLogout(callback);
        // mAction 1 makes handleSignInResult send a checkBind message instead of verifying the
        // login.
        mAction = 1;
        doSdkLogin(callback);
    }

    @Override
    public boolean isFastLogin() {
        return isFast;
    }

    @Override
    public void doChannelPay(Bundle data) {
        try {
            final String userId, productId, developerPayload;
            // The pritatixNo entry is passed to BillingManager as the developer payload, alongside
            // the product and user ids from onGenerateOrder.
            developerPayload = data.getString("pritatixNo");
            productId = data.getString("productId");
            userId = data.getString("userId");
            billingManager.initiatePurchaseFlow(productId, "inapp", userId, developerPayload);
        } catch (Exception e) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_pay_error_msg")+"-"+e.getMessage(), Toast.LENGTH_SHORT).show();
            payFailNotify(ResUtil.getString(mActivity, "lt_pay_fail_msg"));
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            ProgressUtil.dismiss();
            // The result may be null, which handleSignInResult treats as a failed login.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                String userId = acct.getId();
                String token = acct.getIdToken();
                mLoginUser = new UserBean();
                mLoginUser.setCid(userId);
                mLoginUser.setToken(token);
                mLoginUser.setChannelType(mChannelType);

                mLoginUser.setNickName(acct.getDisplayName());
                // Binding sends message 10 with the cid and channel type; any other action
                // verifies the ID token with the server.
                if (mAction == 1) {
                    Message msg = obtainMessage();
                    Bundle data = new Bundle();
                    data.putString("action", "checkBind");
                    data.putString("cid", userId);
                    data.putInt("channelType", mChannelType);
                    msg.what = 10;
                    msg.setData(data);
                    msg.sendToTarget();
                } else {
                    Map<String, Object> params = getVerifyParams();
                    params.put("token", token);
                    loginVerify(loginFormat(params), new IChannelLoginData() {
                        @Override
                        public Bundle onLoginVerify(Map map) {
                            Bundle bundle = new Bundle();
                            bundle.putString("username", (String) map.get("username"));
                            // A non-empty cookie from the server overwrites the map's token entry;
                            // the bundle itself receives only username, sid, bind and channelType.
                            if (!TextUtils.isEmpty((String) map.get("cookie"))) {
                                map.put("token", map.get("cookie"));
                            }
                            bundle.putString("sid", (String) map.get("sid"));
                            bundle.putString("bind", (String) map.get("bind"));
                            bundle.putInt("channelType", mChannelType);

                            return bundle;
                        }
                    });

                }
            }
        } else {
            // A null or unsuccessful result reports error code -1 with the auth-failure message.
            loginFailNotify(-1, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
        }
    }

    /**
     * Writes the static flag, so it affects every instance at once.
     */
    public static void setLoginType(boolean isFast) {
        GoogleplaySdkUser.isFast = isFast;
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // billingManager is null if init never ran.
        if (billingManager != null) {
            billingManager.onDestroy();
        }
    }

    @Override
    public void getChannelExtInfo(String key, final Callable<String> callable) {
        try {
            // The key is JSON such as {"productInfo":["id1","id2"]}; each array entry becomes a
            // product id for the in-app query.
            JSONObject jsonObject = new JSONObject(key);
            JSONArray productInfoArray = jsonObject.getJSONArray("productInfo");
            List<String> productIds = new ArrayList<>();
            for (int i=0;i<productInfoArray.length();i++) {
                productIds.add(productInfoArray.optString(i));
            }
            billingManager.querySkuDetailsAsync("inapp", productIds, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Joins each detail's raw JSON with commas: two items give [d1,d2]. An
                        // empty list gives [] because the last character is '[' rather than a
                        // comma.
                        StringBuilder sb = new StringBuilder("[");
                        for (SkuDetails details : skuDetailsList) {
                            sb.append(details.getOriginalJson()).append(",");
                        }
                        if (sb.charAt(sb.length()-1)==',') {
                            sb.deleteCharAt(sb.length()-1);
                        }
                        sb.append("]");
                        if (callable != null) {
                            // The caller receives {"productInfo":[...]}, and "fail" on a non-OK
                            // response.
                            callable.call(String.format("{\"%s\":%s}", "productInfo", sb.toString()));
                        }
                    } else {
                        if (callable != null) {
                            callable.call("fail");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A bad key or a failure when starting the query also yields "fail".
            if (callable!= null) {
                callable.call("fail");
            }
        }
    }
}
