/*
 * Stand-in for the Facebook SDK's dialogs (sharing is a service that cannot answer here).
 * show starts the Facebook app's screen for the dialog's action with the content as extras and the
 * dialog's request code. Its answer is the activity result: RESULT_OK success, RESULT_CANCELED
 * cancel, anything else an error (extra "error" the reason).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareModel;

public abstract class FacebookDialogBase<CONTENT extends ShareModel, RESULT> {
    public static final String FACEBOOK_APP = "com.facebook.katana";
    private static Activity sActivity;
    private final Activity activity;
    private final String action;
    private final int requestCode;

    FacebookDialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
        sActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        ((CallbackManager.Impl) callbackManager).register(requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(newResult());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException(data == null ? "failed" : data.getStringExtra("error")));
            }
        });
    }

    public void show(CONTENT content) {
        Intent intent = new Intent(action).setPackage(FACEBOOK_APP).putExtras(content.getParams());
        activity.startActivityForResult(intent, requestCode);
    }

    abstract RESULT newResult();

    /**
     * Whether the Facebook app is installed.
     */
    static boolean isAppInstalled() {
        try {
            sActivity.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
