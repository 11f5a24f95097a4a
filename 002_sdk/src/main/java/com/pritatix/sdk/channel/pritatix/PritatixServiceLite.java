/*
 * Drives the lite account flow of the SDK: init reads the game, game name, channel number and
 * media values from properties and creates the login dialog, and the public entry points start
 * login, guest login, logout, bind and pay-status requests whose results come back as messages to
 * mHandler. The handler is shared with the login dialog and, through ChannelSdkBase, with the
 * channel SDKs, and it dispatches on the message codes labelled below. Successful logins pass
 * through doAfterLoginSuccess, an optional privacy dialog and finalAfterLoginSuccess, which
 * serialize a LoginBackBean and hand the same string to the CallBackService and the game callback.
 * init must run before the login and handler paths, and setChannelMap before logout or any path
 * that reads the channel map.
 */
package com.pritatix.sdk.channel.pritatix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritatix.sdk.IPritatixLite;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkFragmentActivity;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.ChannelSdkBase;
import com.pritatix.sdk.channel.pritatix.view.AccountCenter;
import com.pritatix.sdk.channel.pritatix.view.ForgetPasswordFragment;
import com.pritatix.sdk.channel.pritatix.view.LoginDialogLite;
import com.pritatix.sdk.channel.pritatix.view.PrivacyProtocolDialog;
import com.pritatix.sdk.channel.pritatix.view.RegisterFragment;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ChannelUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class PritatixServiceLite implements IPritatixLite {

	/**
	 * Used for every dialog, toast, permission request and resource lookup; set only by init.
	 */
	private Activity mActivity;
	/**
	 * Game-facing callback; every use checks it for null first.
	 */
	private IPritaTixCallback mIPritaTixCallback;
	/**
	 * Also told about register, login and logout results; null-checked at each use.
	 */
	private CallBackService mCallBackService;
	/**
	 * These values are read once in init and copied into each UserBean and request map built in
	 * this class.
	 */
	private String mGame;
	private String mGameName;
	private String mChannelNo;
	private String mMedia;
	/**
	 * Called with 1 when a channel login is accepted and with 2 after a successful bind (message
	 * 9).
	 */
	private Callable<Integer> mConnectCallback;
	/**
	 * Channel SDKs keyed by channel name, such as "Googleplay". logout, messages 2 and 9,
	 * doAfterLoginSuccess and remindSwitchAccount read the map directly, so it must be set first.
	 */
	private Map<String, ChannelSdkBase> mChannelMap;
	/**
	 * Holds the channel name and channel SDK from the latest failure or channel action; messages 2
	 * and 10 and the switch dialog overwrite them.
	 */
	private ChannelSdkBase mChannelSdkBase;
	private LoginDialogLite mLoginDialog;
	private String mChannelName;

	@Override
	public void init(Activity activity, IPritaTixCallback callback, CallBackService callBackService) {
		this.mActivity = activity;
		this.mIPritaTixCallback = callback;
		this.mCallBackService = callBackService;
		this.mGame = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
		this.mGameName = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME_NAME);
		this.mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
		this.mMedia = PropertiesUtil.getPropertiesValue("media");

		// The dialog gets mHandler, so its login results arrive as messages handled below.
		this.mLoginDialog = new LoginDialogLite(activity, mHandler);

		// Static hand-off so channel SDKs post to the same handler; the handler reads msg.obj as
		// the channel name in those messages.
		ChannelSdkBase.setPritatixHandler(mHandler);
	}

	@Override
	public void setChannelMap(Map<String, ChannelSdkBase> map) {
		this.mChannelMap = map;
	}

	@Override
	public void setConnectCallback(Callable<Integer> callable) {
		this.mConnectCallback = callable;
	}

	@Override
	public UserBean getLoginUser() {
		return PritatixUserManagerLite.getInstance().getLoginUser();
	}

	@Override
	public Handler getHandler() {
		return mHandler;
	}

	@Override
	public void login() {
		// A user saved for auto-login is logged in at once; without one, a permission request
		// comes first.
		UserBean user = PritatixUserManagerLite.getInstance().getAutoLoginUser(mActivity);
		if (user != null) {
			// Guests get isFast "1", which finalAfterLoginSuccess later uses to greet them with
			// the guest text when they have no nickname.
			if (PritatixUserManagerLite.getInstance().isGuestUser(user.getUsername())) {
				user.setIsFast("1");
			}
			user.setGame(this.mGame);
			user.setChannelNo(this.mChannelNo);
			PritatixSdkUserLite.doSdkLogin(mActivity, user, mHandler, true);
		} else {
			// The final argument 100 is the request code that onActivityResult answers by calling
			// login again.
			PermissionUtil.requestPermission(mActivity, 260,
					ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
						@Override
						public void onPermissionGranted(int requestCode) {
							// For these two channel numbers, login goes through the "Googleplay"
							// channel SDK's account switch; every other channel shows the login
							// dialog's home page.
							if ("310001".equals(mChannelNo) || "310006".equals(mChannelNo)) {
								PritatixSDK.getInstance("Googleplay").switchAccount(null);
							} else {
								pritatixLogin();
							}
						}
					}, 2, 100);
		}
	}

	@Override
	public void fastLogin() {
		// Reuses the stored guest user or creates fresh registration info, then logs in as guest;
		// message 2 also calls this when a channel login fails and nobody is logged in.
		PermissionUtil.requestPermission(mActivity, 260,
				ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
					@Override
					public void onPermissionGranted(int requestCode) {
						UserBean bean = PritatixUserManagerLite.getInstance().loadGuestUser(mActivity);
						if (bean == null) {
							bean = PritatixUserManagerLite.getInstance().createRegisterInfo(mActivity);
						}

						bean.setGame(mGame);
						bean.setChannelNo(mChannelNo);
						bean.setMedia(mMedia);
						PritatixSdkUserLite.guestLogin(mActivity, bean, mHandler, false);
					}
				}, 2);
	}

	@Override
	public void pritatixLogin() {
		if (mLoginDialog != null) {
			mLoginDialog.showHomePage();
		}
	}

	@Override
	public boolean isUserLogin() {
		return PritatixUserManagerLite.getInstance().isUserLogin();
	}

	@Override
	public void logout() {
		// The Googleplay channel SDK is logged out first if registered, then local login state is
		// cleared. An empty message 7 follows, whose bundle lacks status and memo, so the handler
		// reports status "1" with the logout success text.
		ChannelSdkBase channelSdkBase = mChannelMap.get("Googleplay");
		if (channelSdkBase != null) {
			channelSdkBase.doSdkLogout(null);
		}
		PritatixUserManagerLite.getInstance().userLogout(mActivity);
		mHandler.sendEmptyMessage(7);
	}

	@Override
	public void checkChannelBindStatus(UserBean userBean) {
		PritatixSdkUserLite.checkChannelBindStatus(mActivity, userBean, mHandler);
	}

	@Override
	public void accountCenter() {
		// Only the same two channel numbers that login routes to Googleplay get an account center;
		// other channels and logged-out users only see a toast.
		if (PritatixUserManagerLite.getInstance().isUserLogin()) {
			if ("310001".equals(mChannelNo) || "310006".equals(mChannelNo)) {
				new AccountCenter().show(mActivity);
			} else {
				Toast.makeText(mActivity, "this channel no accountCenter", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_no_login_msg"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void openSdkActivity(String page) {
		String fragmentName = "";
		if ("register".equals(page)) {
			fragmentName = RegisterFragment.class.getName();
		} else if ("findPwd".equals(page)) {
			fragmentName = ForgetPasswordFragment.class.getName();
		}
		Bundle bundle = new Bundle();
		bundle.putString("layout", "activity_fragment");
		bundle.putString("fragmentName", fragmentName);
		Intent intent = new Intent();
		intent.setClass(mActivity, SdkFragmentActivity.class);
		intent.putExtras(bundle);
		// Request code 1 is not handled by onActivityResult below, so this activity's result
		// causes nothing here.
		mActivity.startActivityForResult(intent, 1);
	}

	@Override
	public void getPayOrderStatus(String gameOrder, Callable<String> callback) {
		// The order is checked with this game and channel; the answer goes straight to the
		// caller's callback, not to mHandler.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("gameOrder", gameOrder);
		paramsMap.put("game", mGame);
		paramsMap.put("channelNo", mChannelNo);
		PritatixSdkUserLite.getPayOrderStatus(paramsMap, callback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 100, the one login passes to the permission request, is acted on, by
		// retrying login.
		switch (requestCode) {
			case 100:
				this.login();
				break;
		}
	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs this object, and every branch below runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			String resultData = null;
			LoginBackBean loginBackBean = null;
			switch (msg.what) {
				// login success
				case 0:
					ProgressUtil.dismiss();
					bundle = msg.getData();
					boolean isRegister = bundle.getBoolean("isRegister", false);
					if (msg.obj != null) {
						bundle.putString("channelName", msg.obj.toString());
						if (mConnectCallback != null) {
							UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
							// Asks before switching when another user is already logged in, this
							// is not a registration, and that user's bind list names this channel
							// type. For example, logged-in bind "1,3", channelType 3 and a
							// different username show the prompt. The return then holds back both
							// the connect callback and the success handling until the user
							// answers.
							if (loginUser != null && !bundle.get("username").equals(loginUser.getUsername())
									&& !isRegister && !TextUtils.isEmpty(loginUser.getBind())
									&& loginUser.getBind().contains(String.valueOf(bundle.getInt("channelType")))) {
								String channelName = String.valueOf(msg.obj);
								remindSwitchAccount(channelName, bundle, isRegister);
								return;
							} else {
								mConnectCallback.call(1);
							}
						}
						// When mConnectCallback is null the switch check is skipped and the login
						// succeeds at once.
						doAfterLoginSuccess(bundle, isRegister);
					} else {
						if (mLoginDialog != null && mLoginDialog.isVisible()) {
							mLoginDialog.dismiss();
							UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
							// A different logged-in user gets the switch prompt with a null
							// channel name. Confirming then skips the connect callback, and
							// cancelling only closes the dialog.
							if (loginUser != null && !bundle.get("username").equals(loginUser.getUsername())) {
								remindSwitchAccount(null, bundle, isRegister);
							} else {
								doAfterLoginSuccess(bundle, isRegister);
							}
						} else {
							doAfterLoginSuccess(bundle, isRegister);
						}
					}
					break;

				// login failure
				case 2:
					ProgressUtil.dismiss();
					bundle = msg.getData();
					// Status defaults to "2" when the sender gave none.
					String status = bundle.getString("status", "2");
					String memo = bundle.getString("memo");
					if (msg.obj != null) {
						// A failed channel login logs that channel SDK out. If nobody is logged
						// in, the memo is replaced and a guest login starts. Only a toast is
						// shown, and the game callback is not told.
						mChannelName = String.valueOf(msg.obj);
						mChannelSdkBase = mChannelMap.get(mChannelName);
						if (mChannelSdkBase != null) {
							mChannelSdkBase.doSdkLogout(null);
						}
						if (!PritatixUserManagerLite.getInstance().isUserLogin()) {
							memo = ResUtil.getString(mActivity, "lt_first_login_fail_msg");
							fastLogin();
						}
						Toast.makeText(mActivity, memo, Toast.LENGTH_SHORT).show();
					} else {
						// A failure from the dialog path shows the memo in the dialog if it is
						// visible and reports status and memo to the game callback.
						if (mLoginDialog != null && mLoginDialog.isVisible()) {
							mLoginDialog.showLoginTip(memo);
						}

						loginBackBean = new LoginBackBean();
						loginBackBean.setStatus(status);
						loginBackBean.setMemo(memo);
						resultData = loginBackBean.objToStr();
						BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
						if (mIPritaTixCallback != null) {
							mIPritaTixCallback.loginCallBack(resultData);
						}
					}
					break;

				// logout
				case 7:
					loginBackBean = new LoginBackBean();
					bundle = msg.getData();
					// Missing fields fall back to status "1" and the logout success text; the
					// CallBackService is told before the game callback.
					if (bundle == null || TextUtils.isEmpty(bundle.getString("status"))) {
						loginBackBean.setStatus("1");
					} else {
						loginBackBean.setStatus(bundle.getString("status"));
					}
					if (bundle == null || TextUtils.isEmpty(bundle.getString("memo"))) {
						loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
					} else {
						loginBackBean.setMemo(bundle.getString("memo"));
					}
					resultData = loginBackBean.objToStr();
					BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
					if (mCallBackService != null) {
						mCallBackService.logoutCallBack(resultData, mIPritaTixCallback);
					}
					if (mIPritaTixCallback != null) {
						mIPritaTixCallback.loginOutCallBack(resultData);
					}
					break;

				// quit game
				case 8:
					loginBackBean = new LoginBackBean();
					bundle = msg.getData();
					// Same fallback pattern as logout but with status "3", and only the game's
					// quitCallBack is notified.
					if (bundle == null || TextUtils.isEmpty(bundle.getString("status"))) {
						loginBackBean.setStatus("3");
					} else {
						loginBackBean.setStatus(bundle.getString("status"));
					}
					if (bundle == null || TextUtils.isEmpty(bundle.getString("memo"))) {
						loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
					} else {
						loginBackBean.setMemo(bundle.getString("memo"));
					}
					resultData = loginBackBean.objToStr();
					BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
					if (mIPritaTixCallback != null) {
						mIPritaTixCallback.quitCallBack(resultData);
					}
					break;

				// sdk action result, e.g. binding
				case 9:
					ProgressUtil.dismiss();
					bundle = msg.getData();
					// The message is toasted for every action result; the extra work below runs
					// only for a successful "bind".
					Toast.makeText(mActivity, bundle.getString("message"), Toast.LENGTH_LONG).show();
					if ("1".equals(bundle.getString("status")) && "bind".equals(bundle.getString("type"))) {
						if (mConnectCallback != null) {
							mConnectCallback.call(2);
						}
						UserBean userBean = PritatixUserManagerLite.getInstance().getLoginUser();
						// A bind list with no comma holds a single channel. That case refreshes
						// the saved auto-login user with the channel's nickname, bind list and
						// channel type, then greets it. A logged-in user is expected here.
						if (!userBean.getBind().contains(",")) {
							ChannelSdkBase channelSdkBase = mChannelMap
									.get(ChannelUtil.getChannelName(userBean.getChannelType()));
							if (channelSdkBase != null) {
								UserBean newUser = PritatixUserManagerLite.getInstance()
										.getAutoLoginUser(mActivity);
								if (channelSdkBase.getLoginUser() != null) {
									newUser.setNickName(channelSdkBase.getLoginUser().getNickName());
								}
								newUser.setBind(userBean.getBind());
								newUser.setChannelType(userBean.getChannelType());
								PritatixUserManagerLite.getInstance().saveNewUser(mActivity, newUser);
								int styleId = ResUtil.getResId(mActivity, "style", "PritatixCustomDialog");
								new WelcomeBar(mActivity, styleId).show(newUser.getNickName());
							}
						}
					}
					break;

				// channel action
				case 10:
					ProgressUtil.dismiss();
					// The channel name comes from msg.obj and the action from the bundle;
					// proccessAction picks the dialog or request.
					mChannelName = String.valueOf(msg.obj);
					bundle = msg.getData();
					proccessAction(mChannelName, bundle);
					break;
			}
		}
	};

	private void doAfterLoginSuccess(Bundle bundle, boolean isRegister) {
		// The user comes from the bundle. When a channel name is present and its SDK has a
		// logged-in user, that SDK's nickname and channel type take priority.
		UserBean userBean = PritatixSdkUserLite.getLoginUserInfo(bundle);

		String channelName = bundle.getString("channelName");
		if (!TextUtils.isEmpty(channelName)) {
			ChannelSdkBase channelSdkBase = mChannelMap.get(channelName);
			if (channelSdkBase != null && channelSdkBase.getLoginUser() != null) {
				userBean.setNickName(channelSdkBase.getLoginUser().getNickName());
				userBean.setChannelType(channelSdkBase.getLoginUser().getChannelType());
			}
		}

		LoginBackBean loginBackBean = new LoginBackBean();
		loginBackBean.setUserId(userBean.getSid());
		loginBackBean.setChannelNo(mChannelNo);
		loginBackBean.setGame(mGame);
		loginBackBean.setUserName(userBean.getUsername());
		loginBackBean.setStatus(userBean.getStatus());
		loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
		loginBackBean.setStatusCode("0");
		loginBackBean.setBind(userBean.getBind());
		loginBackBean.setToken(userBean.getToken());
		loginBackBean.setTimestamp(userBean.getTimestamp());
		// Priority "0" marks a quick login. isGuest becomes "1" only when channelType is 0, which
		// is also what Bundle.getInt returns when the key is absent.
		if ("0".equals(bundle.getString("priority"))) {
			userBean.setIsFast("1");
			if (bundle.getInt("channelType") == 0) {
				loginBackBean.setIsGuest("1");
			} else {
				loginBackBean.setIsGuest("0");
			}
		}

		// The user is saved before the privacy check, so the login is stored even while the dialog
		// is still waiting for an answer.
		PritatixUserManagerLite.getInstance().saveNewUser(mActivity, userBean);

		// The result string is fixed here; the privacy dialog's callback reuses it unchanged.
		final String resultData = loginBackBean.objToStr();

		// Until the privacy policy is recorded as valid for this user, all login callbacks wait
		// for the dialog. Acceptance is reported with node "2" for a registration and "1"
		// otherwise, then recorded locally.
		if (!PritatixUserManagerLite.getInstance().isPrivacyPolicyValid(userBean)) {
			new PrivacyProtocolDialog().show(mActivity, new Callable() {
				@Override
				public void call(Object t) {
					Map<String, String> dataMap = new HashMap<String, String>();
					dataMap.put("channel", mChannelNo);
					dataMap.put("account", userBean.getSid());
					dataMap.put("gameCode", mGame);
					dataMap.put("node", isRegister ? "2" : "1");
					PritatixSdkUserLite.reportPrivacyPolicyPermission(dataMap);
					PritatixUserManagerLite.getInstance().addAgreePrivacyPolicyRecord(userBean);
					finalAfterLoginSuccess(userBean, resultData, isRegister);
				}
			});
		} else {
			finalAfterLoginSuccess(userBean, resultData, isRegister);
		}

	}

	private void finalAfterLoginSuccess(UserBean userBean, String resultData, boolean isRegister) {
		BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);
		// A registration fires registerCallBack before loginCallBack, and both callback objects
		// get the same string.
		if (mCallBackService != null) {
			if (isRegister) {
				mCallBackService.registerCallBack(resultData, mIPritaTixCallback);
			}
			mCallBackService.loginCallBack(resultData, mIPritaTixCallback);
		}
		if (mIPritaTixCallback != null) {
			mIPritaTixCallback.loginCallBack(resultData);
		}

		int styleId = ResUtil.getResId(mActivity, "style", "PritatixCustomDialog");
		// The welcome bar shows the nickname if present; otherwise it shows the guest text for
		// isFast "1", and the username for anyone else.
		String nickName = userBean.getNickName();
		if (TextUtils.isEmpty(nickName)) {
			if ("1".equals(userBean.getIsFast())) {
				nickName = ResUtil.getString(mActivity, "lt_guest_text");
			} else {
				nickName = userBean.getUsername();
			}
		}
		new WelcomeBar(mActivity, styleId).show(nickName);
	}

	private void remindSwitchAccount(final String channelName, final Bundle bundle, final boolean isRegister) {
		// The dialog cannot be cancelled, so the user must choose. The confirm text sits on the
		// negative button and continues the held login, calling the connect callback with 1 only
		// for a channel login. The cancel text sits on the positive button and logs that channel
		// SDK out, so no login callback fires.
		CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity)
				.setTitle(ResUtil.getString(mActivity, "lt_hint_text")).setCancelable(false)
				.setMessage(ResUtil.getString(mActivity, "lt_switch_remind_msg"))// 设置内容
				.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (mConnectCallback != null && !TextUtils.isEmpty(channelName)) {
									mConnectCallback.call(1);
								}
								doAfterLoginSuccess(bundle, isRegister);
							}
						})
				.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!TextUtils.isEmpty(channelName)) {
									mChannelSdkBase = mChannelMap.get(channelName);
									if (mChannelSdkBase != null) {
										mChannelSdkBase.doSdkLogout(null);
									}
								}
							}
						}).create();
		customAlertDialog.show();
	}

	private void proccessAction(final String channelName, final Bundle bundle) {
		// Each action posts a dialog or request; actions not listed here are ignored.
		String action = bundle.getString("action");
		if ("create".equals(action)) {
			// "create" needs permission first, then registers a new guest tied to the channel's
			// cid and channel type.
			PermissionUtil.requestPermission(mActivity, 260,
					ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
						@Override
						public void onPermissionGranted(int requestCode) {
							UserBean bean = PritatixUserManagerLite.getInstance().createRegisterInfo(mActivity);
							if (bean != null) {
								bean.setCid(bundle.getString("cid"));
								bean.setChannelType(bundle.getInt("channelType"));
								bean.setGame(mGame);
								bean.setChannelNo(mChannelNo);
								bean.setMedia(mMedia);
								PritatixSdkUserLite.guestLogin(mActivity, bean, mHandler, true);
							}
						}
					}, 2);
		} else if ("switch".equals(action)) {
			// "switch" only tells the user the account is already bound; its button does nothing
			// else.
			CustomAlertDialog builder = new CustomAlertDialog(mActivity);
			builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
			builder.setCancelable(false);
			builder.setMessage(ResUtil.getString(mActivity, "lt_account_binded_msg"));// 设置内容
			builder.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"), null);
			builder.create().show();
		} else if ("bind".equals(action)) {
			CustomAlertDialog builder = new CustomAlertDialog(mActivity);
			builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
			builder.setCancelable(false);
			builder.setMessage(ResUtil.getString(mActivity, "lt_bind_remind_msg"));// 设置内容
			// Confirming binds the channel's cid and type to the logged-in username. Nothing
			// happens if the channel is not in the map or nobody is logged in. Message 9 handles a
			// result with status "1" and type "bind".
			builder.setPositiveButton(ResUtil.getString(mActivity, "lt_confirm_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ChannelSdkBase channelSdkBase = mChannelMap.get(channelName);
							if (channelSdkBase != null) {
								UserBean loginUser = PritatixUserManagerLite.getInstance().getLoginUser();
								if (loginUser == null) {
									return;
								}
								UserBean userBean = new UserBean();
								userBean.setGame(SdkConfigManager.getInstanse().getGame());
								userBean.setUsername(loginUser.getUsername());
								userBean.setCid(bundle.getString("cid"));
								userBean.setChannelType(bundle.getInt("channelType"));
								PritatixSdkUserLite.doSdkBindAccount(mActivity, userBean, mHandler);
							}
						}
					});
			builder.setNegativeButton(ResUtil.getString(mActivity, "lt_cancel_text"), null);
			builder.create().show();
		} else if ("checkBind".equals(action)) {
			// Builds the check from the channel's cid and type and forwards it through
			// checkChannelBindStatus.
			UserBean bean = new UserBean();
			bean.setGame(mGame);
			bean.setCid(bundle.getString("cid"));
			bean.setChannelType(bundle.getInt("channelType"));
			checkChannelBindStatus(bean);
		} else if ("upgradeAccount".equals(action)) {
			// The login dialog is closed first. Confirming upgrades the account using the
			// username, password and sid carried in the bundle, and cancelling only closes the
			// prompt.
			if (mLoginDialog != null) {
				mLoginDialog.dismiss();
			}
			CustomAlertDialog builder = new CustomAlertDialog(mActivity);
			builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
			builder.setCancelable(false);
			builder.setMessage(ResUtil.getString(mActivity, "lt_guest_upgrade_msg"));// 设置内容
			builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UserBean userBean = new UserBean();
							userBean.setGame(mGame);
							userBean.setUsername(bundle.getString("username"));
							userBean.setUserpwd(bundle.getString("userpwd"));
							userBean.setSid(bundle.getString("sid"));
							userBean.setChannelNo(mChannelNo);
							PritatixSdkUserLite.upgradeAccount(mActivity, userBean, mHandler);
						}
					});
			builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		} else if ("activateGame".equals(action)) {
			// Confirming builds new registration info, then overrides its username and password
			// with the ones in the bundle before activation.
			if (mLoginDialog != null) {
				mLoginDialog.dismiss();
			}
			CustomAlertDialog builder = new CustomAlertDialog(mActivity);
			builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
			builder.setCancelable(false);
			builder.setMessage(ResUtil.getString(mActivity, "lt_activate_game_msg"));// 设置内容
			builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UserBean userBean = PritatixUserManagerLite.getInstance().createRegisterInfo(mActivity);
							userBean.setGame(mGame);
							userBean.setUsername(bundle.getString("username"));
							userBean.setUserpwd(bundle.getString("userpwd"));
							userBean.setChannelNo(mChannelNo);
							userBean.setMedia(mMedia);
							PritatixSdkUserLite.activateGame(mActivity, userBean, mHandler);
						}
					});
			builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		} else if ("guestLogin".equals(action)) {
			CustomAlertDialog builder = new CustomAlertDialog(mActivity);
			builder.setTitle(ResUtil.getString(mActivity, "lt_hint_text"));
			builder.setCancelable(false);
			// After a failed auto-login, confirming clears the local login and starts a fresh
			// guest login through fastLogin; cancelling leaves the state unchanged.
			builder.setMessage(ResUtil.getString(mActivity, "lt_auto_login_fail_msg"));// 设置内容
			builder.setNegativeButton(ResUtil.getString(mActivity, "lt_confirm_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							PritatixUserManagerLite.getInstance().userLogout(mActivity);
							fastLogin();
						}
					});
			builder.setPositiveButton(ResUtil.getString(mActivity, "lt_cancel_text"),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();
		}
	}

}
