/*
 * Base channel service: initSDK stores the host activity and reads game, channel, media and
 * orientation settings from properties, and the other methods rely on that activity being set
 * first. Account, payment and page methods are empty or just report success, for channel
 * subclasses to override. Lifecycle callbacks log and forward to the PlugManager singleton. Tool,
 * monitor and social calls look up a plugin by name through PlugManager and delegate to it.
 * showWebView turns a JSON string into a UserBean and opens SdkActivity with it.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.js.RoleInfoObject;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.SocialPlug;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ExceptionReportUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Default IChannelService: most methods do nothing and fire no callback, so a caller waiting on a
 * callback gets no reply unless a subclass overrides the method.
 */
public class BaseService implements IChannelService {
    /**
     * Set only by initSDK and used as the context for plugin lookups, toasts and
     * startActivityForResult, so any of those called before initSDK runs with a null activity.
     */
    protected Activity mActivity;
    /**
     * Stored for subclasses; the methods in this class never read it and use the callback passed
     * to each call instead.
     */
    protected IPritaTixCallback mIPritaTixCallback;
    /**
     * Starts false and is returned by isInit; nothing in this class assigns it, so a subclass has
     * to set it when its own setup finishes.
     */
    protected boolean isServiceInit = false;
    /**
     * Filled once in initSDK; mGame picks the MAC source in getDeviceInfo, and mGame and
     * mChannelNo go with LogMonitor events in eventReport.
     */
    protected String mGame, mChannelNo, mMedia, mGameName;

