/*
 * Sends SDK log data to remote HTTP endpoints on background threads. report and saveLog post a
 * caller-supplied string, cut to 1900 characters, to one of two fixed URLs. On a non-200 reply or
 * any exception they only write a debug line. eventLog turns a JSON string of event fields into a
 * map chosen by a numeric event key and adds device and signing fields from getSDKParams. It then
 * serializes the map with Gson and hands it to doReport, which posts it and retries when the reply
 * status is not success. All paths share one lazily created thread pool, and event reports also
 * share the static retry counter TIMES_PUSH.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.SdkConstant;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常信息上报工具
 * 功能包括：上报异常信息，上报事件日志
 */
public class ExceptionReportUtil {
	/**
	 * Target of report, which sends the text as a URL-encoded "params" form field.
	 */
	public static final String EXCEPTION_REPORT_URL = "https://www.gamevendor.example/terrace/game_service!logGameDocking.action";
	/**
	 * Target of saveLog, which posts the truncated text as the raw request body without a field
	 * name or encoding.
	 */
	public static final String REPORT_URL = "https://www.gamevendor.example/terrace/game_service!saveLog.action";

	/**
	 * eventLog picks these five endpoints by event key 1 to 5 in the order listed.
	 */
	public static final String LOG_MONITOR_ACTIVATE = "https://logmonitor.gamevendor.example/api/mg_log!addMgActivateLog.action";//激活
	public static final String LOG_MONITOR_REGISTER = "https://logmonitor.gamevendor.example/api/mg_log!addMgRegisterLog.action";//注册
	public static final String LOG_MONITOR_CREATEROLE = "https://logmonitor.gamevendor.example/api/mg_log!addMgCreateRoleLog.action";//创角
	public static final String LOG_MONITOR_LOGIN = "https://logmonitor.gamevendor.example/api/mg_log!addMgLoginLog.action";//登录
	public static final String LOG_MONITOR_CHARGE = "https://logmonitor.gamevendor.example/api/mg_log!addMgChargeLog.action";//充值
	/**
	 * Placed between the sign key and the timestamp before MD5 hashing in getSDKParams.
	 */
	public static final String LOG_MONITOR_KEY = "<LOG_MONITOR_KEY>";

	/**
	 * Built by whichever of report, saveLog or doReport runs first. Core size 0, unbounded maximum
	 * and a SynchronousQueue mean a task that finds no idle thread gets a new one, and idle
	 * threads end after 60 seconds.
	 */
	private static ThreadPoolExecutor mExecutor = null;
	/**
	 * Retries left for doReport. eventLog resets it to 3 on each call, and every pending event
	 * report reads and decrements this single static value rather than one kept per request.
	 */
	private static int TIMES_PUSH = 3;//上报次数

