/*
 * Extends the JavaScript bridge with role, zone and notify-address fields taken from the UserBean,
 * plus a call that closes the hosting activity. Each getter returns an empty string when the bean
 * is null or StringUtil.isEmpty reports the field as empty.
 */
package com.pritatix.sdk.js;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.util.StringUtil;

public class RoleInfoObject extends BaseObject {

	/**
	 * Uses the parent constructor that substitutes an empty UserBean for null.
	 */
	public RoleInfoObject(Activity activity, WebView view, UserBean userBean) {
		super(activity, view, userBean);
	}

	/**
	 * 获取角色id
	 */
	@JavascriptInterface
	public String getRoleId() {
		if (userBean != null && !StringUtil.isEmpty(userBean.getRoleId())) {
			return userBean.getRoleId();
		}
		return "";
	}

	/**
	 * 获取角色名
	 */
	@JavascriptInterface
	public String getRoleName() {
		if (userBean != null && !StringUtil.isEmpty(userBean.getRoleName())) {
			return userBean.getRoleName();
		}
		return "";
	}

	/**
	 * 获取角色所在服务器id
	 */
	@JavascriptInterface
	public String getZoneId() {
		if (userBean != null && !StringUtil.isEmpty(userBean.getZoneId())) {
			return userBean.getZoneId();
		}
		return "";
	}

	/**
	 * 获取角色所在服务器名字
	 */
	@JavascriptInterface
	public String getZoneName() {
		if (userBean != null && !StringUtil.isEmpty(userBean.getZoneName())) {
			return userBean.getZoneName();
		}
		return "";
	}

	/**
	 * 获取推送地址
	 */
	@JavascriptInterface
	public String getNotifyUrl() {
		if (userBean != null && !StringUtil.isEmpty(userBean.getNotifyUrl())) {
			return userBean.getNotifyUrl();
		}
		return "";
	}

	/**
	 * 关闭 webview
	 */
	@JavascriptInterface
	public void closeWebView(){
		// Checks for a null activity first, unlike close in the parent, which calls finish
		// directly.
		if (activity != null) {
			activity.finish();
		}

	}

}
