/*
 * Stand-in for Google Play services' sign-in (a sign-in service that cannot answer here).
 * A sign-in starts Google's account screen (action ACTION_SIGN_IN) with the caller's request code.
 * The screen answers RESULT_OK with the account in the extras "id", "token" (the id token) and
 * "name"; an answer without an account is a cancel or failure. The last account signed in is
 * kept until sign-out.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    static GoogleSignInAccount sLastAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = accountFrom(data);
        return account == null ? new Task<GoogleSignInAccount>(null, new ApiException("sign in failed"))
                : new Task<>(account, null);
    }

    static GoogleSignInAccount accountFrom(Intent data) {
        if (data == null || data.getStringExtra("id") == null) {
            return null;
        }
        sLastAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("token"),
                data.getStringExtra("name"));
        return sLastAccount;
    }
}
