/*
 * Stand-in for the MSA device-identifier service (a device service that is not here). This device
 * has no identifier service: the listener is told it is not supported and gets no supplier.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    public static final int ERROR_DEVICE_NOSUPPORT = -1;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return ERROR_DEVICE_NOSUPPORT;
    }
}
