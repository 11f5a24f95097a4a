/* Stand-in for the Facebook SDK's ShareDialog; see FacebookDialogBase. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareModel;

public class ShareDialog extends FacebookDialogBase<ShareModel, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", 64207);
    }

    /**
     * contentType is ignored; the SDK answers per content type.
     */
    public static boolean canShow(Class<? extends ShareModel> contentType) {
        return isAppInstalled();
    }

    @Override
    Sharer.Result newResult() {
        return new Sharer.Result();
    }
}
