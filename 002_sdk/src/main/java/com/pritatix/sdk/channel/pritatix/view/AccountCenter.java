/*
 * Builds the account center dialog for the logged-in user. Its header shows a login-channel icon,
 * a display name and an ID, and below it sits a vertical list of action rows. The constructor only
 * registers a view-creation callback, so all view setup happens in initViewAction once the base
 * dialog has inflated "user_center". Rows come from PresentListAdapter, and one click listener
 * tells them apart by comparing each row's text with the localized labels. Header text sizes are
 * then fitted to the laid-out view heights in a one-time pre-draw pass.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.PritatixUserManagerLite;
import com.pritatix.sdk.oversea.R;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.CustomScaleDialog;
import com.pritatix.sdk.view.PresentListAdapter;

/**
 * 账号中心
 *
 */
public class AccountCenter extends CustomScaleDialog {

	/** 当前布局父容器 */
	private View mContentView;

	/** 用户ID */
	private String mUserId;

	public AccountCenter() {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.PritatixCustomDialog);
		// The last ratio argument approximates 16/9 (16 / 9 ≈ 1.78).
		setLayoutRatio(1.0f, -1.0f,  2.0f, 1.0f, 1.78f); // 16/9

		setContentView("user_center", true);
		// This name is the same string that AccountConnectDialog.closeAll uses as the fragment tag
		// when it looks for this dialog to close it.
		setDialogName("accountCenter");

