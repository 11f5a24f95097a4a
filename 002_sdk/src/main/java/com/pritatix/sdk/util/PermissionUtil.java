/*
 * Turns a bit mask into Android runtime permissions, asks only for those the app declares but does
 * not yet hold, and reports success through a PermissionGrant callback. requestPermission keeps
 * the request code, message and callback in static fields. The host activity must pass the system
 * result into onRequestPermissionsResult, which reads those fields back. On success it runs the
 * callback; on denial it shows either a dialog that asks again or one that leads to the app's
 * settings screen. Because this state is static, only the latest request is tracked, and a new
 * request replaces the earlier callback.
 */
package com.pritatix.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.PermissionRemindDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PermissionUtil {
	private static final String TAG = PermissionUtil.class.getSimpleName();

	/**
	 * Each code is one bit, and bit i selects requestPermissions[i], so codes can be ORed:
	 * CODE_CAMERA | CODE_SEND_SMS = 0x0210 sets bits 4 and 9 and asks for camera and SMS.
	 */
	public static final int CODE_RECORD_AUDIO = 0x0001;
	public static final int CODE_GET_ACCOUNTS = 0x0002;
	public static final int CODE_READ_PHONE_STATE = 0x0004;
	public static final int CODE_CALL_PHONE = 0x0008;
	public static final int CODE_CAMERA = 0x0010;
	public static final int CODE_ACCESS_FINE_LOCATION = 0x0020;
	public static final int CODE_ACCESS_COARSE_LOCATION = 0x0040;
	public static final int CODE_READ_EXTERNAL_STORAGE = 0x0080;
	public static final int CODE_WRITE_EXTERNAL_STORAGE = 0x0100;
	public static final int CODE_SEND_SMS = 0x0200;

	public static final int CODE_MULTI_PERMISSION = 100;

	public static final String PERMISSION_RECORD_AUDIO = "android.permission.RECORD_AUDIO";
	public static final String PERMISSION_GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";
	public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
	public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
	public static final String PERMISSION_ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	public static final String PERMISSION_ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
	public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";

	/**
	 * The order must match the bit positions of the CODE_ constants, because requestPermission
	 * picks index i when bit i of requestCode is set.
	 */
	private static final String[] requestPermissions = {
        PERMISSION_RECORD_AUDIO,
            PERMISSION_GET_ACCOUNTS,
            PERMISSION_READ_PHONE_STATE,
            PERMISSION_CALL_PHONE,
            PERMISSION_CAMERA,
            PERMISSION_ACCESS_FINE_LOCATION,
            PERMISSION_ACCESS_COARSE_LOCATION,
            PERMISSION_READ_EXTERNAL_STORAGE,
            PERMISSION_WRITE_EXTERNAL_STORAGE,
            PERMISSION_SEND_SMS
    };

	/**
	 * Callback of the latest request that went on to the system dialog; onRequestPermissionsResult
	 * reads it together with mRequestCode and mMessage.
	 */
	private static PermissionGrant mPermissionGrant;

	private static int mRequestCode;
	private static String mMessage;//自定义的提示信息
	/**
	 * Request code used by gotoPermissionSetting when it starts the settings screen; the shorter
	 * requestPermission overloads set it to 0.
	 */
	private static int mGotoSetCode;

	/**
	 * Receives the caller's original requestCode once every selected permission is held, either at
	 * once or after the system dialog.
	 */
	public interface PermissionGrant {
		void onPermissionGranted(int requestCode);
	}

	/**
	 * Requests the permissions selected by the bits of requestCode. showWhich chooses the prompt shown
	 * before the system request: 1 the permission remind dialog, 2 an alert dialog, otherwise none.
	 */
	@TargetApi(23)
    public static void requestPermission(final Activity activity, final int requestCode, String message/*自定义的提示信息*/, PermissionGrant permissionGrant, int showWhich, int gotoSetCode) {
	    // A device below API 23, or an app targeting below 23, grants permissions at install time,
	    // so success is reported without any check.
	    if (Build.VERSION.SDK_INT < 23 || activity.getApplicationInfo().targetSdkVersion < 23) {
	        permissionGrant.onPermissionGranted(requestCode);
            return;
        }

		if (activity == null) {
			return;
		}
		// Stored before the checks, so it changes even when no system request follows.
		mGotoSetCode = gotoSetCode;

		// These are the permissions requested.
		List<String> permissionList = new ArrayList<>();
		// Scans only the ten low bits and ignores higher ones; requestCode 0x0011 adds
		// RECORD_AUDIO (bit 0) and CAMERA (bit 4).
		for (int i = 0; i < 10; i++) {
			if (((requestCode >> i) & 0x01) == 0x01) {
				permissionList.add(requestPermissions[i]);
			}
		}

		//检查应用是否声明过上述权限
		List<String> declarePermissionList = null;
		try {
			// Reads the manifest's requested permissions so that permissions the app does not
			// declare can be left out of the request.
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
			//此数组包含我们所有声明过的权限
			String[] declarePermissions = packageInfo.requestedPermissions;
			// If the package lookup fails, the list stays null and the loop below removes every
			// entry, so the callback runs as if all were granted.
			declarePermissionList = Arrays.asList(declarePermissions);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		Iterator<String> iterator = permissionList.iterator();
		while (iterator.hasNext()) {
			String  requestPermission = iterator.next();
			// Check if Permission is granted or not
			int checkSelfPermission = activity.checkSelfPermission(requestPermission);
			// A permission is removed when it is already granted or not declared; whatever remains
			// is what the system dialog has to ask for.
			if (checkSelfPermission == PackageManager.PERMISSION_GRANTED || declarePermissionList == null || !declarePermissionList.contains(requestPermission)) {
				iterator.remove();
			}
		}

		// If some declared permissions are not granted yet, request them
		if (permissionList.size() > 0) {
			final String[] permissions = new String[permissionList.size()];
			int i = 0;
			for (String permission : permissionList) {
				permissions[i++] = permission;
			}
			// Saved only when a system request follows, because only then will
			// onRequestPermissionsResult be called with this code.
			mRequestCode = requestCode;
			mMessage = message;
			mPermissionGrant = permissionGrant;
			// With showWhich 1 or 2 the system request runs from the dialog's callback instead of
			// directly, so it starts only after the user confirms.
			if (showWhich == 1) {
				new PermissionRemindDialog().show(activity, permissions, new Callable() {
					@Override
					public void call(Object param) {
						activity.requestPermissions(permissions, requestCode);
					}
				});
			} else if (showWhich == 2) {
                new CustomAlertDialog(activity).setMessage(ResUtil.getString(activity,"lt_request_permission_msg"))
                        .setCancelable(false)
                        .setPositiveButton(ResUtil.getString(activity,"lt_confirm_text"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                activity.requestPermissions(permissions, requestCode);
                            }
                        })
						.create().show();
			} else {
                activity.requestPermissions(permissions, requestCode);
            }
		} else {
			// If permissions are granted, we run authorization success method
			// directly, no need to register
			permissionGrant.onPermissionGranted(requestCode);
		}

	}

	/**
	 * Same as the full overload, with settings request code 0.
	 */
	public static void requestPermission(final Activity activity, final int requestCode, String message/*自定义的提示信息*/, PermissionGrant permissionGrant, int showWhich){
		requestPermission(activity, requestCode, message, permissionGrant, showWhich, 0);
	}

	/**
	 * No prompt before the system request (showWhich 0) and settings request code 0.
	 */
	public static void requestPermission(final Activity activity, final int requestCode, String message/*自定义的提示信息*/, PermissionGrant permissionGrant){
		requestPermission(activity, requestCode, message, permissionGrant, 0, 0);
	}

	/**
	 * Must be called from the activity's own result callback. It acts only when requestCode equals
	 * the stored mRequestCode, so results for other requests are ignored.
	 */
	@TargetApi(23)
	public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == mRequestCode) {

			// Granted only if every result is granted. An empty grantResults array, from an
			// interrupted request, is not a grant.
			boolean isGrant = grantResults.length > 0;// 是否全部允许
			// One non-granted entry is enough to fail: results {GRANTED, DENIED} leave isGrant
			// false.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
					isGrant = false;
				}
			}

			if (isGrant) {
				if (mPermissionGrant != null) {
					mPermissionGrant.onPermissionGranted(requestCode);
				}
			}
			else {
				// 判断用户是否点击不再提示
				boolean showRationale = true;// 都可以再次提示
				// If any denied permission no longer shows a rationale (the user chose not to be
				// asked again), the flow goes to the settings screen instead, because a new request
				// would not show the system dialog.
				for (int i = 0; i < permissions.length; i++) {
					// Example: permissions {CAMERA, SEND_SMS} with results {DENIED, GRANTED}. If
					// CAMERA no longer shows a rationale, the settings dialog is chosen; granted
					// entries are not checked.
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED
							&& !activity.shouldShowRequestPermissionRationale(permissions[i])) {
						showRationale = false;
					}
				}

				// Asks again for the same permissions under the same requestCode, so that result
				// comes back into this method.
				if (showRationale) {
					showRationale(activity, requestCode, mMessage, permissions);
				}
				else {
					// The settings message is the stored message plus a string resource whose XXX
					// is replaced by the configured gameName, which is empty when the key is
					// missing.
					String gameName = PropertiesUtil.getPropertiesValue("gameName");
					gotoPermissionSettingRemind(activity, mMessage +
						ResUtil.getString(activity,"lt_set_permission_msg").replace("XXX", gameName),
						permissions);
				}
			}
		}
	}

	/**
	 * Shows permissionsHint with a single confirm button that requests the same permissions again
	 * under requestCode.
	 */
	@TargetApi(23)
	public static void showRationale(final Activity activity, final int requestCode, String permissionsHint, final String[] permissions) {
		showPermissionsMessage(activity, permissionsHint, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.requestPermissions(permissions, requestCode);
			}
		});
	}

    /**
     * Shared dialog builder used by showRationale: the message, one confirm button running
     * okListener, and setCancelable(false).
     */
    private static void showPermissionsMessage(Activity context, String message, DialogInterface.OnClickListener okListener){
		new CustomAlertDialog(context).setMessage(message)
				.setCancelable(false)
				.setPositiveButton(ResUtil.getString(context,"lt_confirm_text"), okListener)
				.create().show();
    }

	/**
	 * Opens the system overlay permission screen for this package only when drawing over other
	 * apps is not yet allowed; the result comes back with request code 1.
	 */
	public static void checkDrawOverlays(Activity activity) {
		if(Build.VERSION.SDK_INT >= 23) {
			if (!Settings.canDrawOverlays(activity)) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + activity.getPackageName()));
				activity.startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Unlike checkDrawOverlays, this opens the write-settings screen without checking whether the
	 * permission is already held; the result comes back with request code 2.
	 */
	public static void checkWriteSetting(Activity activity) {
		if(Build.VERSION.SDK_INT >= 23) {
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS,
					Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, 2);
		}
	}

	/**
	 * 跳转到当前应用的设置界面
	 */
	public static void gotoPermissionSetting(Activity activity) {
		// Opens this app's details screen and uses the request code stored by the last
		// requestPermission call.
		if (Build.VERSION.SDK_INT >= 9) {
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
			activity.startActivityForResult(intent, mGotoSetCode);
		}
	}

	/**
	 * Shows permissionsHint with a settings button; pressing it opens the app details screen and
	 * shows a long toast with a further hint.
	 */
	public static void gotoPermissionSettingRemind(final Activity activity, String permissionsHint, final String[] permissions) {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoPermissionSetting(activity);
				Toast.makeText(activity, ResUtil.getString(activity,"lt_request_permission_msg2"), Toast.LENGTH_LONG).show();
			}
		};
		new CustomAlertDialog(activity).setMessage(permissionsHint)
				.setCancelable(false)
				.setPositiveButton(ResUtil.getString(activity,"lt_setting_text"), listener)
				.create().show();
	}

}
