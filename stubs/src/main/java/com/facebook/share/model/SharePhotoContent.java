/* Stand-in for the Facebook SDK's SharePhotoContent. */
package com.facebook.share.model;

public class SharePhotoContent extends ShareModel {
    public static class Builder {
        private final SharePhotoContent model = new SharePhotoContent();

        public Builder addPhoto(SharePhoto photo) {
            // Keeps only the last photo; the SDK keeps a list.
            model.params.putBundle("photo", photo.params);
            return this;
        }

        public SharePhotoContent build() {
            return model;
        }
    }
}
