/* Stand-in for the Facebook SDK's GameRequestContent. */
package com.facebook.share.model;

public class GameRequestContent extends ShareModel {
    public static class Builder {
        private final GameRequestContent model = new GameRequestContent();

        public Builder setMessage(String message) {
            model.params.putString("message", message);
            return this;
        }

        /**
         * Unlike the SDK, every call returns the same object.
         */
        public GameRequestContent build() {
            return model;
        }
    }
}