    @Override
    public void initSDK(Activity activity, IPritaTixCallback iPritaTixCallback) {
        this.mActivity = activity;
        this.mIPritaTixCallback = iPritaTixCallback;
        this.mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        this.mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
        this.mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        this.mMedia = PropertiesUtil.getPropertiesValue("media");

        // "0" requests sensor landscape and "1" sensor portrait; a missing or other value leaves
        // the orientation the activity already had.
        String orientation = PropertiesUtil.getPropertiesValue("screenOrientation");
        if ("0".equals(orientation)) {
            this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if ("1".equals(orientation)) {
            this.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    /**
     * Empty here; a subclass may override it.
     */
    public void setChannel(String channelNo) {
    }

    @Override
    public boolean isInit() {
        return this.isServiceInit;
    }

    /**
     * Packs the four strings under the keys url, objectName, userInfo and layout and starts
     * SdkActivity with them.
     */
    protected void openSDKActivity(String objectName, String url, String userInfo, String layout) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("objectName", objectName);
        bundle.putString("userInfo", userInfo);
        bundle.putString("layout", layout);

        Intent intent = new Intent();
        intent.setClass(mActivity, SdkActivity.class);
        intent.putExtras(bundle);
        // Request code 1 brings the result back through the host's onActivityResult, which
        // onActivityResult below hands on to the plugins.
        mActivity.startActivityForResult(intent, 1);
    }

    @Override
    public boolean logout(IPritaTixCallback iPritaTixCallback) {
        // Default reports success without doing anything or calling the callback; quit below does
        // the same.
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback iPritaTixCallback) {
        return true;
    }

    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void register(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void findPwd(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void pay(String s, IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void security(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void protocol(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void accountCenter(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void switchAccount(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void modifyPwd(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void rechargeList(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void spendingList(IPritaTixCallback iPritaTixCallback) {

    }


    /////////界面生命周期接口////////////

    @Override
    public void destroy() {
        // Only logs, unlike onDestroy, which also notifies plugins.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用destroy无参 接口");

    }


    @Override
    public void pritatixLogin(IPritaTixCallback iPritaTixCallback) {
    }

    @Override
    public void bindAccount(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void unbindAccount(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void upgradePhone(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void bindPhone(IPritaTixCallback iPritaTixCallback) {

    }

    @Override
    public void activate(IPritaTixCallback iPritaTixCallback) {
    }


    @Override
    public void loginReport(String param, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用loginReport 接口--》" + param);
    }

    @Override
    public void qqLogin(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void wxLogin(IPritaTixCallback iPritaTixCallback) {

    }


    @Override
    public void onStart() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStart无参 接口");
        // Each lifecycle forwarder below first logs and then passes the event to PlugManager so
        // loaded plugins see it.
        PlugManager.getInstance().onStart();
    }


    @Override
    public void onDestroy() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onDestroy无参 接口");
        PlugManager.getInstance().onDestroy();
    }


    @Override
    public void onResume() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onResume无参 接口");
        PlugManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onPause无参 接口");
        PlugManager.getInstance().onPause();
    }

    @Override
    public void onStop() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onStop 接口");
        PlugManager.getInstance().onStop();
    }

    /**
     * 恢复界面
     */
    @Override
    public void onRestart() {
        // Only logs; restarts are not passed on to PlugManager.
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onRestart 接口");
    }


    @Override
    public void onNewIntent(Intent intent) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onNewIntent 接口");
        PlugManager.getInstance().onNewIntent(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用onActivityResult 接口");
        // Results from openSDKActivity (request code 1) also reach the plugins here.
        PlugManager.getInstance().onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public String getPropertiesValue(String param) {
        // Falls back to the channelType property when the requested key is blank, so
        // getPropertiesValue("unknownKey") returns the channel type value rather than an empty
        // result.
        String result = PropertiesUtil.getPropertiesValue(param);
        if (PreCheck.isAnyBlank(result)) {
            result = PropertiesUtil.getPropertiesValue("channelType");
        }
        return result;
    }


    @Override
    public void fastRegister(IPritaTixCallback iPritaTixCallback) {
    }


    @Override
    public void helper(String roleLevel, String roleName, String roleId, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用helper 接口");
    }


    @Override
    public void levelUpReport(String param, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用levelUpReport 接口--》" + param);
    }


    @Override
    public void createRoleReport(String param, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + param);
    }


    @Override
    public void helperUnLogin(IPritaTixCallback iPritaTixCallback) {
        // Calls helper with empty role level, name and id, so a subclass that overrides helper
        // also handles this case.
        this.helper("", "", "", iPritaTixCallback);
    }


    @Override
    public void loginNotify(String param) {
    }


    @Override
    public void eventReport(String event, String parameters, String value) {
        // Blank event name: the call goes to every registered monitor plugin, skipping null
        // entries, and the event name is not passed on.
        if (PreCheck.isAnyBlank(event)) {
            Map<String, MonitorPlug> monitorPlug = PlugManager.getInstance().getMonitorPlugs();
            for (Map.Entry<String, MonitorPlug> entry : monitorPlug.entrySet()) {
                MonitorPlug plug = entry.getValue();
                if (plug != null) {
                    plug.eventReport(parameters, value);
                }
            }
            return;
        } else if ("LogMonitor".equals(event)) {
            ExceptionReportUtil.eventLog(mActivity, parameters, value, mGame, mChannelNo);
            return;
        }
        // Any other name is looked up as a single monitor plugin; if none is returned the event is
        // dropped silently.
        MonitorPlug plug = PlugManager.getInstance().getMonitorPlug(event, mActivity);
        if (plug != null) {
            plug.eventReport(parameters, value);
        }
    }

    @Override
    public void start(String type, Callable<Object> callable) {
        // The two-argument form passes a null bundle to the plugin.
        start(type, callable, null);
    }

    @Override
    public void start(String type, Callable<Object> callable, String bundle) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口");

        // If no tool plugin matches, the string "10" is sent to the callable, so callable must be
        // non-null on that path.
        ToolPlug plug = PlugManager.getInstance().getToolPlug(type, mActivity);
        if (plug != null) {
            plug.start(mActivity, callable, bundle);
        } else {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "游戏调用start接口 10");
            callable.call("10");
        }
    }


    @Override
    public void close(String type) {
        // A missing plugin is ignored.
        ToolPlug plug = PlugManager.getInstance().getToolPlug(type, mActivity);
        if (plug != null) {
            plug.close();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void share(String channel, String params, Callable<String> callable) {
        // share, request and invite look up the social plugin by channel; with no match nothing
        // happens and the callable is never invoked.
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.share(params, callable);
        }
    }

    @Override
    public void request(String channel, String params, Callable<String> callable) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.request(params, callable);
        }
    }

    @Override
    public void invite(String channel, String params, Callable<String> callable) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.invite(params, callable);
        }
    }

    /**
     * Empty here, as is disconnect below; the callable is never called.
     */
    @Override
    public void connect(String channel, Callable<Integer> callable) {

    }

    @Override
    public void disconnect(String channel, Callable<Integer> callable) {

    }

    @Override
    public void submitScore(String channel, String id, long score) {
        // Scores and achievements go to the channel's social plugin and are dropped if there is
        // none.
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.submitScore(id, score);
        }
    }

    @Override
    public void showLeaderboards(String channel) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            // Leaderboard and achievement screens get the host activity so the plugin can show its
            // own UI.
            socialPlug.showLeaderboards(mActivity);
        }
    }

    @Override
    public void unlockAchievement(String channel, String id, int score) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.unlockAchievement(id, score);
        }
    }

    @Override
    public void showAchievements(String channel) {
        SocialPlug socialPlug = PlugManager.getInstance().getSocialPlug(channel, mActivity);
        if (socialPlug != null) {
            socialPlug.showAchievements(mActivity);
        }
    }

    @Override
    public void eventReport(String type, String parameters, String value, Callable<Object> callable) {
        // Unlike the deprecated three-argument form, this one uses tool plugins, not monitor
        // plugins, and replies "10" when none matches.
        ToolPlug plug = PlugManager.getInstance().getToolPlug(type, mActivity);
        if (plug != null) {
            plug.eventReport(mActivity, parameters, value, callable);
        } else {
            callable.call("10");
        }
    }

    @Override
    public void showHelpPage() {

    }

    @Override
    public void getChannelExtInfo(String groupName, String version, Callable<String> callable) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionUtil rather than to PlugManager.
        PermissionUtil.onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults);
    }


    @Override
    public void getPayOrderStatus(String orderId, Callable<String> callable) {
    }

    @Override
    public void showWebView(String parameters) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用showWebView 接口--》" + parameters);
        // Blank input shows a short toast from the lt_param_is_empty string resource and opens
        // nothing.
        if (PreCheck.isAnyBlank(parameters)) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_param_is_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        UserBean userBean = new UserBean();
        try {
            // optString gives "" for absent keys, so {"url":"u"} yields a bean with url "u" and
            // empty role, zone and notify fields.
            JSONObject jsonObject = new JSONObject(parameters);
            userBean.setSid(jsonObject.optString("userId"));
            userBean.setUrl(jsonObject.optString("url"));
            userBean.setRoleId(jsonObject.optString("roleId"));
            userBean.setRoleName(jsonObject.optString("roleName"));
            userBean.setZoneId(jsonObject.optString("zoneId"));
            userBean.setZoneName(jsonObject.optString("zoneName"));
            userBean.setNotifyUrl(jsonObject.optString("notifyUrl"));

        } catch (JSONException e) {
            // If the JSON does not parse, the stack trace is printed and the activity still opens
            // with the bean as constructed.
            e.printStackTrace();
        }

        // SdkActivity gets the RoleInfoObject class name, the parsed url, the bean serialized by
        // objToStr, and the lt_custom_webview layout name.
        this.openSDKActivity(RoleInfoObject.class.getName(), userBean.getUrl(), userBean.objToStr(), "lt_custom_webview");

    }

    @Override
    public String getDeviceInfo() {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用getDeviceInfo 接口");
        Map<String, Object> deviceInfo = new HashMap<>();
        // Games listed in SdkConstant.NEW_MAC_GAMES get their MAC from getLogmonitorMac; all
        // others use getMac with the activity.
        if (Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(mGame)) {
            deviceInfo.put("mac", PhoneUtil.getLogmonitorMac());
        } else {
            deviceInfo.put("mac", PhoneUtil.getMac(mActivity));
        }
        deviceInfo.put("imei", PhoneUtil.getImei(mActivity));
        deviceInfo.put("serialno", PhoneUtil.getSerialno());
        deviceInfo.put("androidId", PhoneUtil.getAndroidId(mActivity));
        // The OAID comes from the SdkConfigManager singleton rather than from PhoneUtil.
        deviceInfo.put("oaid", SdkConfigManager.getInstanse().getOaid());
        // Serialized from a HashMap, so the order of the five keys mac, imei, serialno, androidId
        // and oaid in the JSON is not fixed.
        return new Gson().toJson(deviceInfo);
    }

}
