// Stand-in for the app's game/pad API (api.padhub.example/api/, not reachable here): answers from stubs/server/gameapi.json
// the links by key, the shoot limit of the game asked for, the known-pad and black lists, the pad name patterns of a
// type and the games without mapping, and keeps the pad reports (collect, report) it receives, counting them per pad.
package com.zenverex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameApiServer implements HttpHandler {
    private final JsonObject data;
    private final Gson gson = new Gson();
    /** Pad name -> number of reports received. */
    public static final Map<String, Integer> reports = new ConcurrentHashMap<>();

    public GameApiServer() throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(StubServer.file("gameapi.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = StubServer.body(ex);
        Map<String, String> p = StubServer.params(ex, body);
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        JsonObject out = new JsonObject();
        switch (action) {
            case "url": {
                JsonObject urls = data.getAsJsonObject("urls");
                String key = p.getOrDefault("key", "");
                if (urls.has(key)) {
                    out.addProperty("status", 1);
                    out.addProperty("url", urls.get(key).getAsString());
                } else {
                    out.addProperty("status", -1);
                }
                break;
            }
            case "shoot_limit": {
                String pkg = p.getOrDefault("package", "");
                JsonObject match = null;
                for (JsonElement e : data.getAsJsonArray("shootLimits")) {
                    JsonObject o = e.getAsJsonObject();
                    String op = o.get("package").getAsString();
                    if (op.equals(pkg)) {
                        match = o;
                        break;
                    }
                    if (op.isEmpty() && match == null) {
                        match = o;
                    }
                }
                out = match.deepCopy();
                out.remove("package");
                out.addProperty("status", 1);
                break;
            }
            case "game_config":
                out.addProperty("status", "1");
                out.addProperty("handlist", gson.toJson(data.getAsJsonArray("handlist")));
                out.addProperty("handblacklist", gson.toJson(data.getAsJsonArray("handblacklist")));
                break;
            case "handle_list": {
                JsonArray list = new JsonArray();
                JsonObject lists = data.getAsJsonObject("handleLists");
                String type = p.getOrDefault("type", "");
                if (lists.has(type)) {
                    for (JsonElement e : lists.getAsJsonArray(type)) {
                        JsonObject item = new JsonObject();
                        item.add("name", e);
                        list.add(item);
                    }
                }
                out.addProperty("status", lists.has(type) ? 1 : 0);
                out.add("list", list);
                break;
            }
            case "recommend_games": {
                // A page of the recommended games (without their download links).
                JsonArray games = data.has("recommendGames") ? data.getAsJsonArray("recommendGames") : new JsonArray();
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                int size = Math.max(1, Integer.parseInt(p.getOrDefault("pagesize", "12")));
                JsonArray list = new JsonArray();
                for (int i = (page - 1) * size; i < games.size() && i < page * size; i++) {
                    JsonObject g = games.get(i).getAsJsonObject().deepCopy();
                    g.remove("fileurl");
                    list.add(g);
                }
                out.addProperty("status", 1);
                out.addProperty("count", games.size());
                out.add("list", list);
                break;
            }
            case "download_path": {
                // Only for a signed-in user: the ticket must be the one the sign-in server handed out.
                String ticket = null;
                try {
                    java.lang.reflect.Method m = StubServer.class.getDeclaredMethod("handler", String.class);
                    m.setAccessible(true);
                    Object accounts = m.invoke(null, "client-api.example");
                    ticket = (String) accounts.getClass().getMethod("ticketOf", long.class)
                            .invoke(accounts, Long.parseLong(p.getOrDefault("uid", "0")));
                } catch (Exception e) {
                    ticket = null;
                }
                if (ticket == null || !ticket.equals(p.get("ticket"))) {
                    out.addProperty("status", -9);
                    out.addProperty("fileurl", "");
                    break;
                }
                out.addProperty("status", -1);
                out.addProperty("fileurl", "");
                if (data.has("recommendGames")) {
                    for (JsonElement e : data.getAsJsonArray("recommendGames")) {
                        JsonObject g = e.getAsJsonObject();
                        if (g.get("gameid").getAsString().equals(p.getOrDefault("gameid", ""))) {
                            out.addProperty("status", 1);
                            out.addProperty("fileurl", g.get("fileurl").getAsString());
                        }
                    }
                }
                break;
            }
            case "disable_games":
                out.addProperty("status", 1);
                out.add("list", data.getAsJsonArray("disableGames"));
                break;
            case "collect":
            case "report": {
                String name = p.getOrDefault("collect".equals(action) ? "name" : "device", "");
                if (name.isEmpty()) {
                    out.addProperty("status", 0);
                    out.addProperty("msg", "no device");
                } else {
                    reports.merge(name, 1, Integer::sum);
                    out.addProperty("status", 1);
                    out.addProperty("msg", "recorded " + reports.get(name));
                }
                break;
            }
            default:
                StubServer.send(ex, 404, "text/plain", ("no such action: " + action).getBytes(StandardCharsets.UTF_8));
                return;
        }
        StubServer.sendJson(ex, out.toString());
    }
}
