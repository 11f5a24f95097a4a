/*
 * Runs the SDK's account and payment requests against the login, log and pay servers: password and
 * auto login, fast and guest registration, third-party binding, guest upgrade, game activation,
 * e-mail sending, privacy-consent reporting and order-status lookup. Each public method prepares a
 * UserBean or parameter string on the calling thread, using a URL from SdkConfigManager and a key,
 * cookie or MD5 sign. It then starts a new Thread that posts the data with HttpUtil.httpPostJson
 * and parses the reply. Results go back as Handler messages or through a Callable. The Handler
 * codes are what 0 for success, 2 for failure, 9 for bind results and 10 for a follow-up action
 * the receiver must start. Successful logins are stored through PritatixUserManagerLite.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.HttpReturnBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ChannelUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.DateUtil;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.ObjectUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PritatixSdkUserLite {
	
	/**
	 * emailType value that makes sendEmail post to the resend-activation endpoint.
	 */
	public static final int EMAIL_ACTIVATE = 0;
	
	/**
	 * emailType value that makes sendEmail post to the find-password endpoint; any other value
	 * makes sendEmail return without a request or a callback.
	 */
	public static final int EMAIL_FINDPWD = 1;
	
	/**
	 * Endpoint paths are relative: each is appended to SdkConfigManager's login URL, except the
	 * order-status path, which is appended to the pay URL.
	 */
	public final static String PRITATIX_LOGIN = "/login/sdkLogin.do";

	/**
	 * Used by auto login when the bean has no stored password; with a password, auto login uses
	 * the mobileCheckLogin path instead.
	 */
	public final static String PRITATIX_CHECKLOGIN = "/login/sdkCheckLogin.do";

	/**
	 * Used by fastRegister; the reply's message holds a nested JSON account record.
	 */
	public final static String PRITATIX_FAST_REGISTER = "/login/fastRegister.do";
	
	/**
	 * Used by doSdkBindAccount, whose results go out through commonNotify rather than the login
	 * messages.
	 */
	public final static String PRITATIX_BIND_THIRED = "/login/bindAccount.do";
	
	public final static String PRITATIX_CHECK_EXIST = "/login/checkAccountExist.do";

	/**
	 * Used by checkChannelBindStatus, whose answer decides between a "switch" and a "bind" action.
	 */
	public final static String PRITATIX_CHECK_CHANNEL_BIND = "/login/checkChannelBindStatus.do";

	public final static String PRITATIX_EMAIL_REGISTER = "/login/emailRegister.do";

	/**
	 * Reached through upgradeAccount after a login reply of 10018 for a fast account.
	 */
	public final static String PRITATIX_GUEST_ACCOUNT_UPGRADE = "/login/upgradeAccount.do";

	/**
	 * Reached through activateGame after a login reply of 10018 when the current user is not a
	 * fast account.
	 */
	public final static String PRITATIX_ACTIVATE_GAME = "/login/activateGame.do";
	
	public final static String PRITATIX_SEND_ACTIVATE_EMAIL = "/login/resendActivateEmail.do";

	public final static String PRITATIX_SEND_FINDPWD_EMAIL = "/login/sendFindPwdEmail.do";

	public final static String PRITATIX_GET_ORDER_STATUS = "/pay/getPayOrderStatus.do";

	/**
	 * 游客登录接口
	 */
	public final static String PRITATIX_GUEST_LOGIN = "/login/guestLogin.do";
	
	/**
	 * 登陆
	 */
	public static void doSdkLogin(final Activity activity, final UserBean bean,
								  final Handler handler, boolean isAuto) {
		// The dialog is shown before the request starts, and its cancel reports status -2.
		// Cancelling does not stop the request thread, so a later server reply is still posted to
		// the same handler.
		ProgressUtil.show(activity,ResUtil.getString(activity, "lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				String type = String.valueOf(-2);
				String msg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
				loginFailNotify(type, msg, null, handler);
			}
		});
		// Auto login derives its key from the saved sid. With a saved password, the key travels as
		// the cookie to mobileCheckLogin; without one, it travels as the key to checkLogin.
		if (isAuto) {
			String key = CookieUtil.encryptMobileCookie(bean.getSid(),
					"SECRET_KEY_PLACEHOLDER");
			if (!TextUtils.isEmpty(bean.getUserpwd())) {
				bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + "/login/mobileCheckLogin.do");
				bean.setCookie(key);
            } else {
				bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECKLOGIN);
				bean.setKey(key);
            }
		} else {
			bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_LOGIN);
			// Only manual login sends the device serial.
			bean.setSerial(PhoneUtil.getUniqueSerial(activity));
			// Manual login key covers "username|userpwd|game", for example "user1|pw|7" for user1,
			// password pw and game 7.
			String keyMsg = bean.getUsername() + "|" + bean.getUserpwd() + "|" + bean.getGame();
			String key = CookieUtil.encryptMsg(keyMsg,"SECRET_KEY_PLACEHOLDER");
			bean.setKey(key);
		}
		// Final copy so the worker thread can read and update the same bean.
		final UserBean userBean = bean;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Times out after 5000 ms. A null result, meaning no usable reply, is reported as
				// status -3.
				final BaseBean rbean = HttpUtil.httpPostJson(BaseBean.class,
                        userBean.getUrl(), userBean.toString(),5000);
				if (rbean == null) {
					String type = String.valueOf(-3);
					loginFailNotify(type,
							ResUtil.getString(activity, "lt_data_format_msg"),
							null, handler);
					return;
				}

				// Either HTTP_RESULT_SUC or "1" counts as success.
				if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())
						|| "1".equals(rbean.getStatus())) {
					String message = rbean.getMessage();
					// The message field is itself JSON. If it cannot be read as a map, the login
					// fails with status -4.
					Map<String, Object> dataMap = JsonUtil.fromJson(message);
					if (dataMap == null) {
						String type = String.valueOf(-4);
						loginFailNotify(type, ResUtil.getString(activity, "lt_login_fail_msg"), null,
								handler);
						return;
					}
					userBean.setTimestamp(StringUtil.getString(dataMap.get("timestamp")));
					userBean.setToken(StringUtil.getString(dataMap.get("token")));
					// When the reply has no token, the "cookie" field is used as the token.
					if (TextUtils.isEmpty(userBean.getToken())) {
						userBean.setToken(StringUtil.getString(dataMap.get("cookie")));
					}
					userBean.setWarnEndDate(StringUtil.getString(dataMap.get("warnEndDate")));
					// Auto login keeps the sid it already holds; only manual login takes the sid
					// from the reply.
					if (!isAuto) {
						userBean.setSid(StringUtil.getString(dataMap.get("sid")));
					}
					userBean.setBind(StringUtil.getString(dataMap.get("bind")));
					// Status comes from the reply type and defaults to "1" when the type is empty.
					userBean.setStatus(TextUtils.isEmpty(rbean.getType()) ? "1" : rbean.getType());
					// The bundle gets the bean's fields plus priority. isRegister is only added
					// when the reply marks it, so a receiver must treat a missing key as false.
					Bundle data = getLoginUserInfo(userBean);
					data.putString("priority", StringUtil.getString(dataMap.get("priority")));
					if ("1".equals(dataMap.get("isRegister"))) {
						data.putBoolean("isRegister", true);
					}
					// Success is posted before the user is saved, so the handler can run while
					// saving is still in progress.
					loginSuccessNotify(data, null, handler);

					// Only manual logins of non-guest users are saved. The value from getPwd() is
					// copied into userpwd first, so the saved record carries that value.
					if (!isAuto && !PritatixUserManagerLite.getInstance().isGuestUser(userBean.getUsername())) {
						userBean.setUserpwd(userBean.getPwd());
						PritatixUserManagerLite.getInstance().savePritatixUser(activity,
								userBean);
					}
				} else {
					// Status 10018 does not produce a failure message. Instead it posts what 10
					// with a follow-up action: "upgradeAccount", carrying the current fast user's
					// sid, if the logged-in user is a fast account; otherwise "activateGame".
					if ("10018".equals(rbean.getStatus())) {
						UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
						if (loginUser != null && "1".equals(loginUser.getIsFast())) {
							Bundle data = new Bundle();
							data.putString("action", "upgradeAccount");
							data.putString("username", userBean.getUsername());
							data.putString("userpwd", userBean.getUserpwd());
							data.putString("sid", loginUser.getSid());
							Message msg = handler.obtainMessage();
							msg.what = 10;
							msg.setData(data);
							handler.sendMessage(msg);
						} else {
							Bundle data = new Bundle();
							data.putString("action", "activateGame");
							data.putString("username", userBean.getUsername());
							data.putString("userpwd", userBean.getUserpwd());
							Message msg = handler.obtainMessage();
							msg.what = 10;
							msg.setData(data);
							handler.sendMessage(msg);
						}
						return;
					}
					// On auto login, 10001 posts a "guestLogin" action but does not return. The
					// failure message below is still posted, so the receiver gets both.
					if (isAuto && "10001".equals(rbean.getStatus())) {
						Bundle data = new Bundle();
						data.putString("action", "guestLogin");
						Message msg = handler.obtainMessage();
						msg.what = 10;
						msg.setData(data);
						handler.sendMessage(msg);
					}
					// If a localized text exists for the status, "XXX" in it is replaced with the
					// login label and the server message is appended in parentheses. For example,
					// a text "XXX failed" with server message m becomes "<login label> failed(m)".
					// Such failures are sent with status "2".
					String strMsg = ResUtil.getErrorcodeString(activity,
							rbean.getStatus());
					if (TextUtils.isEmpty(strMsg)) {
						// Without a localized text, the reply type and raw message are passed
						// through unchanged.
						loginFailNotify(rbean.getType(), rbean.getMessage(), null,
								handler);
					} else {
						strMsg = strMsg.replace("XXX",
								ResUtil.getString(activity, "lt_login_text"));
						strMsg += ("(" + rbean.getMessage() + ")");
						loginFailNotify("2", strMsg, null, handler);
					}
				}
			}
		}).start();
	}

	/**
	 * Flattens the ten login fields into the Bundle keys that the success message carries; the
	 * reverse overload below reads the same keys.
	 */
	public static Bundle getLoginUserInfo(UserBean bean) {
		Bundle data = new Bundle();
		data.putString("username", bean.getUsername());
		data.putString("token", bean.getToken());
		data.putString("timestamp", bean.getTimestamp());
		data.putString("status", bean.getStatus());
		data.putString("sid", bean.getSid());
		data.putString("bind", bean.getBind());
		data.putString("warnEndDate", bean.getWarnEndDate());
		data.putString("privacyEndDate", bean.getPrivacyEndDate());
		data.putString("nickName",bean.getNickName());
		data.putInt("channelType", bean.getChannelType());
		return data;
	}

	/**
	 * Rebuilds a UserBean from those keys. Extra keys such as priority or isRegister are ignored,
	 * and a missing channelType reads as 0.
	 */
	public static UserBean getLoginUserInfo(Bundle data) {
		UserBean bean = new UserBean();
		bean.setUsername(data.getString("username"));
		bean.setTimestamp(data.getString("timestamp"));
		bean.setToken(data.getString("token"));
		bean.setStatus(data.getString("status"));
		bean.setSid(data.getString("sid"));
		bean.setBind(data.getString("bind"));
		bean.setWarnEndDate(data.getString("warnEndDate"));
		bean.setPrivacyEndDate(data.getString("privacyEndDate"));
		bean.setNickName(data.getString("nickName"));
		bean.setChannelType(data.getInt("channelType"));
		return bean;
	}

	/**
	 * what 0 marks success. obj holds the channel name: null for the SDK's own login, or the
	 * third-party channel when binding.
	 */
	public static void loginSuccessNotify(Bundle data, String channelName, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.setData(data);
		msg.obj = channelName;
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * what 2 marks failure. The Bundle carries "status" and "memo", and obj carries the channel
	 * name, null unless a channel flow is running.
	 */
	public static void loginFailNotify(String type, String message,
			String channelNames, Handler handler) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", type);
		data.putString("memo", message);
		msg.what = 2;
		msg.obj = channelNames;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Same dialog and cancel behaviour as doSdkLogin. When isBind is set, the channel name is
	 * resolved from the bean's channelType and attached to every result message.
	 */
	public static void fastRegister(final Activity activity, final UserBean bean,
			final Handler handler, boolean isBind) {
		ProgressUtil.show(activity,ResUtil.getString(activity, "lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				String type = String.valueOf(-2);
				String msg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
				loginFailNotify(type, msg, null, handler);
			}
		});
		
		bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_FAST_REGISTER);
		final UserBean userbean = bean;
		String channelName = null;
		if (isBind) {
			channelName = ChannelUtil.getChannelName(bean.getChannelType());
		}
		final String channelNames = channelName;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpReturnBean rbean = HttpUtil.httpPostJson(HttpReturnBean.class,
						userbean.getUrl(), userbean.toString(),5000);

				if (rbean == null) {
					String type = String.valueOf(-3);
					loginFailNotify(type,
							ResUtil.getString(activity, "lt_data_format_msg"),
							channelNames, handler);
					return;
				}
				// The value returned by getReturnMessage is not used here.
				HttpReturnBean.getReturnMessage(rbean.getStatus());
				if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())
						|| "1".equals(rbean.getStatus())) {
					String message = rbean.getMessage();
					Gson gson = new Gson();
					// rbean is replaced by the nested JSON in message, so every field read below
					// comes from that inner record, not from the outer reply.
					rbean = gson.fromJson(message, HttpReturnBean.class);
					UserBean userBean = new UserBean();
					
					userBean.setUsername(rbean.getUsername());
					userBean.setSid(rbean.getSid());
					userBean.setBind(rbean.getBind());
					userBean.setCookie(rbean.getCookie());
					// Registered accounts are always marked fast, with status "1".
					userBean.setIsFast("1");
					userBean.setStatus("1");
					userBean.setUserpwd(rbean.getUserpwd());
					// The guest is saved with the server-issued userpwd only outside binding.
					// userpwd is overwritten with the token afterwards, so the saved record keeps
					// the server password.
					if (!isBind) {
						PritatixUserManagerLite.getInstance().saveGuestUser(activity, userBean);
					}
					userBean.setUserpwd(rbean.getToken());
					Bundle data = getLoginUserInfo(userBean);
					// timestamp comes from the inner reply. isRegister is always true and priority
					// is fixed at "0" for a new fast account.
					data.putString("timestamp", rbean.getTimestamp());
					data.putBoolean("isRegister", true);
					data.putString("priority", "0");
					loginSuccessNotify(data, channelNames, handler);
				} else {
					String strMsg = ResUtil.getErrorcodeString(activity,
							rbean.getStatus());
					if (TextUtils.isEmpty(strMsg)) {
						loginFailNotify(rbean.getType(), rbean.getMessage(), channelNames,
								handler);
					} else {
						strMsg = strMsg.replace("XXX",
								ResUtil.getString(activity, "lt_login_text"));
						strMsg += ("(" + rbean.getMessage() + ")");
						loginFailNotify("2", strMsg, channelNames, handler);
					}
				}
			}
		}).start();
	}
	

	/**
	 * Logs in as a guest. With an existing username, a key over "username|userpwd|game" is sent;
	 * with an empty username, the server creates a new guest.
	 */
	public static void guestLogin(final Activity activity, final UserBean bean, final Handler handler, boolean isBind) {
		ProgressUtil.show(activity,ResUtil.getString(activity, "lt_wait_login_msg"),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						String type = String.valueOf(-2);
						String msg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
						loginFailNotify(type, msg, null, handler);
					}
				});
		
		bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_GUEST_LOGIN);
		final UserBean userBean = bean;
		String channelName = null;
		if (isBind) {
			channelName = ChannelUtil.getChannelName(bean.getChannelType());
		}
		final String channelNames = channelName;
		if (!TextUtils.isEmpty(bean.getUsername())) {
			String keyMsg = bean.getUsername() + "|" + bean.getUserpwd() + "|" + bean.getGame();
			String key = CookieUtil.encryptMsg(keyMsg,"SECRET_KEY_PLACEHOLDER");
			bean.setKey(key);
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseBean rbean = HttpUtil.httpPostJson(BaseBean.class,
						userBean.getUrl(), userBean.toString(),5000);
				if (rbean == null) {
					String type = String.valueOf(-3);
					loginFailNotify(type, ResUtil.getString(activity, "lt_data_format_msg"), channelNames, handler);
					return;
				}
				HttpReturnBean.getReturnMessage(rbean.getStatus());
				if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())
						|| "1".equals(rbean.getStatus())) {
					String message = rbean.getMessage();
					Map<String, Object> dataMap = JsonUtil.fromJson(message);
					// The reply's sid, bind, timestamp and token overwrite the bean, and the bean
					// is marked fast with status "1".
					userBean.setSid(StringUtil.getString(dataMap.get("sid")));
					userBean.setBind(StringUtil.getString(dataMap.get("bind")));
					userBean.setTimestamp(StringUtil
							.getString(dataMap.get("timestamp")));
					userBean.setToken(StringUtil.getString(dataMap.get("token")));
					userBean.setIsFast("1");
					userBean.setStatus("1");
					boolean isCreate = false;
					// An empty username means the account was just created. Username and password
					// are taken from the reply and saved as a guest unless binding, and isCreate
					// forces isRegister.
					if (TextUtils.isEmpty(userBean.getUsername())) {
						userBean.setUsername(StringUtil.getString(dataMap.get("username")));
						userBean.setUserpwd(StringUtil.getString(dataMap.get("userpwd")));
						if (!isBind) {
							PritatixUserManagerLite.getInstance().saveGuestUser(activity, userBean);
						}
						isCreate = true;
					}
					Bundle data = getLoginUserInfo(userBean);
					// isRegister is set for a new account, or when the server reports "1" for an
					// existing one.
					if (isCreate || "1".equals(StringUtil.getString(dataMap.get("isRegister")))) {
						data.putBoolean("isRegister", true);
					}
					// Guest logins always report priority "0".
					data.putString("priority", "0");
					loginSuccessNotify(data, channelNames, handler);
				} else {
					String strMsg = ResUtil.getErrorcodeString(activity, rbean.getStatus());
					if (TextUtils.isEmpty(strMsg)) {
						loginFailNotify(rbean.getType(), rbean.getMessage(), channelNames, handler);
					} else {
						strMsg = strMsg.replace("XXX", ResUtil.getString(activity, "lt_login_text"));
						strMsg += ("(" + rbean.getMessage() + ")");
						loginFailNotify("2", strMsg, channelNames, handler);
					}
				}

			}
		}).start();
	}

	/**
	 * Binds a third-party account to the current user. Cancel and all results go out through
	 * commonNotify with type "bind" (what 9), not through the login messages.
	 */
	public static void doSdkBindAccount(final Activity activity, final UserBean bean, final Handler handler) {
		ProgressUtil.show(activity, ResUtil.getString(activity, "lt_hint_text"),
				ResUtil.getString(activity, "lt_wait_login_msg"), new DialogInterface.OnCancelListener() {
			
					@Override
					public void onCancel(DialogInterface dialog) {
						String type = String.valueOf(-2);
						String msg = ResUtil.getString(activity, "lt_user_cancel_login_msg");
						commonNotify(type, "bind", msg, handler);
					}
				});

		bean.setUrl(SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_BIND_THIRED);
		// The cookie is built from the username and the channel id.
		String cookie = CookieUtil.encryptMobileCookie(bean.getUsername(),
				bean.getCid(), "SECRET_KEY_PLACEHOLDER");
		bean.setCookie(cookie);
		final UserBean userBean = bean;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseBean rbean = HttpUtil.httpPostJson(BaseBean.class, userBean.getUrl(),
						userBean.toString(),5000);
				if (rbean == null) {
					String type = String.valueOf(-3);
					commonNotify(type, "bind", ResUtil.getString(activity, "lt_data_format_msg"), handler);
					return;
				}
				if (BaseConstantUtil.HTTP_RESULT_SUC.equals(rbean.getStatus())
						|| "1".equals(rbean.getStatus())) {
					// The local bind status is updated before notifying, and the server status is
					// passed through as the message status.
					PritatixUserManagerLite.getInstance().updateBindStatus(userBean.getChannelType());
					commonNotify(rbean.getStatus(), "bind", ResUtil.getString(activity, "lt_bind_success_msg"), handler);
				} else {
					String strMsg = ResUtil.getErrorcodeString(activity, rbean.getStatus());
					if (TextUtils.isEmpty(strMsg)) {
						commonNotify(rbean.getStatus(), "bind", rbean.getMessage(), handler);
					} else {
						// Same localized-text handling as login, but "XXX" is replaced with the
						// bind label.
						strMsg = strMsg.replace("XXX", ResUtil.getString(activity, "lt_bind_text"));
						strMsg += ("(" + rbean.getMessage() + ")");
						commonNotify(rbean.getStatus(), "bind", strMsg, handler);
					}
				}

			}
		}).start();
	} 
	
	/**
	 * what 9 carries "status", "type" (the flow, such as "bind") and "message".
	 */
	public static void commonNotify(String status, String type, String message, Handler handler) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("status", status);
		data.putString("type", type);
		data.putString("message", message);
		msg.what = 9;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Also what 2 like loginFailNotify, but without a "status" key; the receiver tells the cases
	 * apart by the channel name in obj.
	 */
	public static void channelCheckFailNotify(String channelName, String message, Handler handler) {
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putString("memo", message);
		msg.obj = channelName;
		msg.what = 2;
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	/**
	 * Asks whether a channel account is already bound, without a progress dialog and with a 3000
	 * ms timeout. Every failure, including no reply, a non-"1" status or an empty message, reports
	 * the network-abnormal text.
	 */
	public static void checkChannelBindStatus(final Activity activity, final UserBean bean, final Handler handler) {
		final UserBean userBean = bean;
		String cookie = CookieUtil.encryptMsg(bean.getCid(), "SECRET_KEY_PLACEHOLDER");
		userBean.setCookie(cookie);
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECK_CHANNEL_BIND;
		final String channelName = ChannelUtil.getChannelName(bean.getChannelType());
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, userBean.toString(), 3000);
				if (baseBean == null) {
					channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), handler);
					return;
				}
				// A bindStatus of "1" posts action "switch". Anything else posts "bind" with the
				// cid and channelType needed for doSdkBindAccount. Both are sent as what 10 with
				// the channel name in obj.
				if ("1".equals(baseBean.getStatus())) {
					Gson gson = new Gson();
					Map<String, String> resultMap = gson.fromJson(baseBean.getMessage(), Map.class);
					if (resultMap != null) {
						Bundle data = new Bundle();
						if ("1".equals(resultMap.get("bindStatus"))) {
							data.putString("action", "switch");
						} else {
							data.putString("action", "bind");
							data.putString("cid", bean.getCid());
							data.putInt("channelType", bean.getChannelType());
						}
						Message msg = handler.obtainMessage();
						msg.what = 10;
						msg.obj = channelName;
						msg.setData(data);
						handler.sendMessage(msg);
					} else {
						channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), handler);
					}
				} else {
					channelCheckFailNotify(channelName, ResUtil.getString(activity, "lt_network_abnormal_msg"), handler);
				}
				
			}
		}).start();
	}

	/**
	 * Sends a form-style string, "username=...&cookie=...", instead of the bean. The callback
	 * receives the parsed message map on status "1" and null otherwise; it is optional.
	 */
	public static void checkAccountExist(String username, final Callable<Map> callback) {
		final String cookie = CookieUtil.encryptMsg(username, "SECRET_KEY_PLACEHOLDER");
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_CHECK_EXIST;
		final String params = String.format("username=%s&cookie=%s", username, cookie);
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, params, 3000);
				if (baseBean == null) {
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				if ("1".equals(baseBean.getStatus())) {
					Gson gson = new Gson();
					Map<String, String> resultMap = gson.fromJson(baseBean.getMessage(), Map.class);
					if (callback != null) {
						callback.call(resultMap);
					}
				} else {
					if (callback != null) {
						callback.call(null);
					}
				}
			}
		}).start();
	}

	/**
	 * Parameters come from obj2HttpParams on the bean, with a 10 s timeout. The callback gets null
	 * when there is no reply; otherwise it gets a map holding only "status", whatever its value.
	 */
	public static void emailRegister(UserBean bean, final Callable<Map> callback) {
		CookieUtil.encryptMsg(bean.getUsername(), "SECRET_KEY_PLACEHOLDER");
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_EMAIL_REGISTER;
		final String params = ObjectUtil.obj2HttpParams(bean);
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, params, 10000);
				if (baseBean == null) {
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("status", baseBean.getStatus());
				if (callback != null) {
					callback.call(resultMap);
				}
			}
		}).start();
	}
	
	/**
	 * The cookie covers "username|sid|game", where sid is the guest sid that doSdkLogin placed in
	 * the upgrade action.
	 */
	public static void upgradeAccount(final Activity activity, final UserBean bean, final Handler handler) {
		String keyMsg = bean.getUsername() + "|" + bean.getSid() + "|" + bean.getGame();
		String cookie = CookieUtil.encryptMsg(keyMsg, "SECRET_KEY_PLACEHOLDER");
		bean.setCookie(cookie);
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_GUEST_ACCOUNT_UPGRADE;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, bean.toString(), 3000);
				if (baseBean == null) {
					loginFailNotify("2",
							ResUtil.getString(activity, "lt_guest_upgrade_fail_msg"),
							null, handler);
					return;
				}
				if ("1".equals(baseBean.getStatus())) {
					Gson gson = new Gson();
					Map<String, String> resultMap = gson.fromJson(baseBean.getMessage(), Map.class);
					if (resultMap != null) {
						// The reply's "cookie" becomes the login token and its "token" goes under
						// "userpwd". String.valueOf turns a missing priority into the text "null".
						Bundle data = getLoginUserInfo(bean);
						data.putString("timestamp", resultMap.get("timestamp"));
						data.putString("token", resultMap.get("cookie"));
						data.putString("userpwd", resultMap.get("token"));
						data.putString("priority", String.valueOf(resultMap.get("priority")));
						loginSuccessNotify(data, null, handler);
						// The bean is saved after the success message, without the new token
						// values placed in the bundle.
						PritatixUserManagerLite.getInstance().savePritatixUser(activity, bean);
					} else {
						loginFailNotify("2",
								ResUtil.getString(activity, "lt_network_abnormal_msg"),
								null, handler);
					}
				} else {
					// Failures show the server message as memo with status "2"; no localized text
					// is looked up.
					loginFailNotify("2", baseBean.getMessage(), null, handler);
				}
			}
		}).start();
	}
	
	/**
	 * The cookie covers "username|game". On success, the bundle's sid, timestamp and token come
	 * from the reply and isRegister is always true.
	 */
	public static void activateGame(final Activity activity, final UserBean bean, final Handler handler) {
		String keyMsg = bean.getUsername() + "|" + bean.getGame();
		String cookie = CookieUtil.encryptMsg(keyMsg, "SECRET_KEY_PLACEHOLDER");
		bean.setCookie(cookie);
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + PRITATIX_ACTIVATE_GAME;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, bean.toString(), 3000);
				if (baseBean == null) {
					loginFailNotify("2",
							ResUtil.getString(activity, "lt_activate_game_fail_msg"),
							null, handler);
					return;
				}
				if ("1".equals(baseBean.getStatus())) {
					Gson gson = new Gson();
					Map<String, String> resultMap = gson.fromJson(baseBean.getMessage(), Map.class);
					if (resultMap != null) {
						Bundle data = getLoginUserInfo(bean);
						data.putString("sid", resultMap.get("sid"));
						data.putString("timestamp", resultMap.get("timestamp"));
						data.putString("token", resultMap.get("token"));
						data.putString("priority", String.valueOf(resultMap.get("priority")));
						data.putBoolean("isRegister", true);
						loginSuccessNotify(data, null, handler);
						// The new sid is copied back so the saved record matches what was
						// reported.
						bean.setSid(data.getString("sid"));
						PritatixUserManagerLite.getInstance().savePritatixUser(activity, bean);
					} else {
						loginFailNotify("2",
								ResUtil.getString(activity, "lt_network_abnormal_msg"),
								null, handler);
					}
				} else {
					loginFailNotify("2", baseBean.getMessage(), null, handler);
				}
			}
		}).start();
	}

	/**
	 * Builds a bean holding only username, cookie and device language, and posts it to the
	 * endpoint chosen by emailType.
	 */
	public static void sendEmail(Activity activity, String username, final int emailType, final Callable<Map> callback) {
		final UserBean bean = new UserBean();
		bean.setUsername(username);
		String cookie = CookieUtil.encryptMsg(username, "SECRET_KEY_PLACEHOLDER");
		bean.setCookie(cookie);
		bean.setLang(PhoneUtil.getLanguage(activity));
		String targetUrl;
		if (emailType == EMAIL_ACTIVATE) {
			targetUrl = PRITATIX_SEND_ACTIVATE_EMAIL;
		} else if (emailType == EMAIL_FINDPWD) {
			targetUrl = PRITATIX_SEND_FINDPWD_EMAIL;
		} else {
			return;
		}
		final String url = SdkConfigManager.getInstanse().getLoginUrl() + targetUrl;
		final String params = ObjectUtil.obj2HttpParams(bean);
		new Thread(new Runnable() {

			@Override
			public void run() {
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, params, 10000);
				if (baseBean == null) {
					if (callback != null) {
						callback.call(null);
					}
					return;
				}
				// As in emailRegister, the callback sees only the reply status, or null when there
				// was no reply.
				Map<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("status", baseBean.getStatus());
				if (callback != null) {
					callback.call(resultMap);
				}
			}
		}).start();
	}

	/**
	 * Adds updateTime, version "1.0" and sign to the caller's map, changing it in place. sign is
	 * the MD5 of the formatted time plus a fixed suffix, so the server can check it against
	 * updateTime.
	 */
	public static void reportPrivacyPolicyPermission(Map<String, String> dataMap) {
		Date now = new Date();
		String strDate = DateUtil.getTimeFormat(now, "yyyy-MM-dd HH:mm:ss");
		dataMap.put("updateTime", strDate);
		dataMap.put("version", "1.0");
		String sign = MD5Util.getMD5(strDate + "REPORT_SALT_PLACEHOLDER");
		dataMap.put("sign", sign);
		String content = ObjectUtil.toJson(dataMap);
		// The whole map is sent as JSON in a single "params" field; the outcome is only logged and
		// nothing is returned to the caller.
		final String params = String.format("params=%s", content);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = SdkConfigManager.getInstanse().getLogUrl() + "/api/log_report!gdprAgreeLog.action";
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, params, 5000);
				if (baseBean != null && BaseConstantUtil.HTTP_RESULT_SUC.equals(baseBean.getStatus())) {
					BaseUtil.logDebugMsg(ConstantUtil.TAG,"reportPrivacyPolicyPermission success");
				} else {
					BaseUtil.logDebugMsg(ConstantUtil.TAG,"reportPrivacyPolicyPermission fail");
				}
			}
		}).start();
	}

	/**
	 * Adds a sign over gameOrder + game + key to the caller's map. A missing value is concatenated
	 * as "null".
	 */
	public static void getPayOrderStatus(Map<String, String> dataMap, final Callable<String> callback) {
		String gameOrder = dataMap.get("gameOrder");
		String game = dataMap.get("game");
		String sign = MD5Util.getMD5(gameOrder + game + "SECRET_KEY_PLACEHOLDER");
		dataMap.put("sign", sign);
		final String params = ObjectUtil.map2HttpParams(dataMap);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SdkConfigManager.getInstanse().getPayUrl() + PRITATIX_GET_ORDER_STATUS;
				BaseBean baseBean = HttpUtil.httpPostJson(BaseBean.class, url, params, 5000);
				// The callback always receives a JSON string: status "1" with the decrypted sign;
				// "-1" when the server returns "error"; "2" for no reply, any other status, or an
				// empty decryption.
				String result;
				if (baseBean != null) {
					if ("1".equals(baseBean.getStatus())) {
						String sign = DesUtil.decrypt(baseBean.getMessage(), "SECRET_KEY_PLACEHOLDER");
						if (!TextUtils.isEmpty(sign)) {
							result = String.format("{\"status\":\"1\",\"sign\":\"%s\"}", sign);
						} else {
							result = "{\"status\":\"2\"}";
							BaseUtil.logDebugMsg(ConstantUtil.TAG,"充值结果查询失败：签名解密失败");
						}
					} else if ("error".equals(baseBean.getStatus())) {
						result = "{\"status\":\"-1\"}";
						BaseUtil.logDebugMsg(ConstantUtil.TAG,"充值结果查询失败：" + baseBean.getMessage());
					} else {
						result = "{\"status\":\"2\"}";
						BaseUtil.logDebugMsg(ConstantUtil.TAG,"充值结果查询失败：" + baseBean.getMessage());
					}
				} else {
					result = "{\"status\":\"2\"}";
					BaseUtil.logDebugMsg(ConstantUtil.TAG,"充值结果查询失败：" + null);
				}
				if (callback != null) {
					callback.call(result);
				}
			}
		}).start();
	}
}
