// Stand-in for the pads' firmware server (www.vendor.example, www.vendor-cn.example /firmware/update/x1/; not reachable
// here): answers the version query from the firmware list of stubs/server/firmware.json (the entries for the pad's model,
// test builds only when beta=1, newest first) and serves each firmware file it names, a small zip built from the
// entry's contents, with that file's real MD5 in the answer.
package com.zenverex.stubserver;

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
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FirmwareServer implements HttpHandler {
    private static final String QUERY_PATH = "/firmware/update/x1/";
    private static final String FILES_PATH = "/firmware/files/";

    private final JsonObject data;
    /** file name -> bytes, built once from the data file. */
    private final Map<String, byte[]> files = new HashMap<>();

    public FirmwareServer() throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(StubServer.file("firmware.json")), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("firmware")) {
            JsonObject fw = e.getAsJsonObject();
            files.put(fw.get("file").getAsString(), buildZip(fw.getAsJsonArray("contents")));
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = StubServer.params(ex, StubServer.body(ex));
        if (path.startsWith(FILES_PATH)) {
            byte[] file = files.get(path.substring(FILES_PATH.length()));
            if (file == null) {
                StubServer.send(ex, 404, "text/plain", "no such firmware".getBytes(StandardCharsets.UTF_8));
            } else {
                StubServer.send(ex, 200, "application/zip", file);
            }
        } else if (path.equals(QUERY_PATH) || path.equals(QUERY_PATH.substring(0, QUERY_PATH.length() - 1))) {
            StubServer.sendJson(ex, versions(p.get("name"), "1".equals(p.get("beta"))).toString());
        } else {
            StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The entries of the longest model the sent name starts with (case ignored, so "GameSir-VX Box_1A2B"
     * finds "GameSir-VX Box", not "Gamesir-VX"), in the data file's order, which is newest first.
     */
    private JsonObject versions(String name, boolean beta) {
        JsonArray list = new JsonArray();
        String sent = name == null ? "" : name.trim().toLowerCase(Locale.ROOT);
        String model = "";
        for (JsonElement e : data.getAsJsonArray("firmware")) {
            String m = e.getAsJsonObject().get("name").getAsString().toLowerCase(Locale.ROOT);
            model = sent.startsWith(m) && m.length() > model.length() ? m : model;
        }
        for (JsonElement e : data.getAsJsonArray("firmware")) {
            JsonObject fw = e.getAsJsonObject();
            boolean isBeta = fw.has("beta") && fw.get("beta").getAsInt() == 1;
            if (sent.isEmpty() || !model.equals(fw.get("name").getAsString().toLowerCase(Locale.ROOT)) || (isBeta && !beta)) {
                continue;
            }
            String file = fw.get("file").getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("ver", fw.get("ver").getAsString());
            item.addProperty("path", data.get("files_base").getAsString() + file);
            item.addProperty("md5file", md5(files.get(file)));
            item.addProperty("upgrade_msg", fw.has("upgrade_msg") ? fw.get("upgrade_msg").getAsString() : "");
            if (fw.has("update_status")) {
                item.add("update_status", fw.get("update_status"));
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", list.size() > 0 ? 0 : 1);
        answer.add("data", list);
        return answer;
    }

    /**
     * A zip of the listed entries: each is "text" (its UTF-8 bytes) or "hex" followed by "size" bytes
     * counting up from 0. Entry times are fixed, so a file and its MD5 stay the same between runs.
     */
    private static byte[] buildZip(JsonArray contents) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement e : contents) {
                JsonObject c = e.getAsJsonObject();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (c.has("text")) {
                    body.write(c.get("text").getAsString().getBytes(StandardCharsets.UTF_8));
                }
                if (c.has("hex")) {
                    String hex = c.get("hex").getAsString().replace(" ", "");
                    for (int i = 0; i + 1 < hex.length(); i += 2) {
                        body.write(Integer.parseInt(hex.substring(i, i + 2), 16));
                    }
                }
                int size = c.has("size") ? c.get("size").getAsInt() : 0;
                for (int i = 0; i < size; i++) {
                    body.write(i & 0xff);
                }
                ZipEntry entry = new ZipEntry(c.get("name").getAsString());
                entry.setTime(0L);
                zip.putNextEntry(entry);
                zip.write(body.toByteArray());
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
