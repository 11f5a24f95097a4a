/* Stand-in for Google Play services' GoogleSignInApi; see GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return new GoogleSignInResult(GoogleSignIn.accountFrom(data));
    }

    /**
     * Always succeeds at once, unlike Play services, whose sign-out completes asynchronously.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleSignIn.sLastAccount = null;
        return new PendingResult<>(new Status(0));
    }
}
