/*
 * Loads the SDK's server addresses and its per-channel, plugin, payment and resource settings,
 * then serves them from one shared instance. initConfig builds a request URL from the game name
 * and version in the properties and fetches a signed, encrypted config, trying up to three times.
 * If no fetch succeeds, it falls back to the local config, which is either the saved file or the
 * copy built into the properties. verifyAndGetConifg checks and decodes both sources the same way.
 * parseSdkConfig copies the chosen config into the URL fields and lookup maps that the getters
 * read.
 */
package com.pritatix.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pritatix.sdk.bean.SdkConfig;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * sdk配置信息管理者
 */
public class SdkConfigManager {

    /** 获取sdk配置的请求状态对应的常量 */
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_FAIL = 0;
    /**
     * Passed to the callback when neither the saved file nor the built-in properties yield a
     * config.
     */
    public static final int STATUS_INVALID = 2;

    // 配置的http请求超时时间
    public static final int TIMEOUT_DEFAULT = 3 * 1000;

    // 配置文件存储的文件名
    public static final String SDKCONFIG_SAVE_FILE = "sdkconfig.txt";

    // sdk的url 和 渠道对应的api路径
    private Map<String, String> mUrlApiMap;

    /**
     * Created lazily by getInstanse, so every caller shares the same maps and URLs.
     */
    private static SdkConfigManager mInstanse;

    // 本地的sdk配置
    private SdkConfig mLocalSdkConfig;

    // 当前sdk的上线游戏名
    private String mGame;

    // 上线参数信息
    private String mChannelNo;
    private String mMedia;

    // 插件配置信息
    private Map<String, String> mPlugConfigMap;

    // 渠道配置信息
    private Map<String, String> mChannelConfigMap;

    // 支付方式配置信息
    private Map<String, String> mPayConfigMap;

    // 动态资源值配置信息
    private Map<String, String> mValueConfigMap;

    // 登录服务器的地址
    private String    loginUrl;

    // 账号服务器的地址
    private String accountUrl;

    // 数据服务器支付页面访问地址
    private String payUrl;

    //数据服务器的地址
    private String kernelUrl;

    // 内核上报地址
    private String logUrl;

    private String helpUrl;
    private String bbsUrl;
    private String mPlatform;
    private String mApkSign;
    /**
     * Stays empty until the asynchronous OAID callback in initConfig fires, and is only fetched on
     * Android 10 and above.
     */
    private String mOaid = "";

    /**
     * Game, channel and media are read from the properties once and never change, so a game's URL
     * and its built-in config key are fixed for the process.
     */
    private SdkConfigManager(){
        // 初始化 urlmap
        mUrlApiMap = new HashMap<>();
        // 初始签名的游戏名称和渠道信息
        mGame = PropertiesUtil.getPropertiesValue("game");
        mChannelNo = PropertiesUtil.getPropertiesValue("channelType");
        mMedia = PropertiesUtil.getPropertiesValue("media");

        mPlugConfigMap = new HashMap<>();
        mChannelConfigMap = new HashMap<>();
        mPayConfigMap = new HashMap<>();
        mValueConfigMap = new HashMap<>();
    }

    /**
     * 获取SdkConfigManager单例
     *
     * @return SdkConfigManager单例
     */
    public static synchronized SdkConfigManager getInstanse(){
        // The class lock on getInstanse keeps two threads from each building an instance.
        if(mInstanse == null){
            mInstanse = new SdkConfigManager();
        }
        return mInstanse;
    }

