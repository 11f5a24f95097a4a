/*
 * Listener that is told of login and logout, each with an information string.
 */
package com.pritatix.sdk.callback;

/**
 * 登录、登出监听（PlugManager 通知插件）
 */
public interface IOnLoginListener {

    void onLogin(String info);

    void onLogout(String info);
}
