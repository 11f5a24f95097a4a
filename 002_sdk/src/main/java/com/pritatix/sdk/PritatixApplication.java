/*
 * Runs when the base context attaches: it installs MultiDex support, then loads the SDK's default
 * properties.
 */
package com.pritatix.sdk;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.pritatix.sdk.util.PropertiesUtil;

/**
 * Application 用于SDK的初始化工作（主要是 MultiDex，分包方法）
 */
public class PritatixApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // Must come before MultiDex.install, which needs the attached base context.
        super.attachBaseContext(base);
        // 分包方法
        MultiDex.install(this);
        PropertiesUtil.defaultProperties(this);
    }
}
