/*
 * Appends one line to a file under the external storage root and creates the file if it is
 * missing. Once the file passes 5 MB (5,242,880 bytes) it is deleted and started empty, and any
 * error is silently dropped.
 */
package com.pritatix.sdk.util;

import android.os.Environment;

import java.io.File;

public class FileLogUtil {

    public static void writeLog(String pathname, String log) {
        String sdRoot = Environment.getExternalStorageDirectory().getPath();
        File fileName = new File(sdRoot + File.separator+ pathname);
        try {
            if (!fileName.exists()) {
                fileName.createNewFile();
            } else {
                if (fileName.length() > 1024 * 1024 * 5) {
                    fileName.delete();
                    fileName.createNewFile();
                }
            }
            FileUtil.writeLine(fileName, log);
        } catch (Exception e) {
        }
    }
}
