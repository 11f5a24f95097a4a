/*
 * Configures the expansion-file downloader service from the library by supplying three values: the
 * license public key read from a string resource, the shared salt array, and the class name of the
 * alarm receiver.
 */
package com.pritatix.sdk.plug.googleplaydownloader;

import android.text.TextUtils;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

public class GoogleplayDownloaderService extends DownloaderService {

    // placeholder salt; replace with the app's own 20 random bytes
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0
    };

    @Override
    public String  getPublicKey(){
        // The resource id is looked up by its name, obb_download_public_key.
        String google_play_public_key     = getString(ResUtil.getResId(this,"string","obb_download_public_key"));
        // TextUtils.isEmpty also covers null, so an unset resource falls back to the fixed literal
        // below and the returned key is never empty.
        if(TextUtils.isEmpty(google_play_public_key)){
            google_play_public_key = "YOUR_GOOGLE_PLAY_LICENSE_PUBLIC_KEY";
        }
        BaseUtil.logDebugMsg("Googleplaydownloader",google_play_public_key);
        return google_play_public_key; //【重要】你自己的公钥   obb_download_public_key
    }

    @Override
    public byte[] getSALT() { return SALT; }

    @Override
    public String getAlarmReceiverClassName() {
        // Returns the fully qualified class name.
        return DownloaderAlarmReceiver.class.getName();
    }
}
