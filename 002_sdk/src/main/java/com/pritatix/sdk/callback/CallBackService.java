/*
 * Internal listener for SDK results. Each method takes the result JSON together with the game's
 * callback. ChannelSdkBase calls payCallBack on it before the game's own pay callback.
 */
package com.pritatix.sdk.callback;

/**
 * SDK内部的结果通知（插件上报等），与游戏回调一同收到结果
 */
public interface CallBackService {

    void registerCallBack(String resultData, IPritaTixCallback iPritaTixCallback);

    void loginCallBack(String resultData, IPritaTixCallback iPritaTixCallback);

    void quitCallBack(String resultData, IPritaTixCallback iPritaTixCallback);

    void payCallBack(String resultData, IPritaTixCallback iPritaTixCallback);

    void cancelCallBack(String resultData, IPritaTixCallback iPritaTixCallback);

    void logoutCallBack(String resultData, IPritaTixCallback iPritaTixCallback);
}
