/*
 * Sends a one-time activation report for the app to a remote log endpoint. init reads the game and
 * channel properties, then doActivate checks a SharedPreferences flag, where 0 means never tried,
 * 1 means an attempt started and 2 means done. If the flag is 0, doActivate sets it to 1 and calls
 * activateLog. activateLog builds a signed parameter map with getSDKParams and hands the JSON to
 * doReport. doReport posts it on a shared thread pool, retries with the static TIMES_PUSH budget,
 * and sets the flag to 2 on success or once retries run out.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;
import com.pritatix.sdk.plug.base.PlugBase;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LogMonitor extends PlugBase {
    public final static String LOG_MONITOR_ACTIVATE = "https://logmonitor.sdk-vendor.example/api/mg_log!addMgActivateLog.action";
    /**
     * Placed between the sign key and the timestamp before MD5 hashing in getSDKParams.
     */
    public static final String LOG_MONITOR_KEY = "<SIGN_SALT>";


    private String mGame;
    private String mChannelNo;

    /**
     * Shared by every report task and created on the first doReport call.
     */
    private static ThreadPoolExecutor mExecutor = null;

    /**
     * Retry budget shared by all queued report tasks because it is static; activateLog resets it
     * to 3 before each new report.
     */
    private static int TIMES_PUSH = 3;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        doActivate(activity);
    }

    /**
     * 监测激活
     */
    public void doActivate(Activity activity) {
        // Reads 0 when the key has never been written, so only a fresh install, or one with
        // cleared data, reaches activateLog.
        int reportActivateType = (int) SharedPreferencesUtil.get(activity, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 0);
        if (0 == reportActivateType) {
            // The flag is set to 1 before the request goes out, so later inits skip the report
            // even if this attempt never gets a reply.
            SharedPreferencesUtil.put(activity, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 1);
            activateLog(activity, mGame, mChannelNo);
        }
    }

    /**
     * 监测激活
     *
     * @param context   上下文
     * @param game      游戏标示，同时用作签名键
     * @param channelNo 渠道编号
     */
    public void activateLog(Activity context, String game, String channelNo) {
        TIMES_PUSH = 3;
        // The game identifier is passed twice, as the signing key and as the gameCode value.
        Map paramMap = getSDKParams(context, game, game, channelNo);
        String media = PropertiesUtil.getPropertiesValue("media");
        // A missing or empty "media" property falls back to the "channelType" property, so media
        // is never left blank while a channel type exists.
        if (media == null || "".equals(media)) {
            media = PropertiesUtil.getPropertiesValue("channelType");
        }
        paramMap.put("media", media);
        paramMap.put("clientVer", ApkUtil.getVersionName(context));
        // The whole map becomes one JSON object; "extend" is already a JSON string, so it appears
        // as a quoted string inside it.
        String postParam = new Gson().toJson(paramMap);
        doReport(context, LOG_MONITOR_ACTIVATE, postParam, game);
    }


    /**
     * 启动任务 Post 监测
     *
     * @param activity   上下文
     * @param url        接口
     * @param params     参数
     * @param game       游戏标识
     */
    private static void doReport(final Activity activity, final String url, final String params, final String game) {
        if (mExecutor == null) {
            // No core threads and a SynchronousQueue, so each task is handed straight to an idle
            // thread or a new one; threads idle for 60 seconds are ended.
            mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + params);
                // Sends a form body with one field, "params", holding the JSON text, and passes
                // 5000 as the timeout.
                String result = HttpUtil.httpPost(url, "params=" + params, 5000);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    // getString throws JSONException when "status" is absent, which skips both the
                    // retry and the flag update and leaves the flag at 1.
                    String status = jsonObject.getString("status");
                    // 成功
                    if ("success".equals(status)) {
                        BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
                        SharedPreferencesUtil.put(activity, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
                        return;
                    }

                    // 剩余推送数
                    if (TIMES_PUSH-- >= 1) {
                        // The retry is queued at once as a new task on the same executor, with no
                        // delay between attempts.
                        doReport(activity, url, params, game);
                        return;
                    }
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail " + jsonObject.getString("message"));
                    // Running out of retries also stores 2, so doActivate will not report again on
                    // a later start.
                    SharedPreferencesUtil.put(activity, SdkConstant.ACTIVATE_REPORT_FILE, SdkConstant.ACTIVATE_REPORT_KEY, 2);
                } catch (JSONException e) {
                    // A reply that is not valid JSON ends the task with no retry and leaves the
                    // flag at 1.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取SDK 的参数
     *
     * @param context   上下文
     * @param signKey   签名键
     * @param game      游戏标示
     * @param channelNo 渠道编号
     * @return 生成的对用参数
     */
    private static Map getSDKParams(Activity context, String signKey, String game, String channelNo) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // The same formatted string is hashed and sent as createDate, so the sign and createDate
        // fields stay consistent.
        String createDate = DateUtil.getTimeFormat(new Date(), "yyyy-MM-dd HH:mm:ss");
        // For example, a sign key "g1" gives MD5 of "g1", then the salt, then a timestamp such as
        // "2000-01-01 12:00:00", joined in that order.
        String sign = MD5Util.getMD5(signKey + LOG_MONITOR_KEY + createDate);
        paramsMap.put("gameType", 1);
        paramsMap.put("gameCode", game);
        paramsMap.put("sign", sign);
        paramsMap.put("createDate", createDate);
        paramsMap.put("channel", channelNo);
        paramsMap.put("osVer", PhoneUtil.getOsVersion());
        paramsMap.put("terminInfo", PhoneUtil.getDeviceMODEL());
        // The game code "wd" takes both its IMEI and its MAC from dedicated helpers; every other
        // game uses the branch below.
        if ("wd".equals(game)) {
            paramsMap.put("imei", PhoneUtil.getWdImei(context));
            paramsMap.put("mac", PhoneUtil.getLocalMacAddressFromWifiInfo(context));
        } else {
            paramsMap.put("imei", PhoneUtil.getImei(context));
            // Games listed in SdkConstant.NEW_MAC_GAMES take the MAC from getLogmonitorMac instead
            // of getMac.
            if (Arrays.asList(SdkConstant.NEW_MAC_GAMES).contains(game)) {
                paramsMap.put("mac", PhoneUtil.getLogmonitorMac());
            } else {
                paramsMap.put("mac", PhoneUtil.getMac(context));
            }
        }
        paramsMap.put("ua", PhoneUtil.getUa(context));
        Map<String, String> extendMap = new HashMap();
        extendMap.put("oaid", SdkConfigManager.getInstanse().getOaid());

        // extend is serialized on its own, so the outer JSON holds it as a string field carrying
        // the oaid.
        paramsMap.put("extend", JsonUtil.getInstance().toJson(extendMap));
        return paramsMap;
    }
}
