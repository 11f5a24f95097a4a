/* Stand-in for the Facebook SDK's GameRequestDialog; see FacebookDialogBase. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog extends FacebookDialogBase<GameRequestContent, GameRequestDialog.Result> {
    public GameRequestDialog(Activity activity) {
        super(activity, "com.facebook.GAME_REQUEST", 64213);
    }

    @Override
    Result newResult() {
        return new Result();
    }

    /**
     * Empty, unlike the SDK's result, which has a request id and recipients.
     */
    public static class Result {
    }
}
