/* Stand-in for the Facebook SDK's ShareLinkContent. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareModel {
    public static class Builder {
        private final ShareLinkContent model = new ShareLinkContent();

        public Builder setContentUrl(Uri url) {
            // A null Uri is stored as the text "null"; the SDK keeps null.
            model.params.putString("contentUrl", String.valueOf(url));
            return this;
        }

        public ShareLinkContent build() {
            return model;
        }
    }
}
