/* Stand-in for the Facebook SDK's AppInviteDialog; see FacebookDialogBase. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog extends FacebookDialogBase<AppInviteContent, AppInviteDialog.Result> {
    public AppInviteDialog(Activity activity) {
        super(activity, "com.facebook.APP_INVITE", 64214);
    }

    /**
     * Unlike the SDK, this gives false until some dialog has been constructed.
     */
    public static boolean canShow() {
        return isAppInstalled();
    }

    @Override
    Result newResult() {
        return new Result();
    }

    public static class Result {
    }
}
