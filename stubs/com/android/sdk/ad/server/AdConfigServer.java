/*
 * Stand-in for the ad-configuration service behind AdConstants.SDK_CONFIG_URL, which can't be had
 * here: a small local HTTPS server. It decodes a request as HttpPostManager encodes it (a form with
 * data = ZipUtils.encodeZip(json) and checkSum = ZipUtils.getCRC(json)) and answers, encoded the
 * same way, status ok with the configuration entries it was started with. Its certificate, for the
 * URL's host, is made by the JDK's keytool when it starts. A run or a test sends the URL's host
 * here with the JVM settings https.proxyHost and https.proxyPort (getPort is a tunnel on this
 * machine), and trusts the certificate through getClientSocketFactory.
 */
package com.android.sdk.ad.server;

import com.android.sdk.ad.dsp.framework.utils.FileUtils;
import com.android.sdk.ad.dsp.framework.utils.ZipUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigServer {

    private static final String HOST = "config.example";
    private static final String PASSWORD = "adconfig";

    private final SSLContext mSslContext;
    private final HttpsServer mServer;
    private final ServerSocket mTunnel;
    private final JSONArray mEntries;

    /** Starts on free loopback ports, serving the given entries. */
    public AdConfigServer(JSONArray entries) throws Exception {
        mEntries = entries;
        mSslContext = createSslContext();
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(mSslContext));
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
        mTunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                acceptTunnels();
            }
        }).start();
    }

    /** The tunnel's port, for https.proxyPort. */
    public int getPort() {
        return mTunnel.getLocalPort();
    }

    /** Sockets that trust this server's certificate, for HttpsURLConnection.setDefaultSSLSocketFactory. */
    public SSLSocketFactory getClientSocketFactory() {
        return mSslContext.getSocketFactory();
    }

    public void stop() {
        mServer.stop(0);
        close(mTunnel);
    }

    /** A key and a self-signed certificate for HOST, made by keytool in a temporary key store. */
    private static SSLContext createSslContext() throws Exception {
        File file = File.createTempFile("adconfig", ".p12");
        file.delete();
        try {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-alias", HOST, "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "1")
                    .redirectErrorStream(true).start();
            String output = FileUtils.inputStream2String(keytool.getInputStream());
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + output);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(file);
            try {
                store.load(in, PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } finally {
            file.delete();
        }
    }

    /** Answers each CONNECT with 200, then relays the bytes both ways to the HTTPS server. */
    private void acceptTunnels() {
        while (!mTunnel.isClosed()) {
            try {
                Socket client = mTunnel.accept();
                Socket server = new Socket(InetAddress.getLoopbackAddress(), mServer.getAddress().getPort());
                InputStream in = client.getInputStream();
                // The CONNECT request's head ends with an empty line.
                for (int last = 0, b; (b = in.read()) != -1 && (last = (last << 8) | b) != 0x0d0a0d0a;) {
                }
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
                relay(in, server.getOutputStream(), client, server);
                relay(server.getInputStream(), client.getOutputStream(), client, server);
            } catch (IOException e) {
                // stop() closed the tunnel, or a client left early.
            }
        }
    }

    private static void relay(final InputStream from, final OutputStream to, final Socket one, final Socket other) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = from.read(buf)) > 0;) {
                        to.write(buf, 0, n);
                    }
                } catch (IOException e) {
                    // One side closed.
                }
                close(one);
                close(other);
            }
        }).start();
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // Already closed.
        }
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