    /**
     * 初始sdk配置信息
     * @param context 上下文参数
     * @param callback 通知初始化结束
     */
    public void initConfig(final Context context, final Callable<Integer> callback){
        // 新起线程来进行配置加载，防止卡主线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取本地的配置文件
                if(mLocalSdkConfig == null){
                    mLocalSdkConfig = getLocalSdkConfig(context);
                }
                if(mLocalSdkConfig == null){
                    if(callback != null){
                        callback.call(STATUS_INVALID);
                    }
                    return;
                }
                // 先读取配置的版本号信息，拼接url
                String version = PropertiesUtil.getPropertiesValue(mGame + "_version");

                String sdkConfigUrl = PropertiesUtil.getPropertiesValue("sdkConfigUrl");
                if(TextUtils.isEmpty(sdkConfigUrl)){
                    // Used only when the properties give no config host.
                    sdkConfigUrl = "http://cfgsdk.example";
                }
                StringBuffer url = new StringBuffer();
                // For example, game "abc" with version "3" gives "<host>/abc/3".
                url.append(sdkConfigUrl).append("/").append(mGame).append("/").append(version);

                long startTime = new Date().getTime();
                int timeout = TIMEOUT_DEFAULT;
                SdkConfig sdkConfig = null;
                // Set once the local fallback has been applied and reported, so a later remote
                // success does not call the callback a second time.
                boolean isFinishParse = false; // 标记是否已经完成回调了
                String strSdkConfig = "";
                // Stops at the first response that passes verification.
                for(int i = 0; i < 3; i++){
                    strSdkConfig = HttpUtil.httpGet(url.toString(), timeout);
                    sdkConfig = verifyAndGetConifg(strSdkConfig);
                    if(sdkConfig != null){
                        // The remote config overwrites map entries put by an earlier local
                        // fallback but keeps keys it lacks, because parseSdkConfig only puts.
                        parseSdkConfig(sdkConfig);
                        if(!isFinishParse && callback != null){
                            callback.call(STATUS_SUCCESS);
                        }
                        break;
                    }else{
                        // 请求失败，最后一次或已超时则使用本地配置
                        if(!isFinishParse){
                            // The fallback is applied on the third failure, or on an earlier one
                            // if 3000 ms have passed since the first request.
                            if(i == 2 || new Date().getTime() - startTime >= TIMEOUT_DEFAULT){
                                parseSdkConfig(mLocalSdkConfig);
                                if(callback != null){
                                    callback.call(STATUS_SUCCESS);
                                }
                                isFinishParse = true;
                            }
                        }else if(i < 2){
                            // Only reached when the fallback happened on the first attempt and the
                            // second also fails, so the third request waits 4000 ms.
                            timeout = timeout + 1000;
                        }
                    }
                }
                // 把配置文件保存到本地
                if(sdkConfig != null && !sdkConfig.getToken().equals(mLocalSdkConfig.getToken())){
                    String sdkPath = context.getFilesDir().getPath() + "/" + "pritatixSdk";
                    try {
                        FileUtil.saveData(strSdkConfig, sdkPath, SDKCONFIG_SAVE_FILE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // 获取签名
                mApkSign = ApkUtil.getApkFileSign(context);
            }
        }).start();
        // Runs on the calling thread at the same time as the config thread.
        if(android.os.Build.VERSION.SDK_INT > 28){
            PhoneUtil.getOAID(context, new Callable<String>() {
                @Override
                public void call(String ret) {
                    mOaid = ret;
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "获取oaid为：" + mOaid);
                }
            });
        }
    }

    /**
     * 验证并获取sdkConfig配置
     * @param strConfig json字符串
     * @return sdkConfig实例对象
     */
    private SdkConfig verifyAndGetConifg(String strConfig){
        // A failed HTTP request or a missing file passes null here.
        if(strConfig == null){
            return null;
        }
        Map<String, Object> paramMap = JsonUtil.fromJson(strConfig);
        // The JSON must hold both a "token" and an encrypted "SdkConfig" string.
        if(paramMap != null && paramMap.get("token") != null && paramMap.get("SdkConfig") != null){
            String token = paramMap.get("token").toString();
            String strSdkConfig = paramMap.get("SdkConfig").toString();
            // The token must equal the MD5 of the encrypted text plus a fixed salt, or the payload
            // is rejected before any decryption.
            String md5 = MD5Util.getMD5(strSdkConfig + "MD5_SALT_PLACEHOLDER");
            if(md5 != null && md5.equals(token)){
                // Decrypts with a fixed DES key and then maps the JSON onto SdkConfig.
                String decryptSdkConfig = DesUtil.decrypt(strSdkConfig, "DES_KEY_PLACEHOLDER");
                if(decryptSdkConfig != null){
                    SdkConfig sdkConfig = JsonUtil.getInstance().fromJson(decryptSdkConfig, SdkConfig.class);
                    if(sdkConfig != null){
                        // The token is kept so initConfig can compare the downloaded config with
                        // the local one.
                        sdkConfig.setToken(token);
                    }
                    return sdkConfig;
                }
            }
        }
        return null;
    }

    /**
     * 获取保存在本地的配置信息
     */
    private SdkConfig getLocalSdkConfig(Context context){
        // Uses the same directory that initConfig saves into.
        String sdkPath = context.getFilesDir().getPath() + "/" + "pritatixSdk";
        // 获取存储的配置信息
        SdkConfig sdkConfig = null;
        try{
            String strSdkConig = FileUtil.loadData(sdkPath, SDKCONFIG_SAVE_FILE);
            sdkConfig = verifyAndGetConifg(strSdkConig);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Falls back to the built-in config when the file is missing, unreadable or fails the
        // token check.
        if(sdkConfig == null){
            // 获取内置的配置信息
            String strSdkConig = PropertiesUtil.getPropertiesValue(mGame);
            // The built-in value has no token to verify, so it is only decrypted.
            String decryptSdkConfig = DesUtil.decrypt(strSdkConig, "DES_KEY_PLACEHOLDER");
            if(decryptSdkConfig != null){
                sdkConfig = JsonUtil.getInstance().fromJson(decryptSdkConfig, SdkConfig.class);
                if(sdkConfig != null){
                    // The token is worked out with the same MD5-plus-salt rule, so a remote config
                    // with the same encrypted text matches it and is not saved again.
                    sdkConfig.setToken(MD5Util.getMD5(strSdkConig + "MD5_SALT_PLACEHOLDER"));
                }
            }
        }
        return sdkConfig;
    }

    /**
     * 解析sdk配置信息
     * @param sdkConfig 配置信息
     */
    private void parseSdkConfig(SdkConfig sdkConfig){
        // URL fields are replaced outright, so a null in the config clears a previous value.
        payUrl = sdkConfig.getPayUrl();
        loginUrl = sdkConfig.getLoginUrl();
        accountUrl = sdkConfig.getAccountUrl();
        kernelUrl = sdkConfig.getKernelUrl();
        logUrl = sdkConfig.getLogUrl();
        helpUrl = sdkConfig.getHelpUrl();
        bbsUrl = sdkConfig.getBbsUrl();
        // Each name/value list is optional, and a repeated name keeps the last value.
        if(sdkConfig.getUrlApis() != null){
            for(SdkConfig.Config config : sdkConfig.getUrlApis()){
                mUrlApiMap.put(config.getName(), config.getValue());
            }
        }

        if(sdkConfig.getChannels() != null){
            for(SdkConfig.Config config : sdkConfig.getChannels()){
                mChannelConfigMap.put(config.getName(), config.getValue());
            }
        }

        if(sdkConfig.getPlugs() != null){
            for(SdkConfig.Config config : sdkConfig.getPlugs()){
                mPlugConfigMap.put(config.getName(), config.getValue());
            }
        }

        if(sdkConfig.getPayWays() != null){
            for(SdkConfig.Config config : sdkConfig.getPayWays()){
                mPayConfigMap.put(config.getName(), config.getValue());
            }
        }

        if(sdkConfig.getResValues() != null){
            for(SdkConfig.Config config : sdkConfig.getResValues()){
                mValueConfigMap.put(config.getName(), config.getValue());
            }
        }
    }

    /**
     * 加载本地的sdk配置信息
     * @param context 上下文参数
     */
    public void loadLocalSdkConfig(Context context){
        // Synchronous: it parses the local config on the calling thread, without a network request
        // or callback.
        mLocalSdkConfig = getLocalSdkConfig(context);
        if(mLocalSdkConfig != null){
            parseSdkConfig(mLocalSdkConfig);
        }
    }

    /**
     * 获取填写的url地址对应的接口路径
     * @param key url地址对应的key
     * @return url地址
     */
    public String getUrlApi(String key){
        return mUrlApiMap.get(key);
    }

    /**
     * 设置url 信息
     * @param key url的key
     * @param value url地址
     */
    public void setUrlApi(String key, String value){
        mUrlApiMap.put(key, value);
    }

    /**
     * 获取动态配置资源
     * @param context 上下文参数
     * @param key 对应key值
     */
    public String getResValue(Context context, String key){
        // A non-empty configured value wins, and otherwise the string resource named by key is
        // used.
        if(!TextUtils.isEmpty(mValueConfigMap.get(key))){
            return mValueConfigMap.get(key);
        }
        return ResUtil.getString(context, key);
    }

    /**
     * 获取对应渠道的配置参数
     * @param name 渠道名
     */
    public Map<String, Object> getChannelConfig(String name){
        String config = mChannelConfigMap.get(name);
        // Channel values are JSON strings parsed on every call, and an unknown name or unparsable
        // JSON gives an empty map.
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if(configMap == null){
            BaseUtil.logDebugMsg(ConstantUtil.TAG, name + "渠道获取配置参数失败");
            return new HashMap<>();
        }
        return configMap;
    }

    /**
     * 获取对应插件的配置参数
     * @param name 插件名字
     */
    public Map<String, Object> getPlugConfig(String name){
        // Parses the stored JSON on every call, the same way getChannelConfig does, with an empty
        // map on failure.
        String config = mPlugConfigMap.get(name);
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if(configMap == null){
            BaseUtil.logDebugMsg(ConstantUtil.TAG, name + "插件获取配置参数失败");
            return new HashMap<>();
        }
        return configMap;
    }

    /**
     * 获取支付方式配置
     * @param name 支付方式名
     */
    public Map<String, Object> getPayConfig(String name){
        // Parses the stored JSON on every call, with an empty map on failure.
        String config = mPayConfigMap.get(name);
        Map<String, Object> configMap = JsonUtil.fromJson(config);
        if(configMap == null){
            BaseUtil.logDebugMsg(ConstantUtil.TAG, name + "支付方式获取配置参数失败");
            return new HashMap<>();
        }
        return configMap;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public String getLoginUrl(){
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl){
        this.loginUrl = loginUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public String getKernelUrl(){
        return kernelUrl;
    }

    public void setKernelUrl(String kernelUrl){
        this.kernelUrl = kernelUrl;
    }

    public String getLogUrl() {
        return logUrl;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getBbsUrl() {
        return bbsUrl;
    }

    public void setBbsUrl(String bbsUrl) {
        this.bbsUrl = bbsUrl;
    }

    /**
     * 获取上线参数信息
     * @return 上线的参数信息
     */
    public String getGame(){
        return mGame;
    }

    public String getChannelNo(){
        return mChannelNo;
    }

    public String getMedia(){
        return mMedia;
    }

    public void setPlatform(String platform){
        mPlatform = platform;
    }

    public String getPlatform(){
        return mPlatform;
    }

    public String getApkSign(){
        return mApkSign;
    }

    public String getOaid(){
        return mOaid;
    }
}
