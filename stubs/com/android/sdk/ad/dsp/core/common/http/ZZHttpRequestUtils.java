/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.core.common.http;

import android.content.Context;

import com.android.sdk.ad.dsp.framework.utils.FileUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * The DSP's HTTP client: a form POST answered with text, and a JSON POST answered with JSON.
 */
public class ZZHttpRequestUtils {

    public static final int METHOD_POST = 1;

    /** The response's text, or null when the request fails. */
    public static String sendHttpRequestForSync(Context context, Object tag, String url, int method,
            Map<String, String> params, boolean encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(e.getKey()).append('=')
                        .append(encode ? URLEncoder.encode(e.getValue(), "UTF-8") : e.getValue());
            }
            return post(url, method == METHOD_POST ? "POST" : "GET", "application/x-www-form-urlencoded",
                    body.toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static void sendAGHttpRequestForPost(Context context, Object tag, String url, String jsonParams,
            HttpRequestCallback callback) {
        try {
            String response = post(url, "POST", "application/json", jsonParams);
            if (response == null) {
                callback.onFailed(null);
            } else {
                callback.onSuccess(new JSONObject(response));
            }
        } catch (Exception e) {
            callback.onException(String.valueOf(e));
        }
    }

    private static String post(String url, String method, String contentType, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            return FileUtils.inputStream2String(in);
        } finally {
            conn.disconnect();
        }
    }

    public interface HttpRequestCallback {
        void onSuccess(Object response);

        void onFailed(Object response);

        void onException(String error);
    }
}
