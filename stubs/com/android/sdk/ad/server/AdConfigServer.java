/*
 * Stand-in for the ad-configuration service behind AdConstants.SDK_CONFIG_URL, which can't be had
 * here: a small local HTTP server. It decodes a request as HttpPostManager encodes it (a form with
 * data = ZipUtils.encodeZip(json) and checkSum = ZipUtils.getCRC(json)) and answers, encoded the
 * same way, status ok with the configuration entries it was started with. A run or a test sends
 * the URL's host here with the JVM settings http.proxyHost and http.proxyPort.
 */
package com.android.sdk.ad.server;

import com.android.sdk.ad.dsp.framework.utils.FileUtils;
import com.android.sdk.ad.dsp.framework.utils.ZipUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigServer {

    private final HttpServer mServer;
    private final JSONArray mEntries;

    /** Starts on a free loopback port, serving the given entries. */
    public AdConfigServer(JSONArray entries) throws IOException {
        mEntries = entries;
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try {
            Map<String, String> form = parseForm(FileUtils.inputStream2String(exchange.getRequestBody()));
            String json = ZipUtils.decodeZip(form.get("data"));
            if (ZipUtils.getCRC(json) != Long.parseLong(form.get("checkSum"))) {
                throw new IllegalArgumentException("bad checkSum");
            }
            new JSONObject(json);
            JSONObject reply = new JSONObject();
            reply.put("status", "ok");
            reply.put("data", new JSONObject().put("list", mEntries));
            body = ZipUtils.encodeZip(reply.toString());
        } catch (Exception e) {
            code = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
