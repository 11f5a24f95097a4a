/*
 * Sends HTTP requests through one helper, request, which posts form data when params is not null
 * and does a GET otherwise. httpGet passes the helper's null through, httpPost maps null to "",
 * and httpPostJson decodes the POST body with Gson.
 */
package com.pritatix.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求：表单参数，UTF-8；GET 失败时返回null，POST 失败时返回""（不是JSON）
 */
public class HttpUtil {

    public static String httpGet(String url, int timeout) {
        return request(url, null, timeout);
    }

    public static String httpPost(String url, String params, int timeout) {
        String result = request(url, params == null ? "" : params, timeout);
        // A null from request, meaning an exception or a non-200 status, becomes "", so callers
        // can tell failure from success only by emptiness.
        return result == null ? "" : result;
    }

    /**
     * POST 后将返回的JSON解析为clazz，失败时返回null
     */
    public static <T> T httpPostJson(Class<T> clazz, String url, String params, int timeout) {
        String result = httpPost(url, params, timeout);
        // An empty body, whether from failure or from an empty 200 reply, is never handed to Gson.
        if (result.isEmpty()) {
            return null;
        }
        try {
            return JsonUtil.getInstance().fromJson(result, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    private static String request(String url, String params, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The same timeout, in milliseconds, bounds the connect step and each read separately.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (params != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write(params.getBytes("UTF-8"));
                os.close();
            }
            // Only status 200 counts; any other code, 204 included, returns null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            is.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return bos.toString("UTF-8");
        } catch (Exception e) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "http request fail: " + url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
