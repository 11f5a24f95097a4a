/*
 * Shared constant keys for share plugins, the activation report store, the games listed for
 * new-MAC signing and the saved environment values.
 */
package com.pritatix.sdk;

/** 
 * 定义Sdk相关常量
 */
public class SdkConstant {
    //分享参数
    public final static String SOCIAL_PLUG_QQ = "QQShare";  //qq分享参数名
    public final static String SOCIAL_PLUG_WX = "WXShare";  //微信分享参数名

    /**
     * File and key names under which the activation report type is stored.
     */
    public static final String ACTIVATE_REPORT_FILE = "activate_report_file";
    public static final String ACTIVATE_REPORT_KEY = "activate_reported_type";
    // 需要使用新mac地址进行签名的游戏
    public static final String[] NEW_MAC_GAMES = { "csj" };

    //保存的key
    public static final String ENV_EXTERNAL_DIR = "ExternalDir";
    public static final String ENV_FILE_DIR = "FilesDir";
    public static final String ENV_HOTFIX_VERSION = "HotfixVersion";
}
