/* Stand-in for the Facebook SDK's ShareVideoContent. */
package com.facebook.share.model;

public class ShareVideoContent extends ShareModel {
    public static class Builder {
        private final ShareVideoContent model = new ShareVideoContent();

        public Builder setVideo(ShareVideo video) {
            model.params.putBundle("video", video.params);
            return this;
        }

        /**
         * Unlike the SDK, every call returns the same object.
         */
        public ShareVideoContent build() {
            return model;
        }
    }
}
