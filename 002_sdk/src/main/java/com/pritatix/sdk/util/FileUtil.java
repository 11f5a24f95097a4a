/*
 * File helpers for text kept on external storage and in app assets. saveData and loadData work on
 * any directory. The Pritatix variants build the fixed pritatixSdk folder under the external
 * storage root and delegate to them. The SDCard variants check that storage is mounted first, and
 * return false or null instead of throwing. writeLine appends, while saveData and saveToSDCard
 * replace the file's content.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    /**
     * 保存道任意目录
     *
     * @param data     待保存数据
     * @param pathName 文件路径
     * @param fileName 文件名称
     * @throws IOException
     */
    public static void saveData(String data, String pathName, String fileName) throws IOException {
        File filePath = new File(pathName);
        // The mkdirs result is not checked; if the folder still does not exist, the
        // FileOutputStream below throws FileNotFoundException to the caller.
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File file = new File(pathName, "/" + fileName);
        // Opened without append, so existing content is replaced. The writer uses the platform
        // default charset, and closing it also closes out.
        FileOutputStream out = new FileOutputStream(file);
        Writer writer = new OutputStreamWriter(out);
        try {
            writer.write(data);
        } finally {
            writer.close();
        }
    }

    /**
     * 读取任意文件内容
     *
     * @param pathName
     * @param fileName
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String loadData(String pathName, String fileName) throws FileNotFoundException, IOException {
        FileInputStream in;
        BufferedReader reader = null;
        StringBuilder data = new StringBuilder();
        try {
            File filePath = new File(pathName);
            // A missing directory or file returns null rather than throwing.
            if (!filePath.exists()) return null;
            File file = new File(pathName, "/" + fileName);
            if (!file.exists()) return null;
            in = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(in));
            String line = new String();
            // readLine drops line terminators and lines are joined with nothing between them, so a
            // file holding "a", newline, "b" loads as "ab".
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
            // An empty file also returns null, the same result as a missing one.
            if ("".equals(data.toString())) return null;
            return data.toString();
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    /**
     * 删除指定文件
     *
     * @param filename
     * @param pathName
     */
    public static boolean deleteFile(String pathName, String filename) {
        File file = new File(pathName, filename);
        if (!file.exists()) {
            // Returns true when there is nothing to delete, so true means the file is absent
            // afterwards.
            return true;
        }
        return file.delete();
    }

    /**
     * 从SD卡保存数据
     *
     * @param data
     * @param fileName
     * @throws IOException
     */
    public static void savePritatixData(String data, String fileName) throws IOException {
        // Same folder as getPritatixPath, since File.separator is "/" on Android.
        String pritatixPath = Environment.getExternalStorageDirectory().getPath() + "/" + "pritatixSdk";
        saveData(data, pritatixPath, fileName);
    }

    /**
     * 从SD卡指定位置读取内容
     *
     * @param fileName
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static String loadPritatixData(String fileName) throws FileNotFoundException, IOException {
        String pritatixPath = Environment.getExternalStorageDirectory().getPath() + "/" + "pritatixSdk";
        return loadData(pritatixPath, fileName);
    }

    /**
     * 删除SDK目录下的指定文件
     *
     * @param name
     */
    public static void deletePritatixFile(String name) {
        String pritatixPath = Environment.getExternalStorageDirectory().getPath() + "/" + "pritatixSdk";
        File file = new File(pritatixPath, "/" + name);
        // The result of delete is ignored, so a failed deletion goes unreported.
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 向某文件的某一行写入一条信息，会自动添加末尾换行符
     *
     * @param file
     * @param info
     */
    public static void writeLine(File file, String info) throws FileNotFoundException, IOException {
        // Append mode, so each call adds one line at the end. Closing the BufferedWriter closes
        // the wrapped streams too.
        FileOutputStream fOs = new FileOutputStream(file, true);
        OutputStreamWriter os = new OutputStreamWriter(fOs);
        BufferedWriter br = new BufferedWriter(os);
        try {
            br.write(info);
            br.newLine();
            br.flush();
        } finally {
            br.close();
        }
    }

    /**
     * 将字符串中的内容保存到sd卡上
     *
     * @param folderName
     * @param fileName
     * @param fileContent
     * @return
     */
    public static boolean saveToSDCard(String folderName, String fileName, String fileContent) {
        // If external storage is removed or not available, this returns false at once.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return false;//SD卡被移除或者当前不可用，直接返回false；

        FileOutputStream out = null;
        try {
            File dirPath = new File(Environment.getExternalStorageDirectory(), folderName);
            if (!dirPath.exists())
                dirPath.mkdirs();
            File file = new File(dirPath.getAbsolutePath(), fileName);
            // Overwrites any existing file. The content is encoded as UTF-8, matching the decoding
            // in readFromSDCard.
            out = new FileOutputStream(file, false);
            out.write(fileContent.getBytes("utf-8"));
            out.flush();
            // The true return value is kept even if the close in finally fails; that error is only
            // printed.
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从sd卡上获取到存储数据
     *
     * @param folderName
     * @param fileName
     * @return
     */
    public static String readFromSDCard(String folderName, String fileName) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return null;//SD卡被移除或者当前不可用，直接返回null；
        FileInputStream is = null;
        try {
            File dirPath = new File(Environment.getExternalStorageDirectory(), folderName);
            File file = new File(dirPath.getAbsolutePath(), fileName);
            if (!file.exists()) {
                return null;//文件不存在，就直接返回null
            }
            is = new FileInputStream(file);
            // Reads in 1024-byte chunks, e.g. a 2500-byte file comes as 1024, 1024 and 452 bytes,
            // then -1.
            byte[] b = new byte[1024];
            int len = 0;
            // The bytes are decoded as UTF-8 once all are read, as saveToSDCard writes them.
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            while ((len = is.read(b)) != -1) {
                sb.write(b, 0, len);
            }
            return sb.toString("utf-8");
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除sd卡中的指定文件
     *
     * @param folderName
     * @param fileName
     * @return
     */
    public static boolean deleteFromSDCard(String folderName, String fileName) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return false;//SD卡被移除或者当前不可用，直接返回false；
        File dirPath = new File(Environment.getExternalStorageDirectory(), folderName);
        File file = new File(dirPath.getAbsolutePath(), fileName);
        // A missing file counts as success, as in deleteFile.
        if (!file.exists()) {
            return true; //文件不存在或者数据删除成功，就直接返回true
        }
        return file.delete();
    }

    /**
     * copy文件
     *
     * @param srcPath
     * @param targetPath
     * @return
     */
    public static File copyFile(String srcPath, String targetPath) {
        try {
            int byteread = 0; // 读取的字节数
            File fileFrom = new File(srcPath);

            // Returns null for a missing source or a directory; only single files are copied.
            if (!fileFrom.exists()) {
                return null;
            }

            if (fileFrom.isDirectory()) {
                return null;
            }
            File targetFolder = new File(targetPath);
            if (!targetFolder.exists()) {
                targetFolder.mkdirs();
            }
            // The name is taken from the last separator onward, separator included, e.g.
            // "/a/b/c.txt" gives "/c.txt", which File joins under targetFolder. A path without a
            // separator makes lastIndexOf return -1, substring throws, and the method returns
            // null.
            File fileTo = new File(targetFolder, srcPath.substring(srcPath.lastIndexOf(File.separator)));
            InputStream inStream = new FileInputStream(fileFrom); //读入原文件
            FileOutputStream fs = new FileOutputStream(fileTo);
            byte[] buffer = new byte[1024];
            while ((byteread = inStream.read(buffer)) != -1) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.close();
            return fileTo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the folder's contents depth-first. Nested folders are always removed once emptied,
     * and the top folder is removed only when isDeleteDir is true.
     */
    public static void cleanDirectory(File dirPath, boolean isDeleteDir) {
        if (dirPath.isDirectory()) {
            File[] arr = dirPath.listFiles();
            // listFiles returns null when the folder cannot be listed, which leaves it untouched
            // apart from the optional delete below.
            if (arr != null) {
                for (File temp : arr) {
                    if (temp.isDirectory()) {
                        cleanDirectory(temp, true);
                    } else {
                        temp.delete();
                    }
                }
            }
        }
        // If dirPath is a plain file, no contents are touched, and it is deleted only when
        // isDeleteDir is true.
        if (isDeleteDir) {
            dirPath.delete();
        }
    }

    /**
     * This is the same directory used by savePritatixData and loadPritatixData.
     */
    public static String getPritatixPath() {
        // The same location savePritatixData, loadPritatixData and deletePritatixFile build with
        // "/".
        return Environment.getExternalStorageDirectory().getPath() + File.separator + "pritatixSdk";
    }

    public static String readFromAssets(Activity context, String targetFilename) {
        try {
            InputStream is = context.getAssets().open(targetFilename);
            String bytes = readTextFromInputStream(is);
            is.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            // Failure to open or read the asset returns an empty string, not null.
            return "";
        }
    }

    public static String readTextFromInputStream(InputStream inputStream) throws Exception {
        InputStreamReader inputStreamReader = null;
        inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer strBuffer = new StringBuffer("");
        String line = "";
        // Unlike loadData, each line gets a trailing "\n", so "\r\n" endings become "\n" and
        // non-empty text always ends with a newline. The stream is not closed here; readFromAssets
        // closes it.
        while ((line = reader.readLine()) != null) {
            strBuffer.append(line);
            strBuffer.append("\n");
        }
        return strBuffer.toString();
    }
}