	/**
	 * 上报日志
	 */
	public static synchronized void report(final String params) {

		// Both public entry points are synchronized on the class, so two concurrent first calls
		// cannot each build a pool here.
		if (mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// 参数最长截取1900个字符
				String strParams = params;
				// The cut is by char count, e.g. a 2500-character string keeps its first 1900
				// characters; shorter strings and null pass unchanged.
				if (strParams != null && strParams.length() > 1900) {
					strParams = strParams.substring(0, 1900);
				}

				HttpURLConnection httpurlconnection = null;
				try {
					// Truncation happens before encoding, so the encoded body can exceed 1900
					// characters; each non-ASCII character expands to several %XX escapes.
					strParams = String.format("params=%s", URLEncoder.encode(strParams, "utf-8"));
					URL url = new URL(EXCEPTION_REPORT_URL);
					httpurlconnection = (HttpURLConnection) url.openConnection();
					httpurlconnection.setConnectTimeout(10000);
					httpurlconnection.setReadTimeout(10000);
					httpurlconnection.setDoOutput(true);
					httpurlconnection.setDoInput(true);
					httpurlconnection.setRequestMethod("POST");
					httpurlconnection.getOutputStream().write(strParams.getBytes("utf-8"));
					httpurlconnection.getOutputStream().flush();
					httpurlconnection.getOutputStream().close();

					// getResponseCode sends the request and waits for the reply; any status other
					// than 200 is logged once and never retried.
					if (HttpURLConnection.HTTP_OK != httpurlconnection.getResponseCode()) {
						Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
					}
				} catch (Exception e) {
					// Bad URLs, timeouts after 10 seconds and encoding errors all end here with
					// the same log line, so the caller never learns of a failure.
					Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
				}

			}
		});

	}

	/**
	 * 上报日志
	 */
	public static synchronized void saveLog(final String params) {

		if (mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// 参数最长截取1900个字符
				String strParams = params;
				// Same 1900-character limit as report, but the text is written as the body
				// unchanged, with no "params=" prefix and no URL encoding.
				if (strParams != null && strParams.length() > 1900) {
					strParams = strParams.substring(0, 1900);
				}

				HttpURLConnection httpurlconnection = null;
				try {
					URL url = new URL(REPORT_URL);
					httpurlconnection = (HttpURLConnection) url.openConnection();
					httpurlconnection.setConnectTimeout(10000);
					httpurlconnection.setReadTimeout(10000);
					httpurlconnection.setDoOutput(true);
					httpurlconnection.setDoInput(true);
					httpurlconnection.setRequestMethod("POST");
					httpurlconnection.getOutputStream().write(strParams.getBytes("utf-8"));
					httpurlconnection.getOutputStream().flush();
					httpurlconnection.getOutputStream().close();

					if (HttpURLConnection.HTTP_OK != httpurlconnection.getResponseCode()) {
						Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
					}
				} catch (Exception e) {
					Log.d(ConstantUtil.TAG, "客户端异常信息日志采集失败，时间：" + new Date());
				}

			}
		});

	}

	/**
	 * 上报事件日志
	 *
	 * @param context  方法调用对象
	 * @param eventKey 事件键值 1:激活, 2:注册, 3:创建角色, 4:登录, 5:充值
	 * @param params   日志信息
	 */
	public static synchronized void eventLog(Activity context, String eventKey, String params, String game, String channelNo) {

		// Each new event starts with up to three retries, but a report from an earlier call that
		// is still retrying shares this counter.
		TIMES_PUSH = 3;
		String postUrl = "";
		// If eventKey is outside 1 to 5, postUrl stays empty and the map holds only the role,
		// server and extend fields added after the switch.
		Map paramMap = new HashMap<String, Object>();
		try {
			// Invalid JSON throws JSONException, caught at the end so nothing is sent. A
			// non-numeric eventKey throws NumberFormatException, which is not caught here and
			// reaches the caller.
			JSONObject obj = new JSONObject(params);
			int type = Integer.parseInt(eventKey);
			switch (type) {
				case 1://激活日志
					postUrl = LOG_MONITOR_ACTIVATE;
					// For activation the game code itself is passed as the sign key, so the
					// signature covers game plus key plus time.
					paramMap = getSDKParams(context, game, game, channelNo);
					String media = PropertiesUtil.getPropertiesValue("media");
					// The "media" property falls back to "channelType" when it is missing or
					// empty.
					if (media == null || "".equals(media)) {
						media = PropertiesUtil.getPropertiesValue("channelType");
					}
					paramMap.put("media", media);
					paramMap.put("clientVer", ApkUtil.getVersionName(context));
					break;
				case 2://注册日志
					postUrl = LOG_MONITOR_REGISTER;
					String accountName = obj.optString("accountName");
					// optString returns "" for a missing key, so an absent accountName still
					// yields a signature, computed over an empty prefix.
					paramMap = getSDKParams(context, accountName, game, channelNo);
					paramMap.put("accountName", accountName);
					paramMap.put("accountId", obj.optString("accountId"));
					break;
				case 3://创建角色日志
					postUrl = LOG_MONITOR_CREATEROLE;
					accountName = obj.optString("accountName");
					paramMap = getSDKParams(context, accountName, game, channelNo);
					paramMap.put("accountName", accountName);
					break;
				case 4://角色登录日志
					postUrl = LOG_MONITOR_LOGIN;
					accountName = obj.optString("accountName");
					paramMap = getSDKParams(context, accountName, game, channelNo);
					paramMap.put("accountName", accountName);
					paramMap.put("loginMode", obj.optInt("loginMode"));
					paramMap.put("loginType", obj.optInt("loginType"));
					paramMap.put("newAccount", obj.optInt("newAccount"));
					paramMap.put("creditAccount", obj.optInt("creditAccount"));
					paramMap.put("timeUsed", obj.optString("timeUsed"));
					paramMap.put("diamondAmount", obj.optInt("diamondAmount"));
					paramMap.put("goldAmount", obj.optInt("goldAmount"));
					paramMap.put("physicalValue", obj.optInt("physicalValue"));
					paramMap.put("vipLevel", obj.optInt("vipLevel"));
					paramMap.put("lastLoginDate", obj.optString("lastLoginDate"));
					break;
				case 5://充值日志
					postUrl = LOG_MONITOR_CHARGE;
					accountName = obj.optString("accountName");
					paramMap = getSDKParams(context, accountName, game, channelNo);
					paramMap.put("accountName", accountName);
					paramMap.put("type", obj.optInt("type"));
					paramMap.put("moneyType", obj.optInt("moneyType"));
					paramMap.put("action", obj.optString("action"));
					paramMap.put("moneyChange", obj.optInt("moneyChange"));
					paramMap.put("moneyLeft", obj.optInt("moneyLeft"));
					paramMap.put("orderId", obj.optString("orderId"));
					paramMap.put("payChannel", obj.optString("payChannel"));
					paramMap.put("price", obj.optString("price"));
					break;
			}
			// Role and server fields go only to create-role, login and charge events (types 3, 4,
			// 5). Create-role leaves out roleLevel.
			if (type != 1 && type != 2) {
				paramMap.put("roleName", obj.optString("roleName"));
				paramMap.put("roleId", obj.optString("roleId"));
				if (type != 3)
					paramMap.put("roleLevel", obj.optInt("roleLevel"));// 创建角色时无角色等级
				paramMap.put("serverName", obj.optString("serverName"));
				paramMap.put("serverId", obj.optString("serverId"));
			}
			// This replaces the extend value set by getSDKParams (the JSON holding oaid) with the
			// caller's extend field, or "" when the input lacks it.
			paramMap.put("extend", obj.optString("extend"));

			Gson gson = new Gson();
			// The map becomes one JSON object, which doReport appends after "params=" without URL
			// encoding.
			String postParam = gson.toJson(paramMap);
			doReport(context, postUrl, postParam, game, type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the shared pool. A retry calls this method again from the worker thread, so each
	 * attempt is a separate pool task using the same url and params.
	 */
	private static void doReport(final Activity activity, final String url, final String params, final String game, final int type) {
		if (mExecutor == null) {
			mExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor param = " + params);
				// The 5000 value is handed to HttpUtil.httpPost, whose returned text is parsed as
				// a JSON reply below.
				String result = HttpUtil.httpPost(url, "params=" + params, 5000);
				JSONObject jsonObject = null;
				try {
					// A reply that is not JSON or lacks "status" throws JSONException and ends the
					// report with no retry.
					jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					// Any other status retries while TIMES_PUSH-- >= 1. From 3 the checks see 3, 2
					// and 1, so at most three retries (four posts), and the fourth failure logs
					// the server's message.
					if ("success".equals(status)) {
						BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report success");
					} else {
						// 失败时重试，直到次数用完
						if (TIMES_PUSH-- >= 1)
							doReport(activity, url, params, game, type);
						else
							BaseUtil.logDebugMsg(ConstantUtil.TAG, "logMonitor report fail " + jsonObject.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});


	}

	/**
	 * 获取sdk服务参数
	 */
	private static Map getSDKParams(Activity context, String signKey, String game, String channelNo) {
		// Holds the fields common to every event type; eventLog adds the type-specific ones
		// afterwards.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String createDate = DateUtil.getTimeFormat(new Date(),
				"yyyy-MM-dd HH:mm:ss");
		// The signature is the MD5 of signKey, then LOG_MONITOR_KEY, then the second-resolution
		// timestamp. The same createDate string is also sent as its own field.
		String sign = MD5Util.getMD5(signKey + LOG_MONITOR_KEY + createDate);
		paramsMap.put("gameType", 1);
		paramsMap.put("gameCode", game);
		paramsMap.put("sign", sign);
		paramsMap.put("createDate", createDate);
		paramsMap.put("channel", channelNo);
		paramsMap.put("osVer", PhoneUtil.getOsVersion());
		paramsMap.put("terminInfo", PhoneUtil.getDeviceMODEL());

		// Game "wd" uses its own IMEI and Wi-Fi MAC lookups. Games listed in
		// SdkConstant.NEW_MAC_GAMES use getLogmonitorMac, and all others use getMac.
		if ("wd".equals(game)) {
			paramsMap.put("imei", PhoneUtil.getWdImei(context));
			paramsMap.put("mac", PhoneUtil.getLocalMacAddressFromWifiInfo(context));
		} else {
			paramsMap.put("imei", PhoneUtil.getImei(context));
			// 列表中的游戏使用新的mac获取方式
			List<String> macGameLst = Arrays.asList(SdkConstant.NEW_MAC_GAMES);
			if (macGameLst.contains(game)) {
				paramsMap.put("mac", PhoneUtil.getLogmonitorMac());
			} else {
				paramsMap.put("mac", PhoneUtil.getMac(context));
			}
		}

		paramsMap.put("ua", PhoneUtil.getUa(context));
		Map<String, String> extendMap = new HashMap<String, String>();
		extendMap.put("oaid", SdkConfigManager.getInstanse().getOaid());
		// extend is stored as a JSON string, not a nested object; eventLog later overwrites this
		// key.
		paramsMap.put("extend", JsonUtil.getInstance().toJson(extendMap));

		return paramsMap;
	}


}
