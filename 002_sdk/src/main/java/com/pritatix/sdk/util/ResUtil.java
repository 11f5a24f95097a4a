/*
 * Looks up this package's resources by name instead of by generated id, builds asset URLs that
 * prefer language- and country-specific folders, and reads the app's version data and a bitmap's
 * PNG bytes. Every name lookup goes through Resources.getIdentifier with context.getPackageName(),
 * which returns 0 when no resource matches.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResUtil {

	/**
	 * 获取字符串
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            id
	 * @return String 字符串
	 */
	public static String getString(Context context, int id) {
		return context.getString(id);
	}
	/**
	 * 获取字符串
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            字符串的keyword
	 * @return String 字符串，找不到时返回空串
	 */
	public static String getString(Context context, String id) {
		Resources res = context.getResources();
		// getIdentifier gives 0 for an unknown name, and returning "" avoids the
		// Resources.NotFoundException that getString(0) would throw.
		int resId = res.getIdentifier(id, "string", context.getPackageName());
		if(0 == resId) {
			return "";
		}
		return context.getString(resId);
	}

	/**
	 * 获取资源Id
	 * 
	 * @param context
	 *            Context
	 * @param type
	 *            资源type，如string,layout...
	 * @param id
	 *            资源id，即R.java中的R.type.name 的字符串id部分
	 * @return int 该资源id
	 */
	public static int getResId(Context context, String type, String id) {
		Resources res = context.getResources();
		// Returns 0 for an unknown name, so callers must check before they use the id.
		return res.getIdentifier(id, type, context.getPackageName());
	}

	/**
	 * 获取layout id
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            layout的id
	 * @return int layout id
	 */
	public static int getLayoutId(Context context, String id) {
		return getResId(context, "layout", id);
	}

	/**
	 * 获取图片资源id
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            res下的图片名称
	 * @return int 图片资源id
	 */
	public static int getMipmapId(Context context, String id) {
		// Looks in the drawable type, not mipmap.
		return getResId(context, "drawable", id);
	}

	/**
	 * 获取view资源id
	 * 
	 * @param context
	 *            Context
	 * @param id
	 *            id
	 * @return int view的资源id
	 */
	public static int getId(Context context, String id) {
		return getResId(context, "id", id);
	}

	/**
	 * 从错误码获取错误信息
	 * 
	 * @param context
	 *            Context
	 * @param errorCode
	 *            错误码，对应string.xml中名为lt_加错误码的字符串
	 * @return String 错误信息
	 */
	public static String getErrorcodeString(Context context, String errorCode) {
		// errorCode "1001" looks up the string named lt_1001 and yields "" when it is absent.
		String id = "lt_" + errorCode;
		return getString(context, id);
	}

    public static String getAssetFileUri(Context context, String path, String fileName, boolean isInternational) {
        if(!path.endsWith("/"))
            path = path + "/";
        String realPath = path;

        boolean isExist = false;
		if(isInternational)
		{
			AssetManager assetManager = context.getResources().getAssets();
			try {
				realPath = realPath + PhoneUtil.getLanguage(context) + "/" + PhoneUtil.getCountry(context).toLowerCase();
				// An IOException leaves isExist false, so the broader language folder is tried
				// next.
				for (String name : assetManager.list(realPath)) {
					if (fileName.equals(name)) {
						isExist = true;
						break;
					}
				}
			}catch (IOException e){
			}

			if(!isExist){
				try {
					realPath = path + PhoneUtil.getLanguage(context);
					for (String name : assetManager.list(realPath)) {
						if (fileName.equals(name)) {
							isExist = true;
							break;
						}
					}
				} catch (IOException e) {
				}
			}

			if(!isExist){
				realPath = path;
			}
			else{
				// The slash is added only on a hit, because realPath ends in the language or
				// country part.
				realPath = realPath + "/";
			}
		}

        return "file:///android_asset/" + realPath + fileName;
    }

	/**
	 * 获取app版本号
	 */
	public static int getVersionCode(Context context) {
		// Integer.MAX_VALUE is returned when the package lookup fails.
		int versionCode = Integer.MAX_VALUE;
		try {
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取app版本名
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole encoded image is kept
		// in memory.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
    
}
