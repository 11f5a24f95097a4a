/*
 * The game's four result entry points, for login, pay, logout and quit; each takes a JSON string.
 */
package com.pritatix.sdk.callback;

/**
 * 游戏接收SDK结果的回调，结果均为JSON字符串
 */
public interface IPritaTixCallback {

    void loginCallBack(String result);

    void payCallBack(String result);

    void loginOutCallBack(String result);

    void quitCallBack(String result);
}
