/*
 * When the scheduled alarm broadcast arrives, asks the expansion downloader library to start
 * GoogleplayDownloaderService again, passing no PendingIntent.
 */
package com.pritatix.sdk.plug.googleplaydownloader;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

/**
 * 下载服务的定时唤醒：闹钟触发时重新启动下载服务
 */
public class DownloaderAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The call's return value is ignored, and a package lookup failure is only printed, so
            // it does not escape onReceive.
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, (PendingIntent) null,
                    GoogleplayDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
