/*
 * Stand-in for the app's own server (not served anywhere): a small loopback HTTP server that
 * speaks the app's protocol (path families, DES-encrypted bodies and replies) and does the work
 * of each cmd the app sends. Only tests and the start command start it; the app points at it when
 * the system property peiyin.server is set (see network/crypto/ApiParams).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The stand-in server: one handler that splits requests by path family, undoes the family's
 * request cipher, runs the cmd from {@link Cmds} and wraps the answer the way the app reads it.
 * Start it with {@code java -cp gson.jar:classes server.StubServer PORT} (0 = any free port).
 */
public class StubServer {
    /** DeviceInfo2.secretHash after collectDeviceInfo: the table behind the "WithTable" key. */
    static final String TABLE = "YOUR_SECRET_HASH";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpServer http;
    final Store store;
    final Cmds cmds;

    StubServer(HttpServer http, File dataDir) throws IOException {
        this.http = http;
        this.store = new Store(dataDir);
        this.cmds = new Cmds(store);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + s.url() + "  (set -Dpeiyin.server=" + s.url() + ")");
    }

    /** Starts a server on loopback; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String dir = System.getProperty("stubserver.data", "stubs/server/data");
        StubServer s = new StubServer(http, new File(dir));
        http.createContext("/", s::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    // ---- ciphers (the same rules as bl/common/FileCipher) ----

    /** The "WithTable" key: the cmd followed by the table character of each of its digits. */
    public static String tableKey(String cmd) {
        StringBuilder key = new StringBuilder(cmd);
        for (char ch : cmd.toCharArray()) {
            int d = ch - '0';
            key.append(TABLE, d, d + 1);
        }
        return key.toString();
    }

    public static String myKey(String cmd) {
        return "KEY_PREFIX_1" + cmd + "KEY_SUFFIX";
    }

    public static String sqxKey(String cmd) {
        return "KEY_PREFIX_2" + cmd + "KEY_SUFFIX";
    }

    /** DES (provider default, ECB/PKCS5) with the first 8 bytes of the key, Base64 without wraps. */
    public static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes()));
        } catch (Exception e) {
            return null;
        }
    }

    /** Returns null when the text is not a ciphertext of this key. */
    public static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes())));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text.trim())));
        } catch (Exception e) {
            return null;
        }
    }

    // ---- HTTP ----

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String full = URLDecoder.decode(path + (query == null ? "" : "?" + query), "UTF-8");
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.startsWith("/files/")) {
                File f = new File(store.filesDir, path.substring(7).replace("/", ""));
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes());
                } else {
                    String n = f.getName();
                    send(ex, 200, n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".mp3") ? "audio/mpeg" : n.endsWith(".png") ? "image/png" : "text/plain; charset=utf-8",
                            Files.readAllBytes(f.toPath()));
                }
                return;
            }
            if (path.startsWith("/assets/voice/") && path.endsWith(".mp3")) {
                // the sound effects the app lists (assets/<fenlei>.txt): a one-second tone each
                send(ex, 200, "audio/mpeg", Files.readAllBytes(cmds.media.tone(1).toPath()));
                return;
            }
            if (path.endsWith("/upload")) {
                String name = segment(full, "name=").replaceAll("[^A-Za-z0-9._-]", "");
                File f = new File(store.filesDir, java.util.UUID.randomUUID() + "-" + (name.isEmpty() ? "file" : name));
                Files.copy(ex.getRequestBody(), f.toPath());
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("code", "200");
                out.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/files/" + f.getName());
                send(ex, 200, "application/json", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String c = segment(full, "c=");
            String label = path.length() > 1 ? path.substring(1).split("/")[0] : "";
            String family = family(full);
            String body = readBody(ex);
            JsonObject req = parse(plainBody(body, c));
            String reply = reply(family, label, c, req, base);
            send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static String family(String url) {
        if (url.contains("/api/api.php")) return "user";
        if (url.contains("/andtts/tts/api")) return "andtts";
        if (url.contains("/share/share")) return "share";
        if (url.contains("/tuiwen/tts/api")) return url.contains("a=voicetool") ? "voicetool" : "tool";
        if (url.contains("/tts/api")) return "v9";
        if (url.contains("/chat/api")) return "chat";
        if (url.contains("/biz/")) return "biz";
        return "unknown";
    }

    /** The text after the first key up to the next "&", as the app's interceptors cut it. */
    static String segment(String url, String key) {
        int i = url.indexOf(key);
        return i < 0 ? "" : url.substring(i + key.length()).split("[&?]")[0];
    }

    /** Undoes whichever request cipher the app's client applied (table key, the KEY_PREF keys, or none). */
    static String plainBody(String body, String c) {
        if (body.trim().startsWith("{") || c.isEmpty()) {
            return body;
        }
        for (String key : new String[]{tableKey(c), myKey(c), sqxKey(c)}) {
            String plain = decrypt(body, key);
            if (plain != null && plain.trim().startsWith("{")) {
                return plain;
            }
        }
        return body;
    }

    /** Reads a JSON body or a form body (whose JSON-looking values are parsed). */
    static JsonObject parse(String body) {
        body = body.trim();
        if (body.isEmpty()) {
            return new JsonObject();
        }
        if (body.startsWith("{")) {
            return JsonParser.parseString(body).getAsJsonObject();
        }
        JsonObject o = new JsonObject();
        try {
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                String v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                String k = URLDecoder.decode(kv[0], "UTF-8");
                o.add(k, v.startsWith("{") || v.startsWith("[") ? JsonParser.parseString(v) : GSON.toJsonTree(v));
            }
        } catch (Exception e) {
            o.addProperty("raw", body);
        }
        return o;
    }

    /** Runs the cmd and wraps its answer the way the family's requester and interceptor read it. */
    String reply(String family, String label, String c, JsonObject req, String base) {
        Cmds.Call call = new Cmds.Call(family, c, req, base);
        Map<String, Object> out = new LinkedHashMap<>();
        Object data;
        try {
            data = cmds.run(call);
        } catch (Cmds.Fail f) {
            return failure(family, label, c, f);
        }
        switch (family) {
            case "user": {
                out.put("status", "0");
                out.put("descinfo", "success");
                if (data instanceof Map) {
                    out.putAll((Map<String, Object>) data);
                }
                String json = GSON.toJson(out);
                return label.equals("biz.beta") ? encrypt(json, tableKey(c)) : json;
            }
            case "andtts":
                out.put("code", "200");
                out.put("data", encrypt(data instanceof String ? (String) data : GSON.toJson(data), myKey(c)));
                return GSON.toJson(out);
            case "share": {
                Map<String, Object> inner = new LinkedHashMap<>();
                inner.put("code", "200");
                inner.put("message", "success");
                inner.put("data", data);
                out.put("code", "200");
                out.put("data", encrypt(GSON.toJson(inner), tableKey(c)));
                return GSON.toJson(out);
            }
            case "tool":
            case "voicetool":
                out.put("code", "200");
                out.put("message", "success");
                out.put("data", encrypt(GSON.toJson(data), sqxKey(c)));
                return GSON.toJson(out);
            case "v9":
                out.put("code", "200");
                out.put("message", "success");
                out.put("data", data);
                return GSON.toJson(out);
            case "chat":
                out.put("code", "0");
                out.put("msg", "success");
                out.put("data", data);
                return GSON.toJson(out);
            default:
                out.put("code", "0");
                out.put("msg", "success");
                out.put("data", data);
                return GSON.toJson(out);
        }
    }

    String failure(String family, String label, String c, Cmds.Fail f) {
        Map<String, Object> out = new LinkedHashMap<>();
        switch (family) {
            case "user": {
                out.put("status", f.code);
                out.put("descinfo", f.getMessage());
                String json = GSON.toJson(out);
                return label.equals("biz.beta") ? encrypt(json, tableKey(c)) : json;
            }
            case "andtts":
                out.put("code", "200");
                out.put("data", encrypt(f.getMessage(), myKey(c)));
                return GSON.toJson(out);
            case "share": {
                Map<String, Object> inner = new LinkedHashMap<>();
                inner.put("code", f.code);
                inner.put("message", f.getMessage());
                out.put("code", "200");
                out.put("data", encrypt(GSON.toJson(inner), tableKey(c)));
                return GSON.toJson(out);
            }
            case "voicetool":
                out.put("code", f.code);
                out.put("message", f.getMessage());
                out.put("data", encrypt(f.getMessage(), sqxKey(c)));
                return GSON.toJson(out);
            case "tool":
            case "v9":
                out.put("code", f.code);
                out.put("message", f.getMessage());
                return GSON.toJson(out);
            default:
                out.put("code", f.code);
                out.put("msg", f.getMessage());
                return GSON.toJson(out);
        }
    }

    static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
