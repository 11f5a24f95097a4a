/*
 * Connects the Facebook login SDK to the channel base class. `init` creates the `CallbackManager`
 * and registers one login callback, so it must run before `doSdkLogin` or `onActivityResult`.
 * `doSdkLogin` starts a read-permission login. Its result reaches the callback only after the host
 * activity forwards `onActivityResult` here. On success, the shared `mAction` field decides the
 * path: value 1 posts a bind-check message, and any other value sends the token to server
 * verification. Switching and binding log out any current profile, set `mAction`, then log in
 * again.
 */
package com.pritatix.sdk.channel.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.util.ResUtil;

import java.util.Arrays;
import java.util.Map;

public class FacebookSdkUser extends ChannelSdkBase{
	private CallbackManager mCallbackManager;
	private static final String LOGIN_VERIFY_API = "facebookLoginVerify";
	/**
	 * Static, so `setLoginType` changes what `isFastLogin` returns for every instance of this
	 * class.
	 */
	private static boolean isFast = true;

	public FacebookSdkUser(Activity activity, String channelName) {
		super(activity, channelName);
	}

	@Override
	public void init() {
		mResponseType = 1;
		mChannelType = 2;
		// The same manager must receive activity results in `onActivityResult`, or the callback
		// registered below never fires.
		mCallbackManager = CallbackManager.Factory.create();
		
		// A URL configured under `facebookLoginVerify` takes priority, and the hard-coded path is
		// used only when the configured value is missing or empty.
		if(SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API)!= null){
			mLoginVerifyUrl = SdkConfigManager.getInstanse().getUrlApi(LOGIN_VERIFY_API);
		}
		if(TextUtils.isEmpty(mLoginVerifyUrl)) {
			mLoginVerifyUrl = "/login/phoneLoginVerify/facebookVerifySession.do";
		}

		LoginManager.getInstance().registerCallback(mCallbackManager,
			        new FacebookCallback<LoginResult>() {

						@Override
						public void onSuccess(LoginResult result) {
							AccessToken token = result.getAccessToken();
							
							String strToken = token.getToken();
							String userId = token.getUserId();

							// Each successful login replaces any earlier user, stamped with
							// channel type 2 set in `init`.
							mLoginUser = new UserBean();
							mLoginUser.setCid(userId);
							mLoginUser.setToken(strToken);
							mLoginUser.setChannelType(mChannelType);

							// action 1: binding an account, only check the binding state
							if(mAction == 1) {
								// The bind check is only posted to the base class handler as
								// message 10 with `action` `checkBind`, and no server verification
								// is done in this branch.
								Message msg = obtainMessage();
								Bundle data = new Bundle();
								data.putString("action", "checkBind");
								data.putString("cid", userId);
								data.putInt("channelType", mChannelType);
								msg.what = 10;
								msg.setData(data);
								msg.sendToTarget();

							} else {
								// Base verify parameters plus the Facebook token are formatted and
								// sent. The anonymous class turns the server reply into the result
								// bundle.
								Map<String, Object> paramsMap = getVerifyParams();
								paramsMap.put("token", strToken);
								loginVerify(loginFormat(paramsMap), new IChannelLoginData() {

											@Override
											public Bundle onLoginVerify(
													Map<String, String> dataMap) {
												Bundle data = new Bundle();
												data.putString("username", dataMap.get("username"));
												// The cookie is copied into the reply map's `token`
												// entry only, while the returned bundle carries just
												// `username`, `sid`, `bind` and `channelType`.
												if(!TextUtils.isEmpty(dataMap.get("cookie"))) {
													dataMap.put("token", dataMap.get("cookie"));
												}

												data.putString("sid", dataMap.get("sid"));
												data.putString("bind", dataMap.get("bind"));
												data.putInt("channelType", mChannelType);
												return data;
											}
									  });
							}
						}

						@Override
						public void onCancel() {
							// A cancel reports code -2, while `onError` below reports -1, each
							// with a localized message.
							loginFailNotify(-2, ResUtil.getString(mActivity, "lt_user_cancel_login_msg"));
						}

						@Override
						public void onError(FacebookException error) {
							loginFailNotify(-1, ResUtil.getString(mActivity, "lt_login_auth_fail_msg"));
						}

			        });
		// A profile left from an earlier session is logged out at startup, so the next login goes
		// through the Facebook flow again.
		Profile profile = Profile.getCurrentProfile();
		if(profile != null) {
			LoginManager.getInstance().logOut();
		}
	}


	@Override
	public void doSdkLogin(IPritaTixCallback callback) {
		// A null callback keeps the previously stored one.
		if(callback != null) {
			mIPritaTixCallback = callback;
		}

		// Only `public_profile` is requested, and the outcome arrives asynchronously through the
		// callback registered in `init`.
		LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));

	}

	@Override
	public void doSdkPay(String userInfo, IPritaTixCallback callback) {
		mIPritaTixCallback = callback;
		Map<String, Object> paramsMap = getPayParams(userInfo);
		// The order callback adds no channel data, because it returns an empty bundle.
		generateOrder(payFormat(paramsMap), new IChannelPayData() {
			@Override
			public Bundle onGenerateOrder(Map<String, String> dataMap) {
				return new Bundle();
			}
		});

	}

	@Override
	public void doChannelPay(Bundle param) {
		// not need impl
	}

	@Override
	public void doSdkLogout(IPritaTixCallback callback) {
		if(callback != null) {
			mIPritaTixCallback = callback;
		}
		// `mLoginUser` is cleared, so `getLoginUser` called after logout relies on a new login
		// first.
		LoginManager.getInstance().logOut();
		mLoginUser = null;

	}



	@Override
	public void doSdkQuit(IPritaTixCallback callback) {
		mIPritaTixCallback = callback;
		// Quit is delegated to the base handler as message 8.
		mHandler.sendEmptyMessage(8);
	}

	@Override
	public void doSdkSwitchAccount(IPritaTixCallback callback) {
		// Logout runs only when Facebook still holds a profile, and the login that follows happens
		// either way.
		if(Profile.getCurrentProfile() != null) {
			doSdkLogout(callback);
		}
		mAction = 0;
		doSdkLogin(callback);
	}


	public void finish() {
	}


	@Override
	public void doSdkBindAccount(IPritaTixCallback callback) {
		if(Profile.getCurrentProfile() != null) {
			doSdkLogout(callback);
		}
		mAction = 1;
		doSdkLogin(callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public UserBean getLoginUser() {
		Profile profile = Profile.getCurrentProfile();
		if(profile != null) {
			// The nickname is refreshed from the current Facebook profile on every call, while the
			// rest of the user comes from the last login.
			mLoginUser.setNickName(profile.getName());
		}

		return mLoginUser;
	}

	public void onResume(IPritaTixCallback callback) {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public boolean isFastLogin() {
		return isFast;
	}

	public static void setLoginType(boolean fast) {
		isFast = fast;
	}

	@Override
	public void onDestroy() {

	}
}
