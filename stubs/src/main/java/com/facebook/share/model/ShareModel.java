/* Stand-in base for the Facebook SDK's share models: what is shared travels as the extras of the share screen's Intent. */
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareModel {
    final Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }
}
