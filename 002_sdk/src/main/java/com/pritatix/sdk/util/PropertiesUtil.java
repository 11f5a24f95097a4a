/*
 * Reads key/value settings from asset properties files into one shared static Properties table,
 * and separately loads and saves properties files on disk. A defaultProperties overload must run
 * before getPropertiesValue, since only the constructor creates the table. Before that, a lookup
 * hits a null table, the exception is caught and "" is returned. loadConfig and saveConfig use
 * their own Properties objects and never touch the shared table.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * Key names passed to getPropertiesValue.
	 */
	public static String GAME = "game";
    public static String GAME_NAME = "gameName";
    public static String HAD_LOGINED = "logined";
    public static String NOLOGIN = "nologin";
    public static String LOADING = "loading";
    public static String SYSTEM_ERROR = "systemError";
    public static String LOG_SWITCH = "pritatixLog";
    public static String CHANNEL_TYPE = "channelType";
    public static String CHANNEL_PAY_PROXY = "payProxy";
    public static String SDK_VERSION = "version";

	/**
	 * Set on first load and never cleared, so the load runs once per process; the table it fills
	 * is static and shared.
	 */
	private static PropertiesUtil _instance = null;
	private static Properties properties = null;
    private static String PROPERTY_NAME = "pritatix.properties";
    private static String PROPERTY_SDKCONFIG = "sdkConfig.properties";

    /**
     * Creates the shared table only on the first construction, so later instances reuse it.
     */
    public PropertiesUtil() {
		if (properties == null) {
			properties = new Properties();
		}
	}

    /**
     * Loads only once. Later calls return the same instance whatever context is passed. Both files
     * go into one table, so keys in sdkConfig.properties override those in pritatix.properties.
     */
    public synchronized static PropertiesUtil defaultProperties(Context c) {
    	// If the first file fails to open, the IOException skips the second load while _instance
    	// stays set, so later calls do not retry.
    	try {
	    	if (_instance == null) {
	    		_instance = new PropertiesUtil();
	    		properties.load(c.getAssets().open(PROPERTY_NAME));
               properties.load(c.getAssets().open(PROPERTY_SDKCONFIG));	    		
	    		if (properties.isEmpty()) {
	    		}
	    	}
    	} catch (IOException e) {
    	  e.printStackTrace();
    	}

        return _instance;
    }

    /**
     * Loads one named asset file, or pritatix.properties when propertyName is null or empty; it
     * does nothing if either overload has already run.
     */
    public synchronized static PropertiesUtil defaultProperties(Context c, String propertyName) {
        try {
            if (_instance == null) {
                _instance = new PropertiesUtil();
                if(propertyName == null || "".equals(propertyName))
                    properties.load(c.getAssets().open(PROPERTY_NAME));
                else
                    properties.load(c.getAssets().open(propertyName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return _instance;
    }

    /**
     * Returns "" for a missing or empty key. Properties.load reads streams as ISO-8859-1, so a
     * two-byte UTF-8 character arrives as two Latin-1 chars; getBytes("ISO-8859-1") restores the
     * two bytes and the UTF-8 decode joins them again.
     */
    public static String getPropertiesValue(String propertyName) {
        String value = "";
        try {
            String rawValue = properties.getProperty(propertyName);
            if(!TextUtils.isEmpty(rawValue))
                value = new String(rawValue.getBytes("ISO-8859-1"), "utf-8");
        } catch (Exception e){
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Returns null for a missing key; otherwise it splits and trims each part. String.split treats
     * separator as a regular expression, so "a, b ,c" with "," gives [a, b, c], but "|" must be
     * escaped.
     */
    public static String[] getPropertiesValues(String propertyName, String separator) {
        String strConfig = getPropertiesValue(propertyName);
        if(TextUtils.isEmpty(strConfig))
            return null;

        String[] configs = strConfig.split(separator);
        for (int i=0; i<configs.length; i++)
            configs[i] = configs[i].trim();

        return configs;
    }
    /**
     * 加载配置文件
     *
     * @param folderPath 文件夹路径
     * @param fileName   文件名
     * @return 加载到的Properties，文件不存在或加载失败时可能为空
     */
    public static Properties loadConfig(String folderPath, String fileName) {
        // This local table shadows the static one, so loaded values never reach
        // getPropertiesValue.
        Properties properties = new Properties();
        try {
            String filePath = folderPath + File.separator + fileName;
            File file = new File(filePath);
            // A missing file gives an empty Properties, the same result as a load error, since
            // every exception is caught.
            if (!file.exists())
                return properties;
            FileInputStream inputStream = new FileInputStream(file);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    /**
     * 保存配置文件
     *
     * @param folderPath 文件夹路径
     * @param file       文件名
     */
    public static boolean saveConfig(String folderPath, String file, Properties properties) {
        try {
            File folder = new File(folderPath);
            // mkdir creates only the last folder level; if a parent is missing, opening the stream
            // throws and the method returns false.
            if (!folder.exists())
                folder.mkdir();
            File configFile = new File(folder, file);
            if (!configFile.exists())
                configFile.createNewFile();
            FileOutputStream outputStream = new FileOutputStream(configFile);
            try {
                // Replaces the file's old content and writes a comment line and a timestamp line
                // before the entries.
                properties.store(outputStream, "");
            } finally {
                outputStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
