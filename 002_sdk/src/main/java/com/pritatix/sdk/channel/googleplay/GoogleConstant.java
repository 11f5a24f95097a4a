/*
 * Holds the Google Play payment notify path, order cache file name and re-push count.
 */
package com.pritatix.sdk.channel.googleplay;

public class GoogleConstant {

	public static final String NOTIFY_URL = "/pay/googleplayNotifyBack.do";   //回调接口地址
	public static final String FILE_NAME = "googleCache.txt";   //订单缓存
	public static final int REPUSH_TIMES = 5;   //失败重推

}
