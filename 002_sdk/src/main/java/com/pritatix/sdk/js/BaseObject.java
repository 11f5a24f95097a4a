/*
 * Exposes the host activity, its WebView and a UserBean to page scripts as a JavaScript bridge.
 * Methods marked @JavascriptInterface return user fields, device data and PropertiesUtil values,
 * and can close or navigate the page. Most user getters turn a null bean or a null field into an
 * empty string, so scripts get text rather than null. Bridge calls arrive off the UI thread, so
 * goBack and reload post their WebView work to it. The static reloadUrl is shared by every
 * instance and is read by reload's posted task when that task runs.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.CookieUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PropertiesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseObject {

	/**
	 * 跳转链接
	 */
	public static String reloadUrl;
	/**
	 * activity
	 */
	protected Activity activity;
	/**
	 * userBean
	 */
	protected UserBean userBean;
	/**
	 * View
	 */
	protected WebView view = null;
	

	public BaseObject(Activity activity) {
		this.activity = activity;
	}

	public BaseObject(Activity activity, WebView view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * A null userBean is replaced with an empty UserBean, so the field is non-null after this
	 * constructor; the other two constructors leave it null, which the getters' null checks cover.
	 */
	public BaseObject(Activity activity, WebView view, UserBean userBean) {
		this.activity = activity;
		this.view = view;
		if (userBean == null) {
			this.userBean = new UserBean();
		} else {
			this.userBean = userBean;
		}
	}

	@JavascriptInterface
	public void showMsg(String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
	}

	/////////// 用户信息获取

	@JavascriptInterface
	public String getUsername() {
		// Unlike the getters below, a bean without a username is only logged, and its null value
		// is returned as is rather than replaced with an empty string.
		if (userBean == null) {
			Log.d(ConstantUtil.TAG, "userBean is null");
			return "";
		}
		if (userBean.getUsername() == null) {
			Log.d(ConstantUtil.TAG,"Username is null");
		}
		return userBean.getUsername();
	}

	@JavascriptInterface
	public String getUserpwd() {
		if (userBean != null && userBean.getUserpwd() != null) {
			return userBean.getUserpwd();
		}
		return "";
	}

	@JavascriptInterface
	public String getUserSid() {
		if (userBean != null && userBean.getSid() != null) {
			return userBean.getSid();
		}
		return "";
	}

	/**
	 * Returns the same value as getUserSid; scripts can use either name.
	 */
	@JavascriptInterface
	public String getSid() {
		if (userBean != null && userBean.getSid() != null) {
			return userBean.getSid();
		}
		return "";
	}

	@JavascriptInterface
	public String getMessage() {
		if (userBean != null && userBean.getMessage() != null) {
			return userBean.getMessage();
		}
		return "";
	}

	@JavascriptInterface
	public String getUserKey() {
		if (userBean != null && userBean.getKey() != null) {
			return userBean.getKey();
		}
		return "";
	}

	@JavascriptInterface
	public String getCookie() {
		// Passes the bean's sid and a fixed key string to CookieUtil.encryptMobileCookie and
		// returns its result.
		return CookieUtil.encryptMobileCookie(userBean.getSid(), "YOUR_COOKIE_KEY");
	}

	// 获取游戏
	@JavascriptInterface
	public String getGame() {
		return PropertiesUtil.getPropertiesValue("game");
	}

	/**
	 * 获取uuid
	 */
	@JavascriptInterface
	public String getSerial() {
		return PhoneUtil.getUniqueSerial(activity);
	}

	/**
	 * 渠道编号
	 */
	@JavascriptInterface
	public String getChannelNo() {
		return PropertiesUtil.getPropertiesValue("channelType");
	}

	/**
	 * 操作系统
	 */
	@JavascriptInterface
	public String getOs() {
		return "1";
	}

	@JavascriptInterface
	public String getPhoneModel() {
		return Build.MODEL;
	}

	@JavascriptInterface
	public String getMedia() {
		return PropertiesUtil.getPropertiesValue("media");
	}

	@JavascriptInterface
	public void close() {
		activity.finish();
	}

	@JavascriptInterface
	public void cancel() {
		Intent intent = activity.getIntent();
		Bundle bd = new Bundle();
		// 增加返回值
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("message", "cancel");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bd.putString(BaseConstantUtil.RESULT, returnJson.toString());
		// The JSON {"message":"cancel"} is stored under BaseConstantUtil.RESULT in the activity's
		// own intent, and setResult hands back that same intent, so the caller sees it with
		// REQUEST_CODE_NO_BACK.
		intent.putExtras(bd);
		activity.setResult(BaseConstantUtil.REQUEST_CODE_NO_BACK,
				activity.getIntent());
		activity.finish();
	}

	@JavascriptInterface
	public void goBack() {
		// WebView history must be touched on the UI thread. The page steps back one entry when it
		// can; otherwise the activity closes.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (view.canGoBack()) {
					view.goBack();
				} else {
					activity.finish();
				}
			}
		});
	}

	@JavascriptInterface
	public String getLanguage() {
		return PhoneUtil.getLanguage(activity);
	}

	/**
	 * 重新加载页面
	 */
	@JavascriptInterface
	public void reload() {
		// view.post queues the load on the UI thread, so reloadUrl is read when the task runs, not
		// when reload is called.
		view.post(new Runnable() {
			@Override
			public void run() {
				view.loadUrl(reloadUrl);
				Toast.makeText(activity, "再次尝试打开页面", Toast.LENGTH_LONG).show();
			}
		});
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public UserBean getUserBean() {
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;
	}

	public WebView getView() {
		return view;
	}

	public void setView(WebView view) {
		this.view = view;
	}
}
