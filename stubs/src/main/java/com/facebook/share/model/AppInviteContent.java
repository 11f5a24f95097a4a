/* Stand-in for the Facebook SDK's AppInviteContent. */
package com.facebook.share.model;

public class AppInviteContent extends ShareModel {
    public static class Builder {
        private final AppInviteContent model = new AppInviteContent();

        public Builder setApplinkUrl(String url) {
            model.params.putString("applinkUrl", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            model.params.putString("previewImageUrl", url);
            return this;
        }

        /**
         * Unlike the SDK's builder, this returns the same object on every call.
         */
        public AppInviteContent build() {
            return model;
        }
    }
}
