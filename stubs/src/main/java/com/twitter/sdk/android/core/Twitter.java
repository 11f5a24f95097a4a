/* Stand-in for the Twitter Kit entry point (sign-in is a service that cannot answer here); see TwitterAuthClient. */
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {

    /**
     * Nothing to set up: the authorize screen is reached through the Activity that asks for it.
     */
    public static void initialize(Context context) {
    }
}
