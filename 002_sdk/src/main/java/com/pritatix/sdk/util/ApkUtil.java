/*
 * Reads facts about the running package: an MD5 of its first signing certificate and, through
 * ResUtil, its version name.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 安装包信息
 */
public class ApkUtil {

    /**
     * 签名证书的MD5，无法获取时返回空串
     */
    public static String getApkFileSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                // The hash is taken over the certificate's character form from toCharsString, not
                // its raw bytes, and only the first certificate counts.
                return MD5Util.getMD5(info.signatures[0].toCharsString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        return ResUtil.getVersionName(context);
    }
}
