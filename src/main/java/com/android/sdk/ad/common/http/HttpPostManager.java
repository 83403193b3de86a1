/*
 * Sends HTTP requests for the ad SDK on a background thread and reports the outcome through a
 * two-method callback. A public caller's payload string is packed with ZipUtils, paired with a CRC
 * checksum, and posted as a URL-encoded form through a lazily created single instance. sendHttpReq
 * opens the connection, writes the body, and branches on the status code. On 200 or 204 it hands
 * off to processResult, which decodes the body. On redirects and other errors it recurses with a
 * decremented retry budget until it succeeds or reports onFail.
 */
package com.android.sdk.ad.common.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.sdk.ad.common.utils.LogUtils;
import com.android.sdk.ad.dsp.framework.utils.DeviceUtils;
import com.android.sdk.ad.dsp.framework.utils.FileUtils;
import com.android.sdk.ad.dsp.framework.utils.StringUtils;
import com.android.sdk.ad.dsp.framework.utils.ZipUtils;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpPostManager {
    public static final int METHEOD_GET = 0;
    public static final int METHEOD_POST = 1;
    /**
     * Shared instance created by createInstance; every request goes through it.
     */
    private static HttpPostManager sInstance = null;

    private HttpPostManager() {
    }

    /**
     * Double-checked creation so concurrent first calls end up sharing one instance.
     */
    private static void createInstance() {
        if (sInstance == null) {
            synchronized (HttpPostManager.class) {
                if (sInstance == null) {
                    sInstance = new HttpPostManager();
                }
            }
        }
    }

    /**
     * Returns at once; the request and every callback run on the new thread, not on the caller's
     * thread.
     */
    public static void sendAGHttpReq(final Context context, final String url, final int requestMethod,
                                     final String postData, final HttpCallback httpCallback) {
        createInstance();

        new Thread(new Runnable() {
            public void run() {
                try {
                    Map<String, String> postMapData = new HashMap<String, String>();
                    // The form carries two fields: the packed payload under "data" and its CRC
                    // under "checkSum", both computed from the same postData string.
                    postMapData.put("data", ZipUtils.encodeZip(postData));
                    postMapData.put("checkSum", String.valueOf(ZipUtils.getCRC(postData)));
                    // The HashMap skips the String branch in sendHttpReq and is sent as a form
                    // body. A retry count of 2 allows up to three attempts on retryable status
                    // codes.
                    sInstance.sendHttpReq(context, url, requestMethod, postMapData, 2, httpCallback);
                } catch (Throwable e) {
                    LogUtils.error("<HTTP>发送Http请求异常:{}, {}", postData, e);
                }
            }
        }).start();
    }

    /**
     * Recursive: each retry calls itself with retryCount - 1. The callback fires once, from
     * whichever call ends the chain. Exceptions are not retried and are reported as code -1.
     */
    private void sendHttpReq(final Context context, String url, int requestMethod, Object sendData, int retryCount, final HttpCallback httpCallback) {
        HttpURLConnection httpConn = null;
        try {
            // Characters in the allowed set stay as they are and others are percent-escaped, so a
            // space becomes %20. Because '%' is allowed, sequences that are already escaped pass
            // through unchanged.
            httpConn = (HttpURLConnection) new URL(Uri.encode(url, "@#&=*+-_.,:!?()/~'%")).openConnection();
            httpConn.setRequestMethod(requestMethod == METHEOD_GET ? "GET" : "POST");
            httpConn.setRequestProperty("User-Agent", DeviceUtils.getUserAgent(context));
            // Output is enabled only for POST, which getOutputStream below requires.
            httpConn.setDoOutput("POST".equalsIgnoreCase(httpConn.getRequestMethod()));
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setReadTimeout(20 * 1000);
            httpConn.setConnectTimeout(10 * 1000);

            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            //设置上行POST数据
            if ("POST".equalsIgnoreCase(httpConn.getRequestMethod()) && sendData != null) {
                String sendDataJsonStr = null;
                // A String payload is sent as raw UTF-8. Any other type falls through to the map
                // handling below.
                if (sendData instanceof String) {
                    sendDataJsonStr = sendData.toString();
                }

                byte[] sendPostDataBytes = null;
                if (!TextUtils.isEmpty(sendDataJsonStr)) {
                    try {
                        sendPostDataBytes = sendDataJsonStr.getBytes("UTF-8");
                    } catch (Throwable e) {
                        LogUtils.error("<HTTP>将请求接口:{} 的上行参数转换成byte数组异常:{}, {}", url, sendData, e);
                    }
                }

                // Map form: keys go in unescaped and values are URL-encoded, so {data=a b} becomes
                // "data=a+b". An entry whose encoding fails is skipped.
                if ((sendPostDataBytes == null || sendPostDataBytes.length <= 0)
                        && sendData instanceof HashMap) {
                    HashMap sendDataMap = (HashMap) sendData;
                    if (sendDataMap != null && !sendDataMap.isEmpty()) {
                        StringBuffer sendDataStrBuff = new StringBuffer();
                        for (Object obj : sendDataMap.entrySet()) {
                            Map.Entry<String, String> sdItem = (Map.Entry) obj;
                            try {
                                sendDataStrBuff.append(sdItem.getKey());
                                sendDataStrBuff.append("=");
                                sendDataStrBuff.append(URLEncoder.encode(sdItem.getValue(), "UTF-8"));
                                sendDataStrBuff.append("&");
                            } catch (UnsupportedEncodingException exp) {
                                exp.printStackTrace();
                            }
                        }
                        //去掉结尾的&符号
                        if (sendDataStrBuff.length() > 0) {
                            // Drops the trailing '&' left after the last pair, so "a=1&b=2&"
                            // becomes "a=1&b=2".
                            sendDataStrBuff.deleteCharAt(sendDataStrBuff.length() - 1);
                            sendPostDataBytes = sendDataStrBuff.toString().getBytes();
                        }
                    }
                }

                if (sendPostDataBytes != null && sendPostDataBytes.length > 0) {
                    try {
                        // Content-Length must be set before getOutputStream, because opening the
                        // stream connects and locks the request headers.
                        httpConn.setRequestProperty("Content-Length", String.valueOf(sendPostDataBytes.length));

                        DataOutputStream reqOutputStream = new DataOutputStream(httpConn.getOutputStream());

                        reqOutputStream.write(sendPostDataBytes);
                        reqOutputStream.flush();
                        reqOutputStream.close();
                    } catch (Throwable e) {
                        LogUtils.error("<HTTP>写入请求上行参数(byte)异常:{}, {}", url, e);
                    }
                }
            }

            // For GET this opens the connection. For POST, getOutputStream has already done so.
            httpConn.connect();

            int resCode = httpConn.getResponseCode();
            if (resCode == 200 || resCode == 204) {
                processResult(httpConn, url, resCode, httpCallback);
            } else {
                // A resolved redirect keeps the remaining retry budget and continues with the new
                // URL. If no target is found, retries stop at once.
                if (resCode == 301 || resCode == 302 || resCode == 303 || resCode == 307) {
                    String redirectUrl = getRedirectUrl(url, httpConn);
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        url = redirectUrl;
                    } else {
                        retryCount = 0;
                    }
                } else if (resCode == 503) {
                    // A 503 is not retried and goes straight to onFail.
                    retryCount = 0;
                }
                LogUtils.error("<HTTP>请求Http失败, 开始进行重试:{}, 请求Url:{} 响应代码:{} 非200或204.", retryCount, url, resCode);

                // Any other non-2xx code retries the same URL until retryCount reaches 0. With a
                // starting count of 2 there are three attempts in total.
                if (retryCount > 0) {
                    sendHttpReq(context, url, requestMethod, sendData, retryCount - 1, httpCallback);
                } else {
                    if (httpCallback != null) {
                        httpCallback.onFail(resCode, "Http响应码错误:" + resCode);
                    }
                }
            }
        } catch (Throwable e) {
            LogUtils.error("<HTTP>请求Http接口:{} 异常:{}", url, e);
            if (httpCallback != null) {
                httpCallback.onFail(-1, "请求Http接口异常");
            }
        } finally {
            // The connection is closed on every path, including after a recursive retry has
            // returned.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
    }

    /**
     * Only called for status codes 200 and 204.
     */
    private void processResult(HttpURLConnection httpConn, String url, int resCode, HttpCallback httpCallback) {
        // A 204 has no body, so a fixed {"status":"ok"} JSON string is reported as success
        // instead.
        if (resCode == 204) {
            JSONObject nobackJson = new JSONObject();
            try {
                nobackJson.put("status", "ok");
            } catch (Throwable ex) {
            }

            if (httpCallback != null) {
                httpCallback.onSuccee(nobackJson.toString());
            }
            return;
        }

        InputStream downloadFileStream = null;
        BufferedInputStream bis = null;
        try {
            //获取到二进制数据流
            downloadFileStream = httpConn.getInputStream();

            // 用来读取数据流的类
            bis = new BufferedInputStream(downloadFileStream);

            // The whole body is read into a string and run through ZipUtils.decodeZip. A read or
            // decode error turns into onFail(-1).
            String rsData = ZipUtils.decodeZip(FileUtils.inputStream2String(bis));
            LogUtils.error("<HTTP>请求Http接口:{} 完成, 接口响应下行:{}", url, rsData);
            if (httpCallback != null) {
                httpCallback.onSuccee(rsData);
            }
        } catch (Throwable e) {
            LogUtils.error("<HTTP>请求Http接口:{} 完成, 读取响应下行数据异常: {}", url, e);
            if (httpCallback != null) {
                httpCallback.onFail(-1, "解析下行数据异常");
            }
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
            }
            if (downloadFileStream != null) {
                try {
                    downloadFileStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns null for a null connection, and may return null if neither source yields a URL.
     */
    public static String getRedirectUrl(String oldUrl, HttpURLConnection conn) {
        String rsUrl = null;
        if (conn == null) {
            return rsUrl;
        }

        // If the connection's current URL differs from oldUrl, the connection has already moved
        // on, and that URL is returned as is.
        rsUrl = StringUtils.toString(conn.getURL());
        try {
            if (TextUtils.isEmpty(rsUrl) || rsUrl.equals(oldUrl)) {
                // Falls back to the Location header, checking the lowercase spelling if the first
                // lookup is empty.
                rsUrl = conn.getHeaderField("Location");
                if (TextUtils.isEmpty(rsUrl)) {
                    rsUrl = conn.getHeaderField("location");
                }

                if (!TextUtils.isEmpty(rsUrl)
                    && !rsUrl.startsWith("http://")
                    && !rsUrl.startsWith("https://")
                    ) {
                    URL oldUrlObj = new URL(oldUrl);
                    rsUrl = oldUrlObj.getProtocol() + "://" + oldUrlObj.getHost() + rsUrl;
                }
            }
        } catch (Throwable e) {
            LogUtils.error("<HTTP>请求Http失败, 通过请求链接:{} 获取重定向链接:" + rsUrl + " 异常:{}", oldUrl, rsUrl, e);
        }
        return rsUrl;
    }

    /**
     * Implemented by callers to receive either the decoded response text or an HTTP status code
     * (or -1) with a message.
     */
    public interface HttpCallback {
        void onSuccee(String data);

        void onFail(int code, String message);
    }
}
