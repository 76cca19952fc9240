// Stand-in for the app's sign-in and client API server (https://client-api.example/clientapi/, not reachable here):
// keeps the users of stubs/server/accounts.json in memory and answers model=user requests by their action, signs in,
// registers, texts and checks codes (the texts land in an outbox), renews sessions and stores names and avatars.
// It also plays the SMS SDK's code service under /smssdk/.
package com.zenverex.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AccountServer implements HttpHandler {

    /** Texts and mails the server sent: {to, text}, newest last. The outbox of the stand-in SMS and mail gateway. */
    private static final List<String[]> OUTBOX = Collections.synchronizedList(new ArrayList<String[]>());

    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String[]> codes = new HashMap<>(); // number or mail -> {code, expiry millis}
    private final Map<Long, byte[]> avatars = new HashMap<>();
    private final long sessionMillis;
    private final long codeMillis;
    private long nextUid = 10001;

    public AccountServer() throws IOException {
        JsonObject data;
        try (Reader in = new InputStreamReader(new java.io.FileInputStream(StubServer.file("accounts.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        sessionMillis = data.get("session_seconds").getAsLong() * 1000L;
        codeMillis = data.get("code_seconds").getAsLong() * 1000L;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("uid").getAsLong(), u);
            nextUid = Math.max(nextUid, u.get("uid").getAsLong() + 1);
        }
    }

    /** The session of a signed-in user, or null when there is none or it has run out (the config cloud checks signatures with it). */
    public synchronized String sessionOf(long uid) {
        JsonObject u = users.get(uid);
        if (u == null || !u.has("session") || System.currentTimeMillis() > u.get("session_expiry").getAsLong()) {
            return null;
        }
        return str(u, "session");
    }

    /** The ticket handed out with a user's sign-in, or null when there is none. */
    public synchronized String ticketOf(long uid) {
        JsonObject u = users.get(uid);
        return u == null || !u.has("ticket") ? null : str(u, "ticket");
    }

    /** A user's nick name (or user name), or null for an unknown uid. */
    public synchronized String nickNameOf(long uid) {
        JsonObject u = users.get(uid);
        if (u == null) {
            return null;
        }
        return str(u, "nick_name").isEmpty() ? str(u, "username") : str(u, "nick_name");
    }

    /** The last text or mail sent to this number or address, or null. */
    public static String lastMessageTo(String to) {
        synchronized (OUTBOX) {
            for (int i = OUTBOX.size() - 1; i >= 0; i--) {
                if (OUTBOX.get(i)[0].equals(to)) {
                    return OUTBOX.get(i)[1];
                }
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = StubServer.body(ex);
        if (path.startsWith("/avatar/")) {
            serveAvatar(ex, path);
            return;
        }
        Map<String, String> p;
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            p = new LinkedHashMap<>();
            parseMultipart(body, type, p, files);
        } else {
            p = StubServer.params(ex, body);
        }
        JsonObject answer;
        synchronized (this) {
            if (path.startsWith("/smssdk/")) {
                answer = smsSdk(path.substring("/smssdk/".length()), p);
            } else if ("user".equals(p.get("model"))) {
                answer = user(String.valueOf(p.get("action")), p, files);
            } else {
                answer = fail("-1", "unknown model");
            }
        }
        StubServer.sendJson(ex, GSON.toJson(answer));
    }

    private JsonObject user(String action, Map<String, String> p, Map<String, byte[]> files) {
        switch (action) {
            case "login":
                return login(p);
            case "getsmscode":
                return sendCode(p.get("mobile"), "SMS");
            case "send_mail":
                return sendCode(p.get("email"), "mail");
            case "checksmscode":
                return checkCode(p.get("mobile"), p.get("smscode"), false) ? ok() : wrongCode();
            case "register":
                return register(p);
            case "findpassword":
                return findPassword(p);
            case "bindlogin":
                return bindLogin(p);
            case "getsession":
                return renewSession(p);
            default:
                return signed(action, p, files);
        }
    }

    // ---- unsigned actions ----

    private JsonObject login(Map<String, String> p) {
        String name = nz(p.get("username"));
        JsonObject u = findUser(name);
        if (u == null || name.isEmpty() || !nz(p.get("password")).equalsIgnoreCase(str(u, "password"))) {
            return fail("-1", "Wrong user name or password");
        }
        return signIn(u);
    }

    private JsonObject sendCode(String to, String channel) {
        if (to == null || to.trim().isEmpty()) {
            return fail("-1", "No number or address");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(to.trim(), new String[]{code, String.valueOf(System.currentTimeMillis() + codeMillis)});
        OUTBOX.add(new String[]{to.trim(), code});
        System.out.println("[AccountServer] " + channel + " to " + to.trim() + ": verification code " + code);
        return ok();
    }

    /** A code is good once for the number or address it was sent to, until it expires; consume uses it up. */
    private boolean checkCode(String to, String code, boolean consume) {
        String[] c = to == null ? null : codes.get(to.trim());
        if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1])) {
            return false;
        }
        if (consume) {
            codes.remove(to.trim());
        }
        return true;
    }

    private JsonObject register(Map<String, String> p) {
        String username = nz(p.get("username")).trim();
        String mobile = nz(p.get("mobile")).trim();
        if (username.isEmpty() || nz(p.get("password")).isEmpty()) {
            return fail("-1", "User name and password are needed");
        }
        if (findUser(username) != null) {
            return fail("-1", "This user name is taken");
        }
        if (!mobile.isEmpty() && findUser(mobile) != null) {
            return fail("-1", "This phone number is already registered");
        }
        if (!checkCode(mobile, p.get("smscode"), true)) {
            return wrongCode();
        }
        JsonObject u = newUser(username, nz(p.get("password")), mobile, "", username);
        return signIn(u);
    }

    private JsonObject findPassword(Map<String, String> p) {
        String to = nz(p.get("mobile")).trim();
        JsonObject u = findUser(to);
        if (u == null) {
            return fail("-1", "No account has this phone number or e-mail");
        }
        if (!checkCode(to, p.get("smscode"), true)) {
            return wrongCode();
        }
        if (nz(p.get("password")).isEmpty()) {
            return fail("-1", "The new password is empty");
        }
        u.addProperty("password", p.get("password"));
        u.remove("token");
        u.remove("session");
        return ok();
    }

    private JsonObject bindLogin(Map<String, String> p) {
        String platform = nz(p.get("platform"));
        String openId = nz(p.get("openid"));
        if (platform.isEmpty() || openId.isEmpty() || nz(p.get("openkey")).isEmpty()) {
            return fail("-1", "The sign-in of " + platform + " gave no account");
        }
        JsonObject u = null;
        for (JsonObject x : users.values()) {
            JsonObject binds = x.getAsJsonObject("binds");
            if (binds != null && binds.has(platform) && openId.equals(binds.get(platform).getAsString())) {
                u = x;
            }
        }
        if (u == null) {
            String nick = platform + " user";
            try {
                JsonObject ext = JsonParser.parseString(nz(p.get("extinfo"))).getAsJsonObject();
                if (ext.has("nickname")) {
                    nick = ext.get("nickname").getAsString();
                } else if (ext.has("name")) {
                    nick = ext.get("name").getAsString();
                }
            } catch (Exception ignored) {
                // extinfo is not JSON: the default nickname stays
            }
            u = newUser(platform + "_" + openId.substring(0, Math.min(8, openId.length())).toLowerCase(), "", "", "", nick);
            u.addProperty("need_set_username", 1);
            u.getAsJsonObject("binds").addProperty(platform, openId);
        }
        JsonObject answer = signIn(u);
        answer.addProperty("defaultpw", str(u, "password").isEmpty());
        return answer;
    }

    /** A new session for a user whose request is signed with the long-lived token of the last sign-in. */
    private JsonObject renewSession(Map<String, String> p) {
        JsonObject u = users.get(parseUid(p.get("uid")));
        if (u == null || !u.has("token") || !signatureOk(p, str(u, "token"))) {
            return fail("-9", "Please sign in again");
        }
        newSession(u);
        JsonObject answer = ok();
        answer.addProperty("status", 1);
        answer.addProperty("session", str(u, "session"));
        answer.addProperty("overtime", sessionMillis);
        return answer;
    }

    // ---- actions signed with the session ----

    private JsonObject signed(String action, Map<String, String> p, Map<String, byte[]> files) {
        JsonObject u = users.get(parseUid(p.get("uid")));
        // A request is signed with a secret of the current sign-in: its session, or the ticket handed out with it.
        if (u == null || !u.has("session") || System.currentTimeMillis() > u.get("session_expiry").getAsLong()
                || !(signatureOk(p, str(u, "session")) || signatureOk(p, str(u, "ticket")))) {
            return fail("-9", "Your session has expired, please sign in again");
        }
        switch (action) {
            case "userinfo": {
                JsonObject answer = profile(u);
                answer.addProperty("status", "1");
                answer.addProperty("msg", "");
                return answer;
            }
            case "modifynickname": {
                String nick = nz(p.get("nickname")).trim();
                if (nick.isEmpty()) {
                    return fail("-1", "The nickname is empty");
                }
                u.addProperty("nick_name", nick);
                return ok();
            }
            case "set_username": {
                String name = nz(p.get("username")).trim();
                JsonObject other = findUser(name);
                if (name.isEmpty() || (other != null && other != u)) {
                    return fail("-1", name.isEmpty() ? "The user name is empty" : "This user name is taken");
                }
                u.addProperty("username", name);
                u.addProperty("need_set_username", 0);
                return ok();
            }
            case "bind_mobile": {
                String mobile = nz(p.get("mobile")).trim();
                JsonObject other = findUser(mobile);
                if (other != null && other != u) {
                    return fail("-1", "This phone number belongs to another account");
                }
                if (!checkCode(mobile, p.get("smscode"), true)) {
                    return wrongCode();
                }
                if (mobile.contains("@")) {
                    u.addProperty("email", mobile);
                } else {
                    u.addProperty("mobile", mobile);
                }
                return withSession(u);
            }
            case "set_password": {
                if (nz(p.get("password")).isEmpty()) {
                    return fail("-1", "The password is empty");
                }
                u.addProperty("password", p.get("password"));
                return withSession(u);
            }
            case "mod_password": {
                if (!nz(p.get("old_password")).equalsIgnoreCase(str(u, "password"))) {
                    return fail("-1", "The old password is wrong");
                }
                if (nz(p.get("new_password")).isEmpty()) {
                    return fail("-1", "The password is empty");
                }
                u.addProperty("password", p.get("new_password"));
                return withSession(u);
            }
            case "modifyavatar": {
                byte[] image = files.get("avatarfile");
                if (image == null || image.length == 0) {
                    return fail("-1", "No picture was sent");
                }
                long uid = u.get("uid").getAsLong();
                avatars.put(uid, image);
                String url = "https://client-api.example/avatar/" + uid + "-" + System.currentTimeMillis() + ".jpg";
                u.addProperty("avatar", url);
                JsonObject answer = ok();
                answer.addProperty("avatarurl", url);
                return answer;
            }
            default:
                return fail("-1", "unknown action " + action);
        }
    }

    private void serveAvatar(HttpExchange ex, String path) throws IOException {
        String name = path.substring("/avatar/".length());
        byte[] image = null;
        int dash = name.indexOf('-');
        if (dash > 0) {
            image = avatars.get(parseUid(name.substring(0, dash)));
        }
        if (image == null) {
            StubServer.send(ex, 404, "text/plain", "no such avatar".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(ex, 200, "image/jpeg", image);
        }
    }

    // ---- the SMS SDK's code service ----

    private JsonObject smsSdk(String action, Map<String, String> p) {
        String phone = nz(p.get("phone")).trim();
        if ("getcode".equals(action)) {
            return sendCode(phone, "SMS (SDK, zone " + nz(p.get("zone")) + ")");
        }
        if ("verify".equals(action)) {
            return checkCode(phone, p.get("code"), false) ? ok() : wrongCode();
        }
        return fail("-1", "unknown SMS SDK call");
    }

    // ---- users, sessions, signatures ----

    private JsonObject findUser(String nameOrNumberOrMail) {
        if (nameOrNumberOrMail == null || nameOrNumberOrMail.trim().isEmpty()) {
            return null;
        }
        String key = nameOrNumberOrMail.trim();
        for (JsonObject u : users.values()) {
            if (key.equalsIgnoreCase(str(u, "username")) || key.equals(str(u, "mobile")) || key.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String username, String password, String mobile, String email, String nick) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", nextUid++);
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("nick_name", nick);
        u.addProperty("mobile", mobile);
        u.addProperty("email", email);
        u.addProperty("sex", "0");
        u.addProperty("birthday", "");
        u.addProperty("avatar", "");
        u.addProperty("prohibited", false);
        u.add("binds", new JsonObject());
        users.put(u.get("uid").getAsLong(), u);
        return u;
    }

    private void newSession(JsonObject u) {
        u.addProperty("session", randomHex());
        u.addProperty("session_expiry", System.currentTimeMillis() + sessionMillis);
    }

    /** Starts a session and hands out a new token: the reply to login, register and bindlogin. */
    private JsonObject signIn(JsonObject u) {
        newSession(u);
        u.addProperty("token", randomHex());
        u.addProperty("ticket", randomHex());
        JsonObject answer = profile(u);
        answer.addProperty("status", "1");
        answer.addProperty("msg", "");
        answer.addProperty("session", str(u, "session"));
        answer.addProperty("token", str(u, "token"));
        answer.addProperty("ticket", str(u, "ticket"));
        answer.addProperty("overtime", sessionMillis);
        return answer;
    }

    private JsonObject withSession(JsonObject u) {
        JsonObject answer = ok();
        answer.addProperty("session", str(u, "session"));
        answer.addProperty("token", str(u, "token"));
        answer.addProperty("overtime", sessionMillis);
        return answer;
    }

    private JsonObject profile(JsonObject u) {
        JsonObject a = new JsonObject();
        a.addProperty("uid", String.valueOf(u.get("uid").getAsLong()));
        for (String k : new String[]{"username", "nick_name", "mobile", "email", "sex", "birthday", "avatar"}) {
            a.addProperty(k, str(u, k));
        }
        a.addProperty("prohibited", u.has("prohibited") && u.get("prohibited").getAsBoolean());
        a.addProperty("need_set_mobile", str(u, "mobile").isEmpty() ? 1 : 0);
        a.addProperty("need_set_password", str(u, "password").isEmpty() ? 1 : 0);
        a.addProperty("need_set_username", u.has("need_set_username") ? u.get("need_set_username").getAsInt() : 0);
        return a;
    }

    /** The app's signature: MD5 of the parameters sorted by name as "k=v&" (empty values left out), then the secret. */
    static boolean signatureOk(Map<String, String> p, String secret) {
        String sign = p.get("sign");
        if (sign == null || secret == null || secret.isEmpty()) {
            return false;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                query.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        query.append(secret);
        return sign.equalsIgnoreCase(md5(query.toString()));
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomHex() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }

    private static long parseUid(String s) {
        try {
            return Long.parseLong(nz(s).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("msg", "OK");
        return o;
    }

    private static JsonObject fail(String status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject wrongCode() {
        return fail("-1", "Wrong or expired verification code");
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /** Splits a multipart/form-data body into its text fields and its files. */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) {
                boundary = part.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    files.put(name, data);
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = key + "=\"";
        int i = headers.indexOf("; " + marker);
        if (i < 0) {
            return null;
        }
        i += 2 + marker.length();
        int j = headers.indexOf('"', i);
        return j < 0 ? null : headers.substring(i, j);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
