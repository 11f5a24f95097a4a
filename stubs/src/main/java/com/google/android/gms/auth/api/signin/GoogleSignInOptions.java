/* Stand-in for Google Play services' GoogleSignInOptions. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
    /**
     * Same empty options as DEFAULT_SIGN_IN here; in Play services it also requests the games
     * scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();
    private String idTokenClientId;
    private boolean email;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.idTokenClientId = base.idTokenClientId;
            options.email = base.email;
        }

        public Builder requestIdToken(String clientId) {
            options.idTokenClientId = clientId;
            return this;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
