// Stand-in for the app's config cloud (http://accounts.example/clientapi/, not reachable here): answers model=vtouch
// requests by their action from the seed of stubs/server/configs.json, keeps what is shared, uploaded and backed up in
// memory, lists and searches the shares, deletes on request and checks the app's signature with the user's session of
// the sign-in stand-in (AccountServer). The same host's model=user requests go on to that sign-in server.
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ConfigCloudServer implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final List<JsonObject> official = new ArrayList<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<JsonObject> removed = new ArrayList<>();
    /** Backed-up configs: {vss_id, uid, pkg, type, name, content, device}. */
    private final List<JsonObject> backups = new ArrayList<>();
    /** Key maps the overlay fetches for a game when it has none: {package, version, content}. */
    private final List<JsonObject> recommended = new ArrayList<>();
    private final List<String> sensitiveWords = new ArrayList<>();
    /** The overlay's shared key maps of games: {vss_id, uid, package, title, description, category, gsw, digg_count, content...}. */
    private final List<JsonObject> overlayShares = new ArrayList<>();
    /** Likes given, as "uid:vss_id". */
    private final Set<String> likes = new HashSet<>();
    private JsonObject overlayClasses = new JsonObject();
    private JsonObject overlayClassIcons = new JsonObject();
    private JsonObject gameLogos = new JsonObject();
    private long nextId = 6000;

    public ConfigCloudServer() throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(StubServer.file("configs.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("official")) {
            official.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("shares")) {
            shares.add(e.getAsJsonObject());
            nextId = Math.max(nextId, Long.parseLong(str(e.getAsJsonObject(), "id")) + 1);
        }
        for (JsonElement e : data.getAsJsonArray("removed")) {
            removed.add(e.getAsJsonObject());
        }
        if (data.has("recommended")) {
            for (JsonElement e : data.getAsJsonArray("recommended")) {
                recommended.add(e.getAsJsonObject());
            }
        }
        if (data.has("overlay_shares")) {
            for (JsonElement e : data.getAsJsonArray("overlay_shares")) {
                overlayShares.add(e.getAsJsonObject());
                nextId = Math.max(nextId, Long.parseLong(str(e.getAsJsonObject(), "vss_id")) + 1);
            }
            overlayClasses = data.getAsJsonObject("overlay_classes");
            overlayClassIcons = data.getAsJsonObject("overlay_class_icons");
            gameLogos = data.getAsJsonObject("game_logos");
        }
        for (JsonElement e : data.getAsJsonArray("sensitive_words")) {
            sensitiveWords.add(e.getAsString().toLowerCase(Locale.ROOT));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body = StubServer.body(ex);
        Map<String, String> p = StubServer.params(ex, body);
        if (!"vtouch".equals(p.get("model"))) {
            // The account actions (user name, password...) that the app posts to this host belong to the sign-in server.
            forwardToAccounts(ex, body);
            return;
        }
        JsonObject answer;
        synchronized (this) {
            answer = vtouch(String.valueOf(p.get("action")), p);
        }
        StubServer.sendJson(ex, GSON.toJson(answer));
    }

    private JsonObject vtouch(String action, Map<String, String> p) {
        switch (action) {
            case "vx_list":
                return officialList(p);
            case "vx_upload":
                return officialUpload(p);
            case "vx_user_share_list":
                return shareList(p);
            case "vtouch_getconfig":
                return recommendedConfig(p);
            case "vtouch_sharelist":
                return overlayShareList(p);
            case "vtouch_sharecontent":
                return overlayShareContent(p);
            case "vtouch_shareclass":
                return overlayClasses(p);
            case "vtouch_shareclassicon":
                return overlayClassIcons(p);
            case "vtouch_gamelogo":
                return gameLogo(p);
            case "vtouch_statelist":
                return stateList(p);
            default:
                break;
        }
        // Everything else acts on the user's own data and must carry the user's signature.
        if (!signedIn(p)) {
            if ("vtouch_digg".equals(action)) {
                JsonObject answer = fail(-9, "Your session has expired, please sign in again");
                answer.addProperty("message", str(answer, "msg"));
                return answer;
            }
            return "user_vx_upload".equals(action) || "user_vx_delete".equals(action) || "vtouch_revoke".equals(action)
                    || "get_my_removed_list".equals(action)
                    ? fail(-9, "Your session has expired, please sign in again")
                    : failText("-9", "Your session has expired, please sign in again");
        }
        switch (action) {
            case "user_vx_upload":
                return share(p);
            case "user_vx_delete":
                return deleteShares(p.get("uid"), nz(p.get("id")).split("\\|"));
            case "vtouch_revoke":
                return deleteShares(p.get("uid"), new String[]{nz(p.get("vss_id"))});
            case "check_my_removed": {
                JsonObject answer = okText();
                answer.addProperty("removed", removedOf(p.get("uid")).isEmpty() ? "0" : "1");
                return answer;
            }
            case "get_my_removed_list": {
                JsonObject answer = ok();
                answer.add("data", toArray(removedOf(p.get("uid"))));
                return answer;
            }
            case "vtouch_digg":
                return like(p);
            case "vtouch_share":
                return overlayShare(p);
            case "vtouch_delshare":
                return overlayDelete(p);
            case "vtouch_getcloudconfiglist":
                return backupList(p);
            case "vtouch_uploadconfig":
                return backup(p);
            case "vtouch_delconfig":
                return deleteBackup(p);
            default:
                return fail(-1, "unknown action " + action);
        }
    }

    // ---- the key map recommended for a game (game watch) ----

    private JsonObject recommendedConfig(Map<String, String> p) {
        String pkg = nz(p.get("package"));
        for (JsonObject c : recommended) {
            if (pkg.equals(str(c, "package"))) {
                JsonObject answer = okText();
                answer.addProperty("version", str(c, "version"));
                answer.addProperty("content", str(c, "content"));
                return answer;
            }
        }
        return failText("-1", "no config for " + pkg);
    }

    // ---- the overlay's shared key maps ----

    /**
     * A page of a game's shares: classid "-1" the official ones, "0" the players'; type "hot" or
     * "useddigg" (most liked first), "new" (newest first) or "myconfig" (the signed-in user's own); one category or
     * all. Round 1 holds every match; round 2 (configs of other pads) is empty here.
     */
    private JsonObject overlayShareList(Map<String, String> p) {
        String type = nz(p.get("type"));
        boolean mine = "myconfig".equals(type);
        if (mine && !signedIn(p)) {
            return failText("-9", "Your session has expired, please sign in again");
        }
        String pkg = nz(p.get("package"));
        String classId = nz(p.get("classid"));
        String category = nz(p.get("category"));
        List<JsonObject> found = new ArrayList<>();
        if (!"2".equals(p.get("round"))) {
            for (JsonObject s : overlayShares) {
                if (!pkg.equals(str(s, "package"))) {
                    continue;
                }
                if (mine) {
                    if (!nz(p.get("uid")).equals(str(s, "uid"))) {
                        continue;
                    }
                } else if ("-1".equals(classId) != "1".equals(str(s, "gsw"))) {
                    continue;
                }
                if (!category.isEmpty() && !category.equals(str(s, "category"))) {
                    continue;
                }
                found.add(s);
            }
        }
        if ("hot".equals(type) || "useddigg".equals(type)) {
            found.sort((a, b) -> Long.compare(b.get("digg_count").getAsLong(), a.get("digg_count").getAsLong()));
        } else {
            found.sort((a, b) -> str(b, "create_time").compareTo(str(a, "create_time")));
        }
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pagesize"), 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JsonObject item = found.get(i).deepCopy();
            item.remove("content");
            item.addProperty("isdigg", likes.contains(nz(p.get("uid")) + ":" + str(item, "vss_id")) ? 1 : 0);
            list.add(item);
        }
        JsonObject answer = okText();
        answer.addProperty("count", found.size());
        answer.add("list", list);
        return answer;
    }

    /** A page of a game's shares for the share list: all of them, or ("mydown") those of the ids given. */
    private JsonObject stateList(Map<String, String> p) {
        String pkg = nz(p.get("package"));
        boolean mine = "mydown".equals(p.get("category"));
        Set<String> ids = new HashSet<>(Arrays.asList(nz(p.get("vids")).split("\\|")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : overlayShares) {
            if (pkg.equals(str(s, "package")) && (!mine || ids.contains(str(s, "vss_id")))) {
                found.add(s);
            }
        }
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pagesize"), 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            JsonObject s = found.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("vss_id", Integer.parseInt(str(s, "vss_id")));
            item.addProperty("title", str(s, "title"));
            item.addProperty("nickname", str(s, "nickname"));
            item.addProperty("mobile_model", str(s, "mobile_model"));
            item.addProperty("create_time", str(s, "create_time"));
            item.addProperty("digg_count", s.get("digg_count").getAsInt());
            item.addProperty("pkg", pkg);
            item.addProperty("isdigg", likes.contains(nz(p.get("uid")) + ":" + str(s, "vss_id")) ? 1 : 0);
            list.add(item);
        }
        JsonObject answer = ok();
        answer.addProperty("count", found.size());
        answer.add("list", list);
        return answer;
    }

    private JsonObject overlayShareOf(String vssId) {
        for (JsonObject s : overlayShares) {
            if (str(s, "vss_id").equals(vssId)) {
                return s;
            }
        }
        return null;
    }

    private JsonObject overlayShareContent(Map<String, String> p) {
        JsonObject s = overlayShareOf(nz(p.get("vss_id")));
        if (s == null) {
            return fail(-2, "No such shared config");
        }
        JsonObject answer = ok();
        answer.addProperty("content", str(s, "content"));
        return answer;
    }

    /** Likes a share once per user; the answer's text is under "message". */
    private JsonObject like(Map<String, String> p) {
        JsonObject s = overlayShareOf(nz(p.get("vss_id")));
        JsonObject answer;
        if (s == null) {
            answer = fail(-2, "No such shared config");
        } else if (!likes.add(p.get("uid") + ":" + str(s, "vss_id"))) {
            answer = fail(-3, "Already liked");
        } else {
            s.addProperty("digg_count", s.get("digg_count").getAsLong() + 1);
            answer = ok();
        }
        answer.addProperty("message", str(answer, "msg"));
        return answer;
    }

    private JsonObject overlayShare(Map<String, String> p) {
        String title = nz(p.get("title")).trim();
        if (title.isEmpty() || nz(p.get("content")).isEmpty() || nz(p.get("package")).isEmpty()) {
            return fail(-1, "The game, the title and the config are needed");
        }
        for (String word : sensitiveWords) {
            if (title.toLowerCase(Locale.ROOT).contains(word)) {
                return fail(-11, "The title contains a word that may not be shared");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("vss_id", String.valueOf(nextId++));
        s.addProperty("uid", p.get("uid"));
        String nick = accounts() == null ? null : callString(accounts(), "nickNameOf", Long.parseLong(p.get("uid")));
        s.addProperty("nickname", nick == null ? p.get("uid") : nick);
        s.addProperty("package", p.get("package"));
        s.addProperty("title", title);
        s.addProperty("description", nz(p.get("description")));
        s.addProperty("category", "");
        s.addProperty("gsw", "0");
        s.addProperty("config_ver", "1");
        s.addProperty("mobile_model", nz(p.get("mobile_model")));
        s.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        s.addProperty("digg_count", 0);
        s.addProperty("content", p.get("content"));
        overlayShares.add(s);
        JsonObject answer = ok();
        answer.addProperty("vss_id", str(s, "vss_id"));
        return answer;
    }

    /** Takes one of the user's own overlay shares down. */
    private JsonObject overlayDelete(Map<String, String> p) {
        JsonObject s = overlayShareOf(nz(p.get("vss_id")));
        if (s == null || !nz(p.get("uid")).equals(str(s, "uid"))) {
            return failText("-1", "No such config of yours");
        }
        overlayShares.remove(s);
        return okText();
    }

    private JsonObject overlayClasses(Map<String, String> p) {
        JsonObject answer = ok();
        JsonElement classes = overlayClasses.get(nz(p.get("package")));
        answer.add("classification", classes == null ? new JsonArray() : classes.deepCopy());
        return answer;
    }

    private JsonObject overlayClassIcons(Map<String, String> p) {
        JsonObject answer = ok();
        JsonElement tabs = overlayClassIcons.get(nz(p.get("package")));
        answer.add("tablist", tabs == null ? new JsonArray() : tabs.deepCopy());
        return answer;
    }

    private JsonObject gameLogo(Map<String, String> p) {
        JsonElement icon = gameLogos.get(nz(p.get("package")));
        if (icon == null) {
            return fail(-1, "No icon for this game");
        }
        JsonObject answer = ok();
        answer.addProperty("icon", icon.getAsString());
        return answer;
    }

    // ---- official configs ----

    private JsonObject officialList(Map<String, String> p) {
        String type = nz(p.get("type"));
        JsonArray data = new JsonArray();
        for (JsonObject c : official) {
            if (type.isEmpty() || type.equals(str(c, "type"))) {
                data.add(c);
            }
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** Adds an official config, or replaces the one of that id. */
    private JsonObject officialUpload(Map<String, String> p) {
        if (nz(p.get("package")).isEmpty() || nz(p.get("json_config")).isEmpty()) {
            return failText("-1", "The game and its config are needed");
        }
        String id = nz(p.get("id"));
        JsonObject c = null;
        for (JsonObject o : official) {
            if (!id.isEmpty() && id.equals(str(o, "id"))) {
                c = o;
            }
        }
        if (c == null) {
            c = new JsonObject();
            c.addProperty("id", id.isEmpty() ? String.valueOf(nextId++) : id);
            official.add(c);
        }
        c.addProperty("game_name", p.get("package"));
        c.addProperty("package", p.get("device"));
        c.addProperty("device", p.get("device"));
        c.addProperty("type", nz(p.get("type")));
        c.addProperty("version", nz(p.get("version")));
        c.addProperty("json_config", p.get("json_config"));
        if (!c.has("icon")) {
            c.addProperty("icon", "");
        }
        return okText();
    }

    // ---- shares ----

    /** A page of shares: of one type ("all" for every type), of one user when uid is given, found by game name. */
    private JsonObject shareList(Map<String, String> p) {
        String type = nz(p.get("type"));
        String uid = nz(p.get("uid"));
        String search = nz(p.get("game_name")).trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, parseInt(p.get("page"), 1));
        int size = Math.max(1, parseInt(p.get("pagesize"), 10));
        List<JsonObject> found = new ArrayList<>();
        // Newest first.
        for (int i = shares.size() - 1; i >= 0; i--) {
            JsonObject s = shares.get(i);
            if (!type.isEmpty() && !"all".equals(type) && !type.equals(str(s, "type"))) {
                continue;
            }
            if (!uid.isEmpty() && !uid.equals(str(s, "uid"))) {
                continue;
            }
            if (!search.isEmpty() && !str(s, "game_name").toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            found.add(s);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            data.add(found.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("count", found.size());
        answer.add("data", data);
        return answer;
    }

    private JsonObject share(Map<String, String> p) {
        String name = nz(p.get("game_name")).trim();
        String description = nz(p.get("description"));
        if (name.isEmpty() || nz(p.get("json_config")).isEmpty()) {
            return fail(-1, "The game name and the config are needed");
        }
        String text = (name + " " + description).toLowerCase(Locale.ROOT);
        for (String word : sensitiveWords) {
            if (text.contains(word)) {
                return fail(-11, "The name or description contains a word that may not be shared");
            }
        }
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(nextId++));
        s.addProperty("uid", p.get("uid"));
        String nick = accounts() == null ? null : callString(accounts(), "nickNameOf", Long.parseLong(p.get("uid")));
        s.addProperty("nickname", nick == null ? p.get("uid") : nick);
        s.addProperty("game_name", name);
        s.addProperty("description", description);
        s.addProperty("device", nz(p.get("device")));
        s.addProperty("type", nz(p.get("type")));
        s.addProperty("version", nz(p.get("version")));
        s.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        s.addProperty("json_config", p.get("json_config"));
        shares.add(s);
        JsonObject answer = ok();
        answer.addProperty("id", str(s, "id"));
        return answer;
    }

    /** Deletes the user's own shares among the ids (others' are left alone). */
    private JsonObject deleteShares(String uid, String[] ids) {
        Set<String> wanted = new HashSet<>(Arrays.asList(ids));
        int count = 0;
        for (Iterator<JsonObject> it = shares.iterator(); it.hasNext(); ) {
            JsonObject s = it.next();
            if (wanted.contains(str(s, "id")) && nz(uid).equals(str(s, "uid"))) {
                it.remove();
                count++;
            }
        }
        for (Iterator<JsonObject> it = removed.iterator(); it.hasNext(); ) {
            JsonObject s = it.next();
            if (wanted.contains(str(s, "id")) && nz(uid).equals(str(s, "uid"))) {
                it.remove();
                count++;
            }
        }
        if (count == 0) {
            return fail(-1, "No such config of yours");
        }
        return ok();
    }

    private List<JsonObject> removedOf(String uid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : removed) {
            if (nz(uid).equals(str(s, "uid"))) {
                list.add(s);
            }
        }
        return list;
    }

    // ---- cloud backups ----

    private JsonObject backupList(Map<String, String> p) {
        JsonArray list = new JsonArray();
        for (JsonObject b : backups) {
            if (str(b, "uid").equals(p.get("uid")) && str(b, "type").equals(nz(p.get("type")))) {
                JsonObject c = new JsonObject();
                c.addProperty("vss_id", str(b, "vss_id"));
                c.addProperty("name", str(b, "name"));
                c.addProperty("content", str(b, "content"));
                c.addProperty("device", str(b, "device"));
                c.addProperty("type", str(b, "type"));
                list.add(c);
            }
        }
        JsonObject answer = okText();
        answer.add("configlist", list);
        return answer;
    }

    /** A backup replaces the user's earlier backup of that pad type. */
    private JsonObject backup(Map<String, String> p) {
        JsonArray list;
        try {
            list = JsonParser.parseString(nz(p.get("configlist"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return failText("-1", "The config list is no JSON list");
        }
        String uid = p.get("uid");
        String type = nz(p.get("type"));
        backups.removeIf(b -> str(b, "uid").equals(uid) && str(b, "type").equals(type));
        for (JsonElement e : list) {
            JsonObject c = e.getAsJsonObject();
            JsonObject b = new JsonObject();
            b.addProperty("vss_id", String.valueOf(nextId++));
            b.addProperty("uid", uid);
            b.addProperty("pkg", nz(p.get("pkg")));
            b.addProperty("type", type);
            b.addProperty("name", str(c, "name"));
            b.addProperty("content", str(c, "content"));
            b.addProperty("device", str(c, "device"));
            backups.add(b);
        }
        return okText();
    }

    private JsonObject deleteBackup(Map<String, String> p) {
        String id = nz(p.get("vss_id"));
        boolean gone = backups.removeIf(b -> str(b, "uid").equals(p.get("uid")) && str(b, "vss_id").equals(id));
        return gone ? okText() : failText("-1", "No such backup");
    }

    // ---- the user's signature ----

    /** The request carries the user's uid and is signed as the app signs: with the session of the user's sign-in. */
    private boolean signedIn(Map<String, String> p) {
        long uid;
        try {
            uid = Long.parseLong(nz(p.get("uid")));
        } catch (NumberFormatException e) {
            return false;
        }
        Object accounts = accounts();
        String session = accounts == null ? null : callString(accounts, "sessionOf", uid);
        String ticket = accounts == null || session == null ? null : callString(accounts, "ticketOf", uid);
        return AccountServer.signatureOk(p, session) || AccountServer.signatureOk(p, ticket);
    }

    /** The sign-in server's instance that StubServer runs for client-api.example, whose sessions are the app's. */
    private static Object accounts() {
        try {
            Method m = StubServer.class.getDeclaredMethod("handler", String.class);
            m.setAccessible(true);
            return m.invoke(null, "client-api.example");
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static String callString(Object target, String method, long uid) {
        try {
            return (String) target.getClass().getMethod(method, long.class).invoke(target, uid);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private static void forwardToAccounts(HttpExchange ex, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://client-api.example" + ex.getRequestURI()).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            c.setRequestProperty("Content-Type", type);
        }
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
            }
        }
        String answerType = c.getContentType();
        StubServer.send(ex, code, answerType == null ? "application/json; charset=utf-8" : answerType, answer.toByteArray());
    }

    // ---- answers ----

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    /** The backup and official-upload answers carry their status as text. */
    private static JsonObject okText() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject failText(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
