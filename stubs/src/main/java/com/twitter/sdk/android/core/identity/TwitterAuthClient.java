/*
 * Stand-in for Twitter Kit's TwitterAuthClient (sign-in is a service that cannot answer here).
 * authorize starts Twitter's authorize screen (action ACTION_AUTHORIZE) with getRequestCode().
 * The screen answers RESULT_OK with the account in the extras "id" (a number), "token", "secret"
 * and "name"; any other answer fails.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Callback<TwitterSession> current = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret"));
            current.success(new Result<>(new TwitterSession(token, Long.parseLong(data.getStringExtra("id")),
                    data.getStringExtra("name"))));
        } else {
            current.failure(new TwitterException("Authorize failed"));
        }
    }
}
