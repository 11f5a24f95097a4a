/* Stand-in for the Facebook SDK's ShareVideo. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareVideo extends ShareModel {
    public static class Builder {
        private final ShareVideo model = new ShareVideo();

        public Builder setLocalUrl(Uri url) {
            // A null Uri is stored as "null"; the SDK keeps null.
            model.params.putString("localUrl", String.valueOf(url));
            return this;
        }

        public ShareVideo build() {
            return model;
        }
    }
}
