/*
 * Hosts an SDK web page in a WebView. The page is set up from Intent extras: an optional layout
 * name, a forced orientation, the URL, a JavaScript bridge class name and a JSON user record.
 * onCreate builds either a bare WebView or a resource layout, and wires the custom toolbar buttons
 * to the WebView's history. It then runs initWebView, builds the bridge through getJsObject and
 * loads the URL. The progress tip shown at the start stays up until a page finishes, and load
 * errors switch to a bundled error page. onDestroy detaches and tears down the WebView.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.js.BaseObject;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.SoftKeyboardStateWatcher;

import java.lang.reflect.Constructor;
import java.util.Locale;

public class SdkActivity extends Activity {

	private WebView mWebView = null;
	private UserBean mLoginUser = null;
	private String mScreenOrientation;
	private RelativeLayout customWebTitleBar;
	private LinearLayout customWebBottomBar;
	private TextView customWebTitle;

	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProgressUtil.showTip(this, ResUtil.getString(this, ResId.string.lt_wait_page_load_msg));
		// Value read from the SDK properties: "0" hides the custom title bar at creation, "2"
		// hides it only when the display is wider than tall, and anything else shows it.
		mScreenOrientation = PropertiesUtil.getPropertiesValue("screenOrientation");
		setFinishOnTouchOutside(false);
		Bundle localBundle = getIntent().getExtras();
		String layout = localBundle.getString("layout");
		String screenOrientation = localBundle.getString("screenOrientation");

		// "1" requests sensor portrait and any other non-empty value requests sensor landscape; an
		// absent or empty value leaves the orientation request untouched.
		if (!TextUtils.isEmpty(screenOrientation)) {
			if ("1".equals(screenOrientation)) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
		// Without a layout name the WebView is the whole content; with one, the named layout must
		// contain a view with the webview id.
		if (TextUtils.isEmpty(layout)) {
			mWebView = new WebView(this);
			setContentView(mWebView);
		} else {
			int viewId = ResUtil.getResId(this, "layout", layout);
			setContentView(viewId);
			mWebView = (WebView) findViewById(ResUtil.getResId(this, "id", ResId.id.webview));
			// Only the lt_custom_webview layout gets the keyboard watcher and toolbar wiring
			// below.
			if ("lt_custom_webview".equals(layout)) {
				RelativeLayout mRootLayout = (RelativeLayout) findViewById(ResUtil.getResId(this, "id", ResId.id.custom_webview_rl));
				SoftKeyboardStateWatcher watcher = new SoftKeyboardStateWatcher(mRootLayout, this);
				// Hides the bottom bar while the soft keyboard is open and restores it once the
				// keyboard closes.
				watcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
						if (customWebBottomBar != null && customWebBottomBar.getVisibility() == View.VISIBLE) {
							customWebBottomBar.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onSoftKeyboardClosed() {
						if (customWebBottomBar != null && customWebBottomBar.getVisibility() == View.GONE) {
							customWebBottomBar.setVisibility(View.VISIBLE);
						}
					}
				});
				
				int titleBarID = ResUtil.getResId(this, "id", ResId.id.custom_web_title_bar);
				// Each toolbar view is optional: a non-positive id means the layout lacks it, so
				// its field stays null, and later null checks rely on that.
				if(titleBarID > 0) {
					customWebTitleBar = (RelativeLayout) findViewById(titleBarID);
					if("0".equals(mScreenOrientation)){
						customWebTitleBar.setVisibility(View.GONE);
					}else if("2".equals(mScreenOrientation)){
						// For example, a 1920x1080 display gives x > y, so the title bar is
						// hidden.
						Point size = new Point();
						WindowManager windowManager = getWindowManager();
						Display display =windowManager.getDefaultDisplay();
						display.getSize(size);
					
						if(size.x>size.y){
							customWebTitleBar.setVisibility(View.GONE);
						}else{
							customWebTitleBar.setVisibility(View.VISIBLE);
						}
					}else{
						customWebTitleBar.setVisibility(View.VISIBLE);
					}
					
				}
				
				int bottomBarID = ResUtil.getResId(this, "id", ResId.id.custom_web_bottom_bar);
				if(bottomBarID > 0) {
					customWebBottomBar = (LinearLayout) findViewById(bottomBarID);
				}
				
				int titleId = ResUtil.getResId(this, "id", ResId.id.custom_web_title_text);
				if(titleId > 0) {
					customWebTitle = (TextView) findViewById(titleId);
				}
				
				int pageUpId = ResUtil.getResId(this, "id", ResId.id.custom_web_back_img);
				if(pageUpId > 0) {
					findViewById(pageUpId).setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View view) {
							mWebView.goBack();
						}
					});
				}
				
				int pageDownId = ResUtil.getResId(this, "id", ResId.id.custom_web_go_img);
				if(pageDownId > 0) {
					findViewById(pageDownId).setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View view) {
							mWebView.goForward();
						}
					});
				}
				
				int refreshId = ResUtil.getResId(this, "id", ResId.id.custom_web_refresh_img);
				if(refreshId > 0) {
					findViewById(refreshId).setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View view) {
							mWebView.reload();
						}
					});
				}
				
				int finishId = ResUtil.getResId(this, "id", ResId.id.custom_web_close_img);
				if(finishId > 0) {
					findViewById(finishId).setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View view) {
							finish();
						}
					});
				}
			}
		}
		// initWebView runs before the bridge is built, so the bridge receives an already
		// configured WebView.
		initWebView();
		String url = localBundle.getString("url");
		String objectName = localBundle.getString("objectName");
		String userInfo = localBundle.getString("userInfo");
		// If userInfo is absent, mLoginUser is null; if it is not valid JSON, the exception is
		// logged and mLoginUser stays null. Either way the bridge then gets a null user.
		try {
			this.mLoginUser = new Gson().fromJson(userInfo, UserBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The bridge is exposed to page scripts under the name jsObject, and it is added before
		// loadUrl so the first page can reach it.
		mWebView.addJavascriptInterface(getJsObject(objectName), "jsObject");
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.loadUrl(url);
	}

	/**
	 * Enables JavaScript, pins text zoom at 100% with all zoom controls off, and on API 21 and
	 * above allows mixed content in compatibility mode.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setTextZoom(100);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				BaseUtil.logDebugMsg(ConstantUtil.TAG, "mWebView WebChromeClient" + consoleMessage.message());
				return super.onConsoleMessage(consoleMessage);
			}
		});
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				ProgressUtil.dismiss();
				String title = view.getTitle();
				// The page title is copied only when the custom title view exists and is visible,
				// and the page has a non-empty title.
				if(customWebTitle != null && customWebTitle.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(title)){
					customWebTitle.setText(title);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The failing URL is kept in a static field of BaseObject so it outlives the
				// navigation to the bundled error page.
				BaseObject.reloadUrl = failingUrl;
				view.loadUrl("file:///android_asset/html/error.html");

			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// The load is cancelled rather than proceeding, and the user sees a toast.
				handler.cancel();
				Toast.makeText(SdkActivity.this, ResUtil.getString(SdkActivity.this, ResId.string.lt_analyze_page_fail_msg), Toast.LENGTH_LONG).show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
	}

	/**
	 * Loads className reflectively and calls its public (Activity, WebView, UserBean) constructor.
	 * Any failure, including a null or unknown name, yields null.
	 */
	private Object getJsObject(String className) {
		try {
			Class<?> clazz = Class.forName(className);
			@SuppressWarnings("unchecked")
			Constructor<Object> constructor = (Constructor<Object>) clazz.getConstructor(Activity.class,
					WebView.class, UserBean.class);
			return constructor.newInstance(this, mWebView, this.mLoginUser);
		} catch (Exception e) {
			return null;
		}
	}

	public void backBtnOnClick(View view) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public WebView getWebView() {
		return mWebView;
	}

	/**
	 * Back with no web history, and every other key, falls through to the default Activity
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back 键优先在网页内回退
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onDestroy() {
		// Both progress tips are dismissed so neither outlives this activity's window.
		ProgressUtil.dismiss();
		ProgressUtil.dismissPayTip();
		if (mWebView != null) {
			// The WebView is removed from its parent before being stopped and destroyed. Any
			// throwable from destroy is swallowed so super.onDestroy still runs.
			ViewParent parent = mWebView.getParent();
			if (parent != null) {
				((ViewGroup) parent).removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView.removeAllViews();
			try {
				mWebView.destroy();
			} catch (Throwable ex) {

			}
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * After a configuration change, reapplies the language stored under preConfig/language. It
	 * then shows the title bar in portrait and hides it in landscape, whatever the
	 * screenOrientation property says.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		String lang = PreferencesUtil.getPreferences(this, "preConfig", "language");
		if(!TextUtils.isEmpty(lang)) {
			Locale locale = new Locale(lang);
			PhoneUtil.setLanguage(this, locale);
		}
		if(customWebTitleBar != null){
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				//横屏
				customWebTitleBar.setVisibility(View.GONE);
			}else{
				//竖屏
				customWebTitleBar.setVisibility(View.VISIBLE);
			}
		}

	}
}
