/*
 * Contract for the lightweight platform-account service that ChannelService loads by class name.
 * init gives it the activity and both callbacks, and setChannelMap gives it the created channels.
 * It then handles platform login, logout, account pages and order status queries, and receives
 * activity results forwarded by the host.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;

import java.util.Map;

/**
 * 平台账号服务（轻量版），ChannelService 按类名创建
 */
public interface IPritatixLite {

    void init(Activity activity, IPritaTixCallback callback, CallBackService callBackService);

    void setChannelMap(Map<String, ChannelSdkBase> map);

    void setConnectCallback(Callable<Integer> callable);

    UserBean getLoginUser();

    Handler getHandler();

    void login();

    void fastLogin();

    void pritatixLogin();

    boolean isUserLogin();

    void logout();

    void checkChannelBindStatus(UserBean userBean);

    void accountCenter();

    /**
     * Takes a page key; ChannelService passes "register" and "findPwd".
     */
    void openSdkActivity(String page);

    void getPayOrderStatus(String gameOrder, Callable<String> callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
