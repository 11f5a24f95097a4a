/*
 * Reporting hooks for custom events, registration, login and payment; each method is an empty
 * default for a concrete plug to override.
 */
package com.pritatix.sdk.plug.base;

/**
 * 监控（数据上报）插件，默认不做处理
 */
public abstract class MonitorPlug extends PlugBase {

    public void eventReport(String eventKey, String eventValue) {
    }

    public void register(String info) {
    }

    public void login(String info) {
    }

    public void pay(String info) {
    }
}