		// Setup is deferred to this callback because the views exist only after the base dialog
		// inflates the layout; it passes the root view and an orientation value.
		setOnCreateViewListener(new IOnCreateViewListener() {

			@Override
			public void setViewAction(View view, int orientation) {
				initViewAction(view, orientation);
			}
		});
	}

	private void initViewAction(View view, int orientation) {
		mContentView = view;

		final Activity activity = getActivity();
		UserBean user = PritatixUserManagerLite.getInstance().getLoginUser();

		// With no activity or no logged-in user the inflated layout is left untouched: no close
		// handler, no header text and no rows.
		if (activity == null || user == null) {
			return;
		}

		int closeBtnId = ResUtil.getResId(activity, "id", "close_btn");
		ImageView closeBtn = (ImageView) view.findViewById(closeBtnId);
		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
			}
		});

		// isGuest can only become true in the final branch, so a user with channel type 1, 2 or 4
		// is never treated as a guest here.
		boolean isGuest = false;
		int channelType = user.getChannelType();

		int channelIconId = ResUtil.getResId(activity, "id", "channel_icon");
		ImageView channelIcon = (ImageView) view.findViewById(channelIconId);
		// Channel types 1, 2 and 4 pick the Google Play, Facebook and Twitter icons. Any other
		// value keeps the layout's default icon and instead checks the isFast flag, where "1"
		// marks a guest.
		if (channelType == 1) {
			channelIcon.setImageResource(ResUtil.getResId(activity, "drawable",
					"googleplay_icon"));
		} else if (channelType == 2) {
			channelIcon.setImageResource(ResUtil.getResId(activity, "drawable",
					"facebook_icon"));
		} else if (channelType == 4) {
			channelIcon.setImageResource(ResUtil.getResId(activity, "drawable",
					"twitter_icon"));
		} else {
			if ("1".equals(user.getIsFast())) {
				isGuest = true;
			} else {
				// For a non-guest of another channel type, the user object's nickname is
				// overwritten with the username, so the name label below shows the username.
				user.setNickName(user.getUsername());
			}
		}

		int nameTextId = ResUtil.getResId(activity, "id", "username_text");
		TextView nameText = (TextView) view.findViewById(nameTextId);
		
		if (isGuest) {
			nameText.setText(ResUtil.getString(activity, "lt_guest_text"));
		} else {
			nameText.setText(user.getNickName());
		}

		int idTextId = ResUtil.getResId(activity, "id", "userid_text");
		TextView idText = (TextView) view.findViewById(idTextId);
		// The sid is kept in a field because the privacy-protocol row's click handler needs it
		// after this method returns.
		mUserId = user.getSid();
		
		idText.setText("ID: " + mUserId);

		// Rows are added before the pre-draw listener is registered. Both the header and the rows
		// are then laid out before that listener reads any heights.
		initItem(activity, view, isGuest);
		adjustTextSize(activity, view);
	}

	/**
	 * 初始化条目
	 * 
	 * @param activity
	 * @param parent
	 * @param isGuest
	 */
	private void initItem(final Activity activity, View parent,
			boolean isGuest) {
		boolean aihelp;
		String plugs = PropertiesUtil.getPropertiesValue("plugs");
		// The match is a case-sensitive substring test, so any "plugs" value containing "Aihelp"
		// enables the help row; a missing property disables it.
		if (plugs != null && plugs.indexOf("Aihelp") != -1) {
			aihelp = true;
		} else {
			aihelp = false;
		}

		int itemPanelId = ResUtil.getResId(activity, "id", "item_panel");
		LinearLayout itemPanel = (LinearLayout) parent.findViewById(itemPanelId);

		int itemId = ResUtil
				.getResId(activity, "layout", "adapt_image_text");

		// itemNum must equal the number of rows filled below, because the arrays are sized by it.
		// A non-guest with Aihelp gets 5 rows: create, bind, switch, help and privacy. A guest
		// without Aihelp gets 4 - 1 = 3 rows: bind, switch and privacy.
		int itemNum = isGuest ? 4 : 5;
		if (!aihelp) {
			itemNum--;
		}
		String[] itemNames = new String[itemNum];
		int[] itemIconIds = new int[itemNum];
		int n = 0;

		// The label is loaded even for guests because the click listener compares against it; for
		// a guest no row carries it, so that branch never matches.
		final String createAccountText = ResUtil.getString(activity, "lt_create_account_text");
		if (!isGuest) {
			itemNames[n] = createAccountText; //创建账号
			itemIconIds[n] = ResUtil.getResId(activity, "drawable", "create_account_icon");
			n++;
		}

		final String bindAccountText = ResUtil.getString(activity, "lt_bind_account_text");
		itemNames[n] = bindAccountText; //绑定账号
		itemIconIds[n] = ResUtil.getResId(activity, "drawable", "bind_account_icon");
		n++;

		final String switchAccountText = ResUtil.getString(activity, "lt_switch_account_text");
		itemNames[n] = switchAccountText; //切换账号
		itemIconIds[n] = ResUtil.getResId(activity, "drawable", "switch_account_icon");
		n++;

		final String helperText = ResUtil.getString(activity, "lt_login_help_text");
		if( aihelp ){
			itemNames[n] = helperText; //帮助
			itemIconIds[n] = ResUtil.getResId(activity, "drawable", "helper_icon");
			n++;
		}

		final String protocolText = ResUtil.getString(activity, "lt_privacy_protocol_text");
		itemNames[n] = protocolText; //隐私协议
		itemIconIds[n] = ResUtil.getResId(activity, "drawable", "protocol_icon");
		n++;

		PresentListAdapter presentListAdapter = new PresentListAdapter(
				activity, itemId, itemNames, itemIconIds);

		// One listener serves every row and dispatches on the row's visible text. If two localized
		// labels were equal, the earlier branch in this chain would win.
		View.OnClickListener onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expects each row's tag to be the adapter's ViewHolder, which is where the label
				// text is read from.
				PresentListAdapter.ViewHolder holder = (PresentListAdapter.ViewHolder) v.getTag();
				String itemName = holder.textView.getText().toString();

				if (itemName.equals(bindAccountText)) {
					new AccountConnectDialog().showBindPage(activity);
				}
				else if( itemName.equals(switchAccountText) ){
					new AccountConnectDialog().show(activity);
				}
				else if( itemName.equals(helperText) ){
					PritatixSDK.getInstance().helper("1","","",null);
				}
				else if (itemName.equals(protocolText)) {
					new PrivacyProtocolDialog().showManagePage(activity, mUserId);
				}
				else if (itemName.equals(createAccountText)) {
					// The alert cannot be cancelled by back or outside taps. Confirm sits on the
					// negative button and Cancel on the positive one, and the Cancel handler does
					// nothing.
					CustomAlertDialog dialog = new CustomAlertDialog(activity)
						.setTitle(ResUtil.getString(activity, "lt_hint_text"))
						.setCancelable(false)
						.setMessage(ResUtil.getString(activity, "lt_guest_create_msg"))
						.setNegativeButton(
								ResUtil.getString(activity, "lt_confirm_text"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Resolves to this AccountCenter's dismiss, since
										// DialogInterface.OnClickListener has no such method. The
										// account center closes first, then the stored guest
										// account is deleted, and only then is a fresh one
										// registered.
										dismiss();
										// 清除临时游客账号信息
										PritatixUserManagerLite
												.getInstance()
												.deleteGuestUser();
										// 创建游客账号
										PritatixSDK.getInstance().fastRegister(null);
									}
								}).setPositiveButton(
								ResUtil.getString(activity, "lt_cancel_text"),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create();
						dialog.show();
					}
				}
			};

		for (int i = 0; i < itemNum; i++) {
			// A null convertView makes the adapter build a new row for each index. Rows go
			// straight into the LinearLayout instead of a ListView.
			View view = presentListAdapter.getView(i, null, itemPanel);
			view.setOnClickListener(onClickListener);
			itemPanel.addView(view);
		}

		// Runs after every row has been added, so it sees the complete panel.
		presentListAdapter.adjustItemTextSize(itemPanel, 2);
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
						// The listener removes itself on the first pass, so sizing runs once,
						// after layout has given the views real heights.
						contentView.getViewTreeObserver()
								.removeOnPreDrawListener(this);

						// 标题文本
						int titleTextId = ResUtil.getResId(activity, "id",
								"title_text");
						TextView titleText = (TextView) contentView
								.findViewById(titleTextId);
						// The text size in pixels is 75% of the view's height; a 40 px tall label
						// gets 30 px text. The same rule is applied to the name and ID labels
						// below.
						titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								titleText.getHeight() * 0.75f);

						// 用户昵称文本
						int nameTextId = ResUtil.getResId(activity, "id",
								"username_text");
						TextView nameText = (TextView) contentView
								.findViewById(nameTextId);
						nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								nameText.getHeight() * 0.75f);

						// 用户ID文本
						int idTextId = ResUtil.getResId(activity, "id",
								"userid_text");
						TextView idText = (TextView) contentView
								.findViewById(idTextId);
						idText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								idText.getHeight() * 0.75f);

						// Returning true lets this frame draw normally.
						return true;
					}
				});
	}
}
