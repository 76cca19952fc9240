// Stand-in for the app's *.example servers (not reachable here): one in-process server on this machine.
// It binds 127.0.0.1:80 (http) and 127.0.0.1:443 (https, the self-signed stubs/server/stub-keystore.p12) and hands
// each request to the site's handler by its Host header; stubs/hosts maps the hosts to 127.0.0.1 (-Djdk.net.hosts.file).
package com.zenverex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** Host -> handler class; a host not named here gets a plain page. */
    private static final String[][] SITES = {
            {"client-api.example", "com.zenverex.stubserver.AccountServer"},
            {"accounts.example", "com.zenverex.stubserver.ConfigCloudServer"},
            {"updates.example", "com.zenverex.stubserver.StoreServer"},
            {"update-api.example", "com.zenverex.stubserver.StoreServer"},
            {"www.gameshare.example", "com.zenverex.stubserver.StoreServer"},
            {"img.gamehub.example", "com.zenverex.stubserver.StoreServer"},
            {"api.gamehub.example", "com.zenverex.stubserver.StoreServer"},
            {"api.padhub.example", "com.zenverex.stubserver.GameApiServer"},
            {"www.vendor.example", "com.zenverex.stubserver.FirmwareServer"},
            {"www.vendor-cn.example", "com.zenverex.stubserver.FirmwareServer"},
            {"www.help-portal.example", "com.zenverex.stubserver.FirmwareServer"},
            {"graph.facebook.example", "com.zenverex.stubserver.FacebookGraphServer"},
            {"api.weixin.qq.com", "com.zenverex.stubserver.WeChatApiServer"},
    };
    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    /** This machine's loopback address that stubs/hosts maps the hosts to (another one lets two runs share a machine). */
    private static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");
    private static HttpServer http;
    private static HttpsServer https;

    private StubServer() {
    }

    /** Starts both listeners once; later calls in the same sandbox do nothing. */
    public static synchronized void start() {
        // Robolectric loads this class once per sandbox: the listeners of another sandbox's copy are
        // stopped, so that this copy's handlers (and their data) answer.
        Object running = System.getProperties().get("stub.server.running");
        if (http != null && running instanceof HttpServer[] && ((HttpServer[]) running)[0] == http) {
            return;
        }
        if (running instanceof HttpServer[]) {
            for (HttpServer s : (HttpServer[]) running) {
                s.stop(0);
            }
        }
        try {
            http = HttpServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("stub.http.port", 80)), 50);
            https = HttpsServer.create(new InetSocketAddress(ADDRESS, Integer.getInteger("stub.https.port", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StubServer::dispatch);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            System.getProperties().put("stub.server.running", new HttpServer[]{http, https});
        } catch (Exception e) {
            http = null;
            throw new IllegalStateException("stub server: " + e, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file("stub-keystore.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** A data file of stubs/server/ (where -Dstub.data.dir names it, else under the working directory, the project's root). */
    public static File file(String name) {
        return new File(System.getProperty("stub.data.dir", "stubs/server"), name);
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        try {
            HttpHandler h = handler(host);
            if (h != null) {
                h.handle(ex);
            } else {
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + host + ex.getRequestURI().getPath()
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static HttpHandler handler(String host) throws Exception {
        for (String[] site : SITES) {
            if (site[0].equals(host)) {
                HttpHandler h = handlers.get(site[1]);
                if (h == null) {
                    Class<?> c;
                    try {
                        c = Class.forName(site[1]);
                    } catch (ClassNotFoundException e) {
                        return null;
                    }
                    h = (HttpHandler) c.getDeclaredConstructor().newInstance();
                    handlers.put(site[1], h);
                }
                return h;
            }
        }
        return null;
    }

    // ---- small helpers for the site handlers ----

    public static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string's and a form body's parameters together (a form body's win). */
    public static Map<String, String> params(HttpExchange ex, byte[] body) {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (body != null && body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
            parse(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) {
            return;
        }
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    public static void sendJson(HttpExchange ex, String json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
