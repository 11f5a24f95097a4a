/* Stand-in for the MSA device-identifier library loader (a device service that is not here): nothing to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
