// Stand-in for the game store, its file and image host and the app update API (api.gamehub.example/appstore/,
// img.gamehub.example, update-api.example, updates.example; not reachable here): answers the store's actions from
// the games, categories, tags, keywords, promotions and gifts of stubs/server/store.json, filters and pages the lists
// by what was sent, keeps each user's favourites and received gift codes, and serves the game files it names
// (an .apk is a small APK-shaped zip, a .zip holds <gameid>.apk) and plain PNG icons.
package com.zenverex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StoreServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final JsonObject data;
    private final Map<Long, JsonObject> games = new HashMap<>();
    private final List<Long> gameOrder = new ArrayList<>();
    private final int pageSize;
    /** uid -> favourite game ids, in the order they were added. */
    private final Map<Long, Set<Long>> favourites = new HashMap<>();
    /** "uid/giftbagid" -> the code that user received. */
    private final Map<String, String> receivedCodes = new HashMap<>();
    /** giftbagid -> codes not handed out yet. */
    private final Map<Long, List<String>> freeCodes = new HashMap<>();

    public StoreServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(StubServer.file("store.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        pageSize = data.get("page_size").getAsInt();
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            games.put(g.get("gameid").getAsLong(), g);
            gameOrder.add(g.get("gameid").getAsLong());
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("gifts").entrySet()) {
            for (JsonElement gift : e.getValue().getAsJsonArray()) {
                List<String> codes = new ArrayList<>();
                for (JsonElement c : gift.getAsJsonObject().getAsJsonArray("codes")) {
                    codes.add(c.getAsString());
                }
                freeCodes.put(gift.getAsJsonObject().get("giftbagid").getAsLong(), codes);
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getPath();
        byte[] body = StubServer.body(ex);
        Map<String, String> p = StubServer.params(ex, body);
        if (path.startsWith("/files/")) {
            serveFile(ex, path.substring("/files/".length()));
        } else if (path.startsWith("/icons/")) {
            StubServer.send(ex, 200, "image/png", png(path.substring("/icons/".length())));
        } else if (host.startsWith("update") || host.equals("updates.example")) {
            StubServer.sendJson(ex, GSON.toJson(update(p)));
        } else if (path.startsWith("/appstore")) {
            StubServer.sendJson(ex, GSON.toJson(store(p)));
        } else {
            StubServer.send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + host + path
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- store actions ----

    synchronized JsonObject store(Map<String, String> p) throws IOException {
        String action = p.getOrDefault("action", "");
        long uid = num(p.get("uid"), -1);
        boolean signedIn = uid > 0 && !p.getOrDefault("token", "").isEmpty();
        int page = (int) Math.max(1, num(p.get("page"), 1));
        switch (action) {
            case "appconfig":
                return appConfig();
            case "homepage": {
                JsonObject r = ok();
                r.add("recommendtop", promotions("recommendtop"));
                return r;
            }
            case "categories": {
                JsonObject r = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("icon", iconUrl(c.get("icon").getAsString()));
                    c.addProperty("type", "category");
                    list.add(c);
                }
                r.add("categorylist", list);
                return r;
            }
            case "tags": {
                JsonObject r = ok();
                r.add("taglist", data.getAsJsonArray("tags").deepCopy());
                return r;
            }
            case "search": {
                String keyword = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> found = new ArrayList<>();
                for (long id : gameOrder) {
                    JsonObject g = games.get(id);
                    if (!keyword.isEmpty() && (text(g, "gamename").toLowerCase(Locale.ROOT).contains(keyword)
                            || text(g, "shortdes").toLowerCase(Locale.ROOT).contains(keyword))) {
                        found.add(g);
                    }
                }
                return page(found, page);
            }
            case "taggames": {
                long tagid = num(p.get("tagid"), -1);
                boolean category = "category".equals(p.get("tagtype"));
                List<JsonObject> found = new ArrayList<>();
                for (long id : gameOrder) {
                    JsonObject g = games.get(id);
                    if (category ? g.get("category").getAsLong() == tagid : contains(g.getAsJsonArray("tags"), tagid)) {
                        found.add(g);
                    }
                }
                return page(found, page);
            }
            case "recommend": {
                String key = p.getOrDefault("key", "");
                for (JsonElement e : data.getAsJsonArray("sections")) {
                    if (key.equals(e.getAsJsonObject().get("params").getAsString())) {
                        return page(sectionGames(e.getAsJsonObject()), page);
                    }
                }
                return page(new ArrayList<JsonObject>(), page);
            }
            case "category": {
                // type 3 is the ranking (most downloaded first); any other type lists every game.
                List<JsonObject> all = new ArrayList<>();
                for (long id : gameOrder) {
                    all.add(games.get(id));
                }
                if ("3".equals(p.get("type"))) {
                    all.sort(Comparator.comparingLong((JsonObject g) -> g.get("downloads").getAsLong()).reversed());
                }
                return page(all, page);
            }
            case "favorites": {
                if (!signedIn) {
                    return fail(-9, "Please sign in");
                }
                List<JsonObject> found = new ArrayList<>();
                for (long id : favourites.getOrDefault(uid, new LinkedHashSet<Long>())) {
                    found.add(games.get(id));
                }
                return page(found, page);
            }
            case "suggest": {
                String keyword = p.getOrDefault("keywords", "").trim().toLowerCase(Locale.ROOT);
                JsonObject r = ok();
                JsonArray list = new JsonArray();
                for (long id : gameOrder) {
                    JsonObject g = games.get(id);
                    if (!keyword.isEmpty() && text(g, "gamename").toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject s = new JsonObject();
                        s.addProperty("gameid", id);
                        s.addProperty("gamename", text(g, "gamename"));
                        list.add(s);
                    }
                }
                r.add("gamelist", list);
                return r;
            }
            case "hotkeywords": {
                int count = (int) num(p.get("count"), Integer.MAX_VALUE);
                JsonObject r = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("hotkeywords")) {
                    if (list.size() >= count) {
                        break;
                    }
                    JsonObject w = new JsonObject();
                    w.addProperty("word", e.getAsString());
                    list.add(w);
                }
                r.add("hotkeyword", list);
                return r;
            }
            case "gamedetail": {
                JsonObject g = games.get(num(p.get("gameid"), -1));
                if (g == null) {
                    return fail(0, "No such game");
                }
                JsonObject r = ok();
                JsonObject info = item(g);
                info.addProperty("hascollection", signedIn && favourites.getOrDefault(uid, new LinkedHashSet<Long>())
                        .contains(g.get("gameid").getAsLong()) ? "1" : "0");
                r.add("gameinfo", info);
                return r;
            }
            case "collect":
            case "addfavorite":
            case "removefavorite":
            case "isfavorite": {
                long gameid = num(p.get("gameid"), -1);
                if (!signedIn) {
                    return fail("0", "Please sign in");
                }
                if (!games.containsKey(gameid)) {
                    return fail("0", "No such game");
                }
                Set<Long> mine = favourites.computeIfAbsent(uid, k -> new LinkedHashSet<Long>());
                boolean had = mine.contains(gameid);
                if (action.equals("isfavorite")) {
                    return had ? okText("Collected") : fail("0", "Not collected");
                }
                boolean add = action.equals("addfavorite") || (action.equals("collect") && !had);
                if (add) {
                    mine.add(gameid);
                } else {
                    mine.remove(gameid);
                }
                return okText(add ? "Collected" : "Removed");
            }
            case "gifts":
                return gifts(num(p.get("gameid"), -1), signedIn ? uid : -1);
            case "receivegift":
                return receiveGift(num(p.get("gameid"), -1), signedIn ? uid : -1, num(p.get("giftbagid"), -1));
            case "downloadurl": {
                JsonObject g = games.get(num(p.get("gameid"), -1));
                if (g == null) {
                    return fail(0, "No such game");
                }
                String file = text(g, "file");
                if ("cloud".equals(p.get("method"))) {
                    file = file.replaceFirst("(\\.\\w+)$", "-cloud$1");
                }
                JsonObject r = ok();
                r.addProperty("gameid", g.get("gameid").getAsLong());
                r.addProperty("filename", file);
                r.addProperty("fileurl", data.get("files_base").getAsString() + file);
                JsonArray mirrors = new JsonArray();
                mirrors.add(data.get("files_base").getAsString() + file);
                r.add("filelist", mirrors);
                r.addProperty("filesize", file(file, g.get("gameid").getAsLong()).length);
                return r;
            }
            case "devices": {
                JsonObject r = ok();
                JsonArray list = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("devices")) {
                    JsonObject d = e.getAsJsonObject().deepCopy();
                    d.addProperty("device_img", iconUrl(text(d, "device_img")));
                    d.addProperty("home_img", iconUrl(text(d, "home_img")));
                    list.add(d);
                }
                r.add("data", list);
                return r;
            }
            case "hascontroller":
                return signedIn ? ok() : fail(0, "Please sign in");
            default:
                return fail(0, "Unknown action " + action);
        }
    }

    private JsonObject appConfig() {
        JsonObject r = ok();
        r.addProperty("sms", data.get("sms").getAsInt());
        r.add("indextop", promotions("indextop"));
        r.add("recommendtop", promotions("recommendtop"));
        r.add("popup", promotions("popup"));
        JsonArray sections = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("title", text(s, "title"));
            out.addProperty("subtitle", text(s, "subtitle"));
            out.addProperty("params", text(s, "params"));
            JsonArray apps = new JsonArray();
            for (JsonObject g : sectionGames(s)) {
                apps.add(item(g));
            }
            out.add("applist", apps);
            sections.add(out);
        }
        r.add("classification", sections);
        JsonArray packages = new JsonArray();
        for (long id : gameOrder) {
            packages.add(text(games.get(id), "package_name"));
        }
        r.add("packagelist", packages);
        return r;
    }

    private JsonObject gifts(long gameid, long uid) {
        JsonObject r = ok();
        JsonArray list = new JsonArray();
        JsonArray gifts = data.getAsJsonObject("gifts").getAsJsonArray(String.valueOf(gameid));
        if (gifts != null) {
            for (JsonElement e : gifts) {
                JsonObject gift = e.getAsJsonObject();
                long id = gift.get("giftbagid").getAsLong();
                JsonObject out = new JsonObject();
                out.addProperty("giftbagid", id);
                out.addProperty("name", text(gift, "name"));
                out.addProperty("description", text(gift, "description"));
                String code = receivedCodes.get(uid + "/" + id);
                int left = freeCodes.get(id).size();
                out.addProperty("getstatus", String.valueOf(left));
                out.addProperty("code", code == null ? "" : code);
                // 0 received (the code is shown), 2 can be received, 1 none left
                out.addProperty("status", code != null ? 0 : left > 0 ? 2 : 1);
                list.add(out);
            }
        }
        r.add("giftlist", list);
        return r;
    }

    private JsonObject receiveGift(long gameid, long uid, long giftbagid) {
        if (uid <= 0) {
            return fail(-1, "Please sign in");
        }
        List<String> codes = freeCodes.get(giftbagid);
        JsonArray gifts = data.getAsJsonObject("gifts").getAsJsonArray(String.valueOf(gameid));
        boolean ofGame = false;
        if (gifts != null) {
            for (JsonElement e : gifts) {
                ofGame |= e.getAsJsonObject().get("giftbagid").getAsLong() == giftbagid;
            }
        }
        if (codes == null || !ofGame) {
            return fail(-1, "No such gift");
        }
        String key = uid + "/" + giftbagid;
        if (receivedCodes.containsKey(key)) {
            JsonObject r = fail(300001, "You received this gift already");
            r.addProperty("code", receivedCodes.get(key));
            return r;
        }
        if (codes.isEmpty()) {
            return fail(300001, "No codes left");
        }
        String code = codes.remove(0);
        receivedCodes.put(key, code);
        JsonObject r = ok();
        r.addProperty("code", code);
        return r;
    }

    // ---- update API ----

    synchronized JsonObject update(Map<String, String> p) {
        JsonObject u = data.getAsJsonObject("update");
        String ver = p.getOrDefault("ver", "");
        JsonObject r = new JsonObject();
        if (compareVersions(ver, text(u, "new_version")) < 0) {
            r.addProperty("status", "1");
            r.addProperty("msg", "Update available");
            r.addProperty("new_version", text(u, "new_version"));
            r.addProperty("upgrade_msg", text(u, "upgrade_msg"));
            r.addProperty("path", data.get("files_base").getAsString() + text(u, "file"));
            // Versions below forced_below must update; the others get the configured prompt rule.
            r.addProperty("force", compareVersions(ver, text(u, "forced_below")) < 0 ? 1 : u.get("force").getAsInt());
            r.addProperty("upgrade_type", u.get("upgrade_type").getAsInt());
        } else {
            r.addProperty("status", "0");
            r.addProperty("msg", "No update");
            r.addProperty("new_version", "");
            r.addProperty("force", 0);
        }
        return r;
    }

    /** Compares dotted versions numerically ("1.10" is newer than "1.9"); an empty one is oldest. */
    static int compareVersions(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long xi = i < x.length ? num(x[i].replaceAll("\\D", ""), 0) : 0;
            long yi = i < y.length ? num(y[i].replaceAll("\\D", ""), 0) : 0;
            if (xi != yi) {
                return xi < yi ? -1 : 1;
            }
        }
        return Integer.compare(x.length, y.length) == 0 ? 0 : (x.length < y.length ? -1 : 1);
    }

    // ---- files ----

    private void serveFile(HttpExchange ex, String name) throws IOException {
        long owner = -1;
        for (long id : gameOrder) {
            String file = text(games.get(id), "file");
            if (name.equals(file) || name.equals(file.replaceFirst("(\\.\\w+)$", "-cloud$1"))) {
                owner = id;
            }
        }
        boolean update = name.equals(text(data.getAsJsonObject("update"), "file"));
        if (owner < 0 && !update) {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(ex, 200, name.endsWith(".zip") ? "application/zip" : "application/vnd.android.package-archive",
                file(name, owner));
    }

    /** The bytes of a served file: an APK-shaped zip, or a zip that holds <gameid>.apk. */
    byte[] file(String name, long gameid) throws IOException {
        byte[] apk = zip(new String[][]{{"AndroidManifest.xml", "<manifest package=\"" + packageOf(gameid) + "\"/>"},
                {"classes.dex", "dex\n035\0"}, {"assets/" + name + ".txt", "store stand-in file " + name}});
        if (!name.endsWith(".zip")) {
            return apk;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(gameid + ".apk"));
            zip.write(apk);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("Android/obb/" + packageOf(gameid) + "/main.obb"));
            zip.write(("data of " + name).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private String packageOf(long gameid) {
        JsonObject g = games.get(gameid);
        return g == null ? "com.zenverex.xtouch" : text(g, "package_name");
    }

    private static byte[] zip(String[][] entries) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /** A 1x1 PNG whose colour follows the name, so each icon looks different. */
    static byte[] png(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 1, 0, 0, 0, 1, 8, 2, 0, 0, 0});
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        java.util.zip.DeflaterOutputStream z = new java.util.zip.DeflaterOutputStream(raw);
        z.write(new byte[]{0, (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
        z.close();
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- helpers ----

    private List<JsonObject> sectionGames(JsonObject section) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : section.getAsJsonArray("games")) {
            JsonObject g = games.get(id.getAsLong());
            if (g != null) {
                list.add(g);
            }
        }
        return list;
    }

    private JsonArray promotions(String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("promotions").getAsJsonArray(key)) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            g.addProperty("icon", iconUrl(text(g, "icon")));
            list.add(g);
        }
        return list;
    }

    /** A game as the app reads it: store fields plus full icon, screenshot and tag data. */
    private JsonObject item(JsonObject g) {
        JsonObject out = g.deepCopy();
        long id = g.get("gameid").getAsLong();
        out.addProperty("icon", iconUrl("game_" + id));
        JsonArray screens = new JsonArray();
        for (JsonElement s : g.getAsJsonArray("screens")) {
            screens.add(iconUrl(s.getAsString()));
        }
        out.add("screens", screens);
        JsonArray taglist = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tags")) {
            if (contains(g.getAsJsonArray("tags"), t.getAsJsonObject().get("tagid").getAsLong())) {
                taglist.add(t.getAsJsonObject().deepCopy());
            }
        }
        out.add("taglist", taglist);
        out.remove("tags");
        for (JsonElement c : data.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("id").getAsLong() == g.get("category").getAsLong()) {
                out.addProperty("category", text(c.getAsJsonObject(), "name"));
            }
        }
        return out;
    }

    private JsonObject page(List<JsonObject> all, int page) {
        JsonObject r = ok();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(all.size(), page * pageSize); i++) {
            list.add(item(all.get(i)));
        }
        r.addProperty("page", page);
        r.addProperty("total", all.size());
        r.add("gamelist", list);
        return r;
    }

    private String iconUrl(String name) {
        return data.get("icons_base").getAsString() + name + ".png";
    }

    private static boolean contains(JsonArray array, long value) {
        for (JsonElement e : array) {
            if (e.getAsLong() == value) {
                return true;
            }
        }
        return false;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(String s, long def) {
        try {
            return s == null || s.isEmpty() ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JsonObject ok() {
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("msg", "ok");
        return r;
    }

    private static JsonObject okText(String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", "1");
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static JsonObject fail(String status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }
}
