/* Stand-in for Google+ sharing (a service that cannot answer here): builds the share screen's Intent. */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class PlusShare {
    public static final String ACTION_SHARE = "com.google.android.apps.plus.SHARE";

    public static class Builder {
        private final Intent intent = new Intent(ACTION_SHARE);

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            intent.putExtra("contentUrl", String.valueOf(uri));
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
