/* Stand-in for the Facebook SDK's SharePhoto. */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class SharePhoto extends ShareModel {
    public static class Builder {
        private final SharePhoto model = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            model.params.putParcelable("bitmap", bitmap);
            return this;
        }

        public Builder setImageUrl(Uri url) {
            // A null Uri becomes the text "null"; the SDK keeps null.
            model.params.putString("imageUrl", String.valueOf(url));
            return this;
        }

        public SharePhoto build() {
            return model;
        }
    }
}
