/*
 * One dialog serves both switching and binding accounts; the isBind flag chooses between them. A
 * plain show leaves the flag false (switch page), while showBindPage sets it first (bind page). It
 * lists Google, Facebook and Twitter, mapped to channel codes 1, 2 and 4, and reads the user's
 * comma-separated bind list to mark bound channels and to decide what a tap does. A tap either
 * starts binding or switching through the SDK instance for that channel name, or shows a toast for
 * a channel that is already bound. An unbound guest who switches is asked to confirm first.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.util.ChannelUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.PresentListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换/绑定账号
 */
public class AccountConnectDialog extends CustomScaleDialog {

	/**
	 * Read only while the view is built, so it has to be set before the dialog is shown; changing
	 * it later does not update the title, hint or icons.
	 */
	private boolean isBind = false;

	public AccountConnectDialog() {
		setLayoutRatio(1.0f, -1.0f, 2.0f, 1.0f, 1.78f); // 16/9

		setContentView("account_bind_switch", true);
		setDialogName("accountConnectDialog");

		setOnCreateViewListener(new IOnCreateViewListener() {

			@Override
			public void setViewAction(View view, int orientation) {
				initViewAction(view, orientation);
			}
		});
	}

	private void initViewAction(View view, int orientation) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}

		int closeBtnId = ResUtil.getResId(activity, "id", "close_btn");
		ImageView closeBtn = (ImageView) view.findViewById(closeBtnId);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Close dismisses this dialog and any open account center. Back dismisses only
				// this one, leaving the account center beneath it open.
				closeAll(activity);
			}
		});

		int backBtnId = ResUtil.getResId(activity, "id", "back_btn");
		ImageView backBtn = (ImageView) view.findViewById(backBtnId);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// 标题文本
		int titleTextId = ResUtil.getResId(activity, "id", "title_text");
		TextView titleTextView = (TextView) view.findViewById(titleTextId);

		// In switch mode the title keeps the layout's default text.
		if (isBind) {// 绑定账号
			titleTextView
					.setText(ResUtil.getString(activity, "lt_bind_account_text"));
		}

		// 提示信息--文本视图
		int infoTextId = ResUtil.getResId(activity, "id", "info_text");
		TextView infoTextView = (TextView) view.findViewById(infoTextId);
		// 英文环境下提示信息文字居左显示
		String lang = PhoneUtil.getLanguage(activity);
		// Matches "en" and regional forms such as "en-US"; every other language keeps the layout's
		// gravity.
		if (lang.equals("en") || lang.startsWith("en-")) {
			infoTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		// 设置文字
		if (isBind) {// 绑定账号
			infoTextView.setText(ResUtil.getString(activity,
					"lt_bind_hint_text"));
		} else {// 切换账号
			infoTextView.setText(ResUtil.getString(activity,
					"lt_switch_hint_text"));
		}
		// Orientation 0 gives 30 dip and any other value 20 dip. The pre-draw pass later replaces
		// this with a pixel size derived from the view's height, so this value holds only until
		// the first draw.
		float fontSize = 20;
		if (orientation == 0) {
			fontSize = 30;
		}
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

		// initItem adds no rows when no user is logged in, but the header set above is still
		// shown.
		initItem(activity, view);
		adjustTextSize(activity, view);
	}

	/**
	 * 初始化条目
	 * 
	 * @param activity
	 * @param parent
	 */
	private void initItem(final Activity activity, View parent) {
		UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();
		if (user == null) {
			return;
		}

		final List<String> bindStatusList = new ArrayList<String>();
		// A bind value of "1,4" yields ["1", "4"], meaning Google and Twitter are bound. A null or
		// empty value leaves the list empty.
		if (!TextUtils.isEmpty(user.getBind())) {
			String[] bindStatus = user.getBind().split(",");
			if (bindStatus != null) {
				for (String status : bindStatus) {
					bindStatusList.add(status);
				}
			}
		}

		int itemPanelId = ResUtil.getResId(activity, "id", "item_panel");
		LinearLayout itemPanel = (LinearLayout) parent
				.findViewById(itemPanelId);

		int itemId = ResUtil
				.getResId(activity, "layout", "adapt_image_text");

		int itemNum = 3;
		String[] itemNames = new String[itemNum];
		int[] itemIconIds = new int[itemNum];
		int n = 0;

		// The labels are fixed English strings rather than resources, so the click listener can
		// match them literally in every locale.
		itemNames[n] = "Google";
		// Only in bind mode does a bound channel get its "_bind" icon variant; switch mode always
		// shows the plain icon.
		itemIconIds[n] = ResUtil.getResId(activity, "drawable",
				((isBind && bindStatusList
						.contains(String.valueOf(1))) ? "googleplay_bind_icon"
						: "googleplay_icon"));
		n++;
		itemNames[n] = "Facebook";
		itemIconIds[n] = ResUtil.getResId(activity, "drawable",
				((isBind && bindStatusList
						.contains(String.valueOf(2))) ? "facebook_bind_icon"
						: "facebook_icon"));
		n++;
		itemNames[n] = "Twitter";
		itemIconIds[n] = ResUtil.getResId(activity, "drawable",
				((isBind && bindStatusList
						.contains(String.valueOf(4))) ? "twitter_bind_icon"
						: "twitter_icon"));
		n++;

		PresentListAdapter presentListAdapter = new PresentListAdapter(
				activity, itemId, itemNames, itemIconIds);
		presentListAdapter.setTextWeight(1f);

		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PresentListAdapter.ViewHolder holder = (PresentListAdapter.ViewHolder) v
						.getTag();
				String itemName = holder.textView.getText().toString();

				String channelName;
				boolean canBind;
				// Each label maps to its channel code: the code selects the SDK channel name, and
				// the channel may be bound only if that code is absent from the bind list. Any
				// other text is ignored.
				if (itemName.equals("Google")) {
					channelName = ChannelUtil
							.getChannelName(1);
					canBind = !bindStatusList.contains(String
							.valueOf(1));
				} else if (itemName.equals("Facebook")) {
					channelName = ChannelUtil
							.getChannelName(2);
					canBind = !bindStatusList.contains(String
							.valueOf(2));
				} else if (itemName.equals("Twitter")) {
					channelName = ChannelUtil
							.getChannelName(4);
					canBind = !bindStatusList.contains(String
							.valueOf(4));
				} else {
					return;
				}

				if (isBind) {// 绑定账号
					if (canBind) {// 引导绑定
						// Binding is started on the SDK instance for that channel, and then both
						// this dialog and the account center close.
						PritatixSDK.getInstance(channelName).bindAccount(null);
						closeAll(activity);
					} else {// 弹出toast
						// The "XXX" placeholder in the message is replaced with the channel name,
						// and the dialogs stay open.
						final String toastText = ResUtil.getString(activity,
								"lt_bound_third_msg").replace("XXX",
								channelName);
						Toast toast = Toast.makeText(activity, toastText,
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				} else {// 切换账号
					// Applies only to a guest (isFast "1") with an empty bind list. Cancel has no
					// listener; continuing switches to the chosen channel and then closes both
					// dialogs.
					if (bindStatusList.size() <= 0
							&& "1".equals(user.getIsFast())) {// 切换未绑定的游客账号
						CustomAlertDialog dialog = new CustomAlertDialog(
								activity)
								.setTitle(
										ResUtil.getString(activity,
												"lt_switch_account_text"))
								.setMessage(
										ResUtil.getString(activity,
												"lt_switch_without_bind_msg"))
								.setNegativeButton(
										ResUtil.getString(activity,
												"lt_cancel_text"), null)
								.setPositiveButton(
										ResUtil.getString(activity,
												"lt_continue_switch_text"),
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												PritatixSDK.getInstance(
														channelName)
														.switchAccount(null);
												closeAll(activity);
											}
										}).create();
						dialog.show();
					} else {
						// A bound account, or one that is not a guest, switches immediately
						// without a prompt.
						PritatixSDK.getInstance(channelName).switchAccount(null);
						closeAll(activity);
					}
				}
			}
		};

		for (int i = 0; i < itemNum; i++) {
			View view = presentListAdapter.getView(i, null, itemPanel);
			view.setOnClickListener(onClickListener);
			itemPanel.addView(view);
		}

		presentListAdapter.adjustItemTextSize(itemPanel, 1);
	}

	/**
	 * 自适应文本大小
	 * 
	 * @param activity
	 * @param contentView
	 */
	private void adjustTextSize(final Activity activity, final View contentView) {
		// 获取文本高度需要在布局完成之后
		contentView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						// Self-removal keeps this a one-time fit, done after layout has given real
						// heights.
						contentView.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						// 标题文本
						int titleTextId = ResUtil.getResId(activity, "id",
								"title_text");
						TextView titleText = (TextView) contentView
								.findViewById(titleTextId);
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								titleText.getHeight() * 0.75f);

						// 提示信息文本
						int infoTextId = ResUtil.getResId(activity, "id",
								"info_text");
						TextView infoText = (TextView) contentView
								.findViewById(infoTextId);
						// Integer division happens before the multiplication: a height of 100 px
						// gives 100 / 3 = 33, then 33 × 0.8 = 26.4 px. Heights 99 to 101 all
						// produce 26.4 px.
						infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								infoText.getHeight() / 3 * 0.8f);

						return true;
					}
				});
	}

	/**
	 * 切换到绑定页面
	 * 
	 * @param activity
	 */
	public void showBindPage(Activity activity) {
		// The flag must be set before show, because initViewAction reads it while building the
		// view.
		isBind = true;
		show(activity);
	}

	/**
	 * 关闭该界面以及账号中心界面
	 * 
	 * @param activity
	 */
	private void closeAll(Activity activity) {
		FragmentManager fm = activity.getFragmentManager();
		Fragment fragment = fm.findFragmentByTag("accountCenter");
		// Looks the account center up by its tag; if it is not open, only this dialog is
		// dismissed.
		if (fragment != null && fragment instanceof CustomScaleDialog) {
			((CustomScaleDialog) fragment).dismissAllowingStateLoss();
		}

		// Both dismissals allow state loss, so closing does not throw if the activity has already
		// saved its state.
		dismissAllowingStateLoss();
	}
}
