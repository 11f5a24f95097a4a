/*
 * Gathers device and locale details: language and country from the resource configuration,
 * hardware and system identifiers, screen cutout and status bar size, and an OAID. The IMEI and
 * MAC lookups catch failures and return an empty string. getUniqueSerial keeps a generated value
 * in preferences through PreferencesUtil, so later calls return the same string. getOAID is the
 * only member that answers through a Callable instead of a return value.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowInsets;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.IdSupplier;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.pritatix.sdk.callback.Callable;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息
 */
public class PhoneUtil {

    /**
     * Preferences file and key under which getUniqueSerial stores its generated value.
     */
    private static final String UNIQUE_FILE = "pritatixDevice";
    private static final String UNIQUE_KEY = "uniqueSerial";

    /**
     * 当前语言，如 en、zh
     */
    public static String getLanguage(Context context) {
        return currentLocale(context).getLanguage();
    }

    /**
     * 当前国家/地区，如 US、CN
     */
    public static String getCountry(Context context) {
        return currentLocale(context).getCountry();
    }

    public static void setLanguage(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // Updates the configuration of the given context's Resources in place, so strings loaded
        // from it afterwards follow the new locale.
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    private static Locale currentLocale(Context context) {
        // The first entry of the configuration's locale list is taken as the current locale.
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a missing permission, yields an empty string.
            return StringUtil.getString(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getWdImei(Context context) {
        return getImei(context);
    }

    /**
     * 网卡 wlan0 的MAC地址，无法获取时返回空串
     */
    public static String getMac(Context context) {
        // The context is not used; the address comes from the network interfaces.
        return getLogmonitorMac();
    }

    public static String getLogmonitorMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the first wlan0 interface that has a hardware address is used.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || ni.getHardwareAddress() == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : ni.getHardwareAddress()) {
                    // Each byte becomes two uppercase hex digits and a colon, and the trailing
                    // colon is cut, so six bytes give 17 characters; an empty address gives an
                    // empty string.
                    sb.append(String.format("%02X:", b));
                }
                return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLocalMacAddressFromWifiInfo(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reads the address from WifiManager's connection info; any exception gives an empty
            // string.
            return StringUtil.getString(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialno() {
        return StringUtil.getString(Build.SERIAL);
    }

    public static String getAndroidId(Context context) {
        return StringUtil.getString(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * 本次安装的唯一标识，首次生成后保存
     */
    public static String getUniqueSerial(Context context) {
        String serial = PreferencesUtil.getPreferences(context, UNIQUE_FILE, UNIQUE_KEY);
        if (StringUtil.isEmpty(serial)) {
            // A random UUID without its hyphens, 32 hex characters, is saved right away so later
            // calls read it back.
            serial = UUID.randomUUID().toString().replace("-", "");
            PreferencesUtil.savePreferences(context, UNIQUE_FILE, UNIQUE_KEY, serial);
        }
        return serial;
    }

    public static String getDeviceMODEL() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getUa(Context context) {
        // The context is unused; the value is the runtime's http.agent property.
        return StringUtil.getString(System.getProperty("http.agent"));
    }

    /**
     * 是否有刘海（挖孔）需要避让
     */
    public static boolean needFitNotchInScreen(Activity activity) {
        // Display cutouts are available in the API only from level 28, so older systems report
        // none.
        if (Build.VERSION.SDK_INT < 28) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        // Root insets are null until the decor view is attached, so an early call returns false.
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // The height is the platform's status_bar_height dimension in pixels, or 0 when that
        // resource is not found.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * 向设备的标识服务查询OAID，设备不支持时回调空串
     */
    public static void getOAID(Context context, final Callable<String> callable) {
        MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // The result goes to callable, as an empty string when the device reports no
                // support or no supplier.
                String oaid = (isSupport && supplier != null) ? supplier.getOAID() : "";
                callable.call(StringUtil.getString(oaid));
            }
        });
    }
}
