/*
 * Common root of the plug types; init does nothing unless a subclass overrides it.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 插件基类，PlugManager 按类名创建后调用 init
 */
public abstract class PlugBase {

    public void init(Activity activity) {
    }
}
