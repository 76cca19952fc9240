package com.zenverex.gwlibrary.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenverex.gwlibrary.BaseApplication;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // the rules here do not need the whole app's start
public class JsonCallbackTest {

    public static class Reply {
        int status;
        String msg;
        List<String> names;
    }

    /** Records what a request delivered. */
    static class Recorder<T> extends JsonCallback<T> {
        Object response;
        Exception error;

        @Override
        public void onError(Call call, Exception e, int id) {
            error = e;
        }

        @Override
        public void onResponse(T r, int id) {
            response = r;
        }
    }

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            int code = path.equals("/fail") ? 500 : 200;
            byte[] body = (path.equals("/broken") ? "{status:" : "{\"status\":1,\"msg\":\"ok\",\"names\":[\"G6\",\"X2\"]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Response response(String json) {
        return new Response.Builder().request(new Request.Builder().url("http://localhost/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json)).build();
    }

    private static void await(Recorder<?> r) throws InterruptedException {
        for (int i = 0; i < 500 && r.response == null && r.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theBodyBecomesTheTypeTheSubclassDeclares() throws Exception {
        Object parsed = new JsonCallback<Reply>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(Reply response, int id) {
            }
        }.parseNetworkResponse(response("{\"status\":1,\"msg\":\"ok\",\"names\":[\"G6\"]}"), 0);

        assertTrue(parsed instanceof Reply);
        assertEquals(1, ((Reply) parsed).status);
        assertEquals("G6", ((Reply) parsed).names.get(0));
    }

    @Test
    public void aRawCallbackGetsTheTypeTheRequestSetsOrElseTheText() throws Exception {
        Recorder raw = new Recorder();
        assertEquals("{\"a\":1}", raw.parseNetworkResponse(response("{\"a\":1}"), 0));

        raw.setType(Reply.class);
        assertEquals("ok", ((Reply) raw.parseNetworkResponse(response("{\"msg\":\"ok\"}"), 0)).msg);
    }

    @Test
    public void aRequestDeliversTheParsedReplyOnTheMainThread() throws Exception {
        Recorder<Reply> r = new Recorder<Reply>() {
        };
        OkHttpUtils.post().url(base + "/list").addParams("model", "x").build().execute(r);
        await(r);

        assertNull(r.error);
        assertEquals(2, ((Reply) r.response).names.size());
    }

    @Test
    public void aServerErrorOrABrokenBodyEndsInOnError() throws Exception {
        Recorder<Reply> failed = new Recorder<Reply>() {
        };
        OkHttpUtils.get().url(base + "/fail").build().execute(failed);
        await(failed);
        assertNotNull(failed.error);
        assertNull(failed.response);

        Recorder<Reply> broken = new Recorder<Reply>() {
        };
        OkHttpUtils.get().url(base + "/broken").build().execute(broken);
        await(broken);
        assertTrue(broken.error instanceof JsonParseException);
        assertNull(broken.response);
    }
}
