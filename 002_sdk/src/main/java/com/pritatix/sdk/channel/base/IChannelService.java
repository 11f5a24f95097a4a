package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;

/**
 * Contract between the game and a channel implementation. BaseService gives a default for every
 * method, so a channel class only overrides what its SDK supports. initSDK is expected first,
 * because the defaults use the Activity stored there.
 */
public interface IChannelService {

    /**
     * 初始化sdk
     *
     * @param activity
     * @param iPritaTixCallback
     */
    void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback);

    /**
     * 登录
     *
     * @param iPritaTixCallback
     */
    void login(IPritaTixCallback iPritaTixCallback);

    /**
     * QQ登录
     *
     * @param iPritaTixCallback
     */
    void qqLogin(IPritaTixCallback iPritaTixCallback);

    /**
     * 微信登录
     *
     * @param iPritaTixCallback
     */
    void wxLogin(IPritaTixCallback iPritaTixCallback);

    /**
     * 支付
     *
     * @param jsonStr          订单参数
     * @param iPritaTixCallback
     */
    void pay(String jsonStr, IPritaTixCallback iPritaTixCallback);

    /**
     * 注销
     *
     * @param iPritaTixCallback
     * @return
     */
    boolean logout(IPritaTixCallback iPritaTixCallback);

    /**
     * 退出
     *
     * @param iPritaTixCallback
     * @return
     */
    boolean quit(IPritaTixCallback iPritaTixCallback);

    /**
     * 渠道账号中心
     *
     * @param iPritaTixCallback
     */
    void accountCenter(IPritaTixCallback iPritaTixCallback);

    /**
     * 激活数据上报
     *
     * @param iPritaTixCallback
     */
    void activate(IPritaTixCallback iPritaTixCallback);

    /**
     * 登录数据上报
     *
     * @param param            渠道账号中信息
     * @param iPritaTixCallback
     */
    void loginReport(String param, IPritaTixCallback iPritaTixCallback);

    /**
     * 创角数据上报
     *
     * @param param            渠道账号中信息
     * @param iPritaTixCallback
     */
    void createRoleReport(String param, IPritaTixCallback iPritaTixCallback);

    /**
     * 升级数据上报
     *
     * @param param            渠道账号中信息
     * @param iPritaTixCallback
     */
    void levelUpReport(String param, IPritaTixCallback iPritaTixCallback);

    /**
     * 事件上报(弃用)
     *
     * @param event  渠道SDK名 例如 UMonitor  EnjoyMobile
     * @param param1 首个参数 例如 创角上报 key
     * @param param2 第二个参数 例如 创角上报 value
     */
    @Deprecated
    void eventReport(String event, String param1, String param2);

    /**
     * 事件上报
     *
     * @param event  渠道SDK名 例如 UMonitor  EnjoyMobile
     * @param param1 首个参数 例如 创角上报 key
     * @param param2 第二个参数 例如 创角上报 value
     */
    void eventReport(String event, String param1, String param2, Callable<Object> callable);

    /**
     * 乐汀游戏登录
     */
    void pritatixLogin(IPritaTixCallback iPritaTixCallback);

    /**
     * 注册
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void register(IPritaTixCallback iPritaTixCallback);

    /**
     * 找回密码
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void findPwd(IPritaTixCallback iPritaTixCallback);

    /**
     * 一键注册
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void fastRegister(IPritaTixCallback iPritaTixCallback);

    /**
     * 跳转安全中心
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void security(IPritaTixCallback iPritaTixCallback);


    /**
     * 跳转协议H5页面
     *
     * @param iPritaTixCallback
     */
    void protocol(IPritaTixCallback iPritaTixCallback);


    /**
     * 修改密码
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void modifyPwd(IPritaTixCallback iPritaTixCallback);

    /**
     * 充值列表
     *
     * @param iPritaTixCallback
     */
    void rechargeList(IPritaTixCallback iPritaTixCallback);

    /**
     * 消费列表
     *
     * @param iPritaTixCallback
     */
    void spendingList(IPritaTixCallback iPritaTixCallback);

    /**
     * 绑定账号(三方)
     *
     * @param iPritaTixCallback
     */
    void bindAccount(IPritaTixCallback iPritaTixCallback);

    /**
     * 解绑账号(三方)
     *
     * @param iPritaTixCallback
     */
    void unbindAccount(IPritaTixCallback iPritaTixCallback);

    /**
     * 升级手机号
     *
     * @param iPritaTixCallback
     */
    void upgradePhone(IPritaTixCallback iPritaTixCallback);
    /**
     *绑定手机号
     *
     * @param iPritaTixCallback
     */
    void bindPhone(IPritaTixCallback iPritaTixCallback);

    /**
     * 切换账号
     *
     * @param iPritaTixCallback
     */
    void switchAccount(IPritaTixCallback iPritaTixCallback);


    /**
     * 分享
     */
    void share(String channel, String params, Callable<String> callable);

    /**
     * 请求
     */
    void request(String channel, String params, Callable<String> callable);

    /**
     * 邀请
     */
    void invite(String channel, String params, Callable<String> callable);


    /**
     * 连接
     */
    void connect(String channel, Callable<Integer> callable);

    /**
     * 断开连接
     */
    void disconnect(String channel, Callable<Integer> callable);

    /**
     * 提交分数排行榜
     */
    void submitScore(String channel, String id, long score);

    /**
     * 显示排行榜
     */
    void showLeaderboards(String channel);

    /**
     * 获得成就
     */
    void unlockAchievement(String channel, String id, int score);

    /**
     * 获取指定数据
     */
    void getChannelExtInfo(String groupName, String version, Callable<String> callable);

    /**
     * 显示成就
     */
    void showAchievements(String channel);

    /**
     * 显示帮助中心
     */
    void showHelpPage();

    /**
     * 生命周期函数
     */
    void onStart();

    /**
     * The lifecycle methods below are meant to be called from the host Activity's callbacks of the
     * same name. In BaseService, onStart, onResume, onPause, onStop, onDestroy and onNewIntent
     * reach every plugin through PlugManager.
     */
    void onPause();

    /**
     * This is separate from onDestroy. The BaseService default only logs and does not reach the
     * plugins, so plugin teardown depends on onDestroy being called.
     */
    void destroy();

    void onDestroy();

    void onResume();

    void onStop();

    /**
     * The BaseService default only logs; plugins are not told about a restart.
     */
    void onRestart();

    void onNewIntent(Intent intent);

    /**
     * Also carries the result of the SDK web page, which BaseService opens with request code 1,
     * along with plugin results.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * BaseService ignores this, so a channel that must react to rotation or locale changes has to
     * override it.
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * The default passes the result to PermissionUtil together with the Activity given to initSDK.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);


    /**
     * 获得配置文件中的值
     */
    String getPropertiesValue(String param);

    /**
     * 客服（注册登录状态）
     *
     * @param iPritaTixCallback
     */
    void helper(String roleLevel, String roleName, String roleId, IPritaTixCallback iPritaTixCallback);


    /**
     * 第一次打开客服（未登录遗留问题）
     *
     * @param iPritaTixCallback
     */
    @Deprecated
    void helperUnLogin(IPritaTixCallback iPritaTixCallback);

    /**
     * 登录通知
     *
     * @param param
     */
    void loginNotify(String param);

    /**
     * 启动插件
     */
    @Deprecated
    void start(String type, Callable<Object> callable);

    /**
     * 启动插件
     */
    void start(String type, Callable<Object> callable, String bundle);


    /**
     * 关闭插件
     */
    void close(String plugName);

    /**
     * 订单状态查询
     */
    void getPayOrderStatus(String orderId, Callable<String> callable);

    /**
     * 显示webview
     *
     * @param parameters
     */
    void showWebView(String parameters);


    /**
     * 获取设备信息
     *
     * @return
     */
    String getDeviceInfo();

    /**
     * 是否初始化过
     *
     * @return
     */
    boolean isInit();

}
