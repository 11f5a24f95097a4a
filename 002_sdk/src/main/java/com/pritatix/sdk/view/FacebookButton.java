/*
 * Channel button that tags itself with the "facebook" channel name once the base constructor
 * returns.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

public class FacebookButton extends ChannelButton {

    public FacebookButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mChannelName = "facebook";
    }
}
