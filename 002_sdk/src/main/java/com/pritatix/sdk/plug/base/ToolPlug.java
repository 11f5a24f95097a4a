/*
 * Abstract tool plug whose event report, start and close hooks do nothing here, so a subclass
 * overrides only the hooks it supports.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * LT 工具接口
 *
 */
public abstract class ToolPlug extends PlugBase {

    /**
     * 事件上报
     */
    public void eventReport(final Activity activity, final String event_cd, final String event_content, final Callable<Object> callable){}

    public void close(){}
    public void start(final Activity activity, final Callable<Object> callable, final String info){}
}
