/*
 * Configuration deserialised from JSON. It holds the base URLs for the login, account, pay,
 * kernel, log, help and bbs services, plus name-value lists for URL APIs, channels, plugs, pay
 * ways and resource values. Only token can be changed after parsing.
 */
package com.pritatix.sdk.bean;

import java.util.List;

/**
 * SDK配置（平台下发或内置），token 为校验值
 */
public class SdkConfig {
    /**
     * The configuration's check value and the only field with a setter.
     */
    private String token;
    private String loginUrl;
    private String accountUrl;
    private String payUrl;
    private String kernelUrl;
    private String logUrl;
    private String helpUrl;
    private String bbsUrl;
    private List<Config> urlApis;
    private List<Config> channels;
    private List<Config> plugs;
    private List<Config> payWays;
    private List<Config> resValues;

    /**
     * One name-value entry. Every list in the configuration uses this type, so an entry's meaning
     * depends on the list it belongs to.
     */
    public static class Config {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getKernelUrl() {
        return kernelUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public List<Config> getUrlApis() {
        return urlApis;
    }

    public List<Config> getChannels() {
        return channels;
    }

    public List<Config> getPlugs() {
        return plugs;
    }

    public List<Config> getPayWays() {
        return payWays;
    }

    public List<Config> getResValues() {
        return resValues;
    }
}
