// Stand-in for Facebook's Graph API (graph.<facebook domain>, not reachable here; a test points the Facebook SDK at
// graph.facebook.example with FacebookSdk.setFacebookDomain): answers "me" with the requested fields of the user whose
// access token came with the request (stubs/server/facebook.json); an unknown token gets Graph's OAuth error, any
// other path Graph's unknown-path error.
package com.zenverex.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FacebookGraphServer implements HttpHandler {

    /** Access token -> the user it was given to. */
    private final Map<String, JsonObject> users = new HashMap<>();

    public FacebookGraphServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(StubServer.file("facebook.json")), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                users.put(u.get("token").getAsString(), u);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex));
        // The SDK puts the API version first: /v16.0/me
        String path = ex.getRequestURI().getPath().replaceFirst("^/v\\d+(\\.\\d+)?", "");
        if (!path.equals("/me")) {
            send(ex, 400, error("Unknown path components: " + path, "OAuthException", 2500));
            return;
        }
        JsonObject user = users.get(p.getOrDefault("access_token", ""));
        if (user == null) {
            send(ex, 400, error("Invalid OAuth access token.", "OAuthException", 190));
            return;
        }
        JsonObject me = new JsonObject();
        me.add("id", user.get("id"));
        for (String field : p.getOrDefault("fields", "id,name").split(",")) {
            String f = field.trim();
            if (!f.equals("token") && user.has(f)) {
                me.add(f, user.get(f));
            }
        }
        send(ex, 200, me);
    }

    private static JsonObject error(String message, String type, int code) {
        JsonObject e = new JsonObject();
        e.addProperty("message", message);
        e.addProperty("type", type);
        e.addProperty("code", code);
        JsonObject r = new JsonObject();
        r.add("error", e);
        return r;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        StubServer.send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }
}
