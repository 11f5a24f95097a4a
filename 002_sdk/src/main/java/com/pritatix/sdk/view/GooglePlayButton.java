/*
 * Channel button that tags itself with the "googleplay" channel name once the base constructor
 * returns.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

public class GooglePlayButton extends ChannelButton {

    public GooglePlayButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mChannelName = "googleplay";
    }
}
