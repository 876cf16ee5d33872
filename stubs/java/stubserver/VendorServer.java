/*
 * Stand-in for the vendor's app server (not available here): the account, verification-code,
 * session, html and music-list API the app calls under /sjtyApi/app/ on https://api.vendor.example
 * and https://app.vendor.example (plain http is answered too, and askedInClear tells of it). It
 * keeps users, sent codes and sessions in memory and checks them; a sent code is not mailed but
 * printed, and lastCode(contactKey) returns it. The app reaches it as an HTTP proxy
 * (http.proxyHost/http.proxyPort, see useAsProxy()), so the requests carry absolute URIs and are
 * matched on their path. https:// requests come as a CONNECT to the tunnel
 * (https.proxyHost/https.proxyPort), which pipes them to an HttpsServer with the same handler; its
 * self-signed certificate for app.vendor.example and api.vendor.example is made once per JVM with
 * the JDK's keytool, and useAsProxy() makes it the JVM's trust store, as a phone would be told to
 * trust it. Every reply is {"status":..,"msg":..,"data":..}.
 * Data: stubserver/music.json (the music catalog), stubserver/html.json (help, privacy, agreement).
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorServer {

    private static final String PREFIX = "/sjtyApi/app/";
    private static final String COOKIE = "SESSION";
    /** System property holding the key store's path, so that every class loader of the JVM shares one. */
    private static final String KEY_STORE = "stubserver.keyStore";
    private static final String STORE_PASSWORD = "vendorstub";

    /** One session: the contactKey a code was sent to, and the signed-in user (null until login). */
    private static class Session {
        String codeKey;
        String user;
    }

    private final HttpServer server;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    /** The vendor's Ximalaya credentials for this app. */
    private final String thirdUid;
    private final String thirdToken;
    private final Map<String, String> users = new ConcurrentHashMap<>();      // contactKey -> password
    private final Map<String, String> codes = new ConcurrentHashMap<>();      // contactKey -> code
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();  // session id -> session
    private final JsonArray music;
    private final JsonObject html;
    private final Random random = new Random();
    /** While set, every request is dropped without an answer, as with no network. */
    public volatile boolean offline;
    /** Paths whose next request gets a gateway's html error page instead of the api's reply. */
    private final Set<String> errorPages = ConcurrentHashMap.newKeySet();
    /** Paths asked over plain http, where anyone on the way reads and alters them. */
    private final Set<String> askedInClear = ConcurrentHashMap.newKeySet();

    public VendorServer() throws Exception {
        this(0);
    }

    public VendorServer(int port) throws Exception {
        music = load("music.json").getAsJsonArray();
        html = load("html.json").getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            askedInClear.add(ex.getRequestURI().getPath().replaceAll("/+", "/"));
            handle(ex);
        });
        SSLContext ssl = SSLContext.getInstance("TLS");
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), STORE_PASSWORD.toCharArray());
        ssl.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        thirdUid = String.format("%08d", random.nextInt(100000000));
        thirdToken = UUID.randomUUID().toString();
    }

    public VendorServer start() {
        server.start();
        https.start();
        daemon(() -> {
            while (!tunnel.isClosed()) {
                try {
                    Socket client = tunnel.accept();
                    daemon(() -> tunnel(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        System.out.println("[VendorServer] listening on 127.0.0.1:" + port() + ", https tunnel on 127.0.0.1:"
                + tunnel.getLocalPort());
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() throws IOException {
        server.stop(0);
        https.stop(0);
        tunnel.close();
    }

    /**
     * Sends this JVM's http:// and https:// requests through the server (http.proxyHost/http.proxyPort,
     * https.proxyHost/https.proxyPort) and makes the server's certificate the one this JVM trusts.
     */
    public VendorServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", System.getProperty(KEY_STORE));
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return this;
    }

    /** The last code sent to contactKey and not yet used, or null. */
    public String lastCode(String contactKey) {
        return codes.get(contactKey);
    }

    /** The next request of api (e.g. "login") is answered with a 502 html error page, as a gateway's would be. */
    public void errorPageOnce(String api) {
        errorPages.add(PREFIX + api);
    }

    /** True when api (e.g. "login") was asked over plain http rather than https. */
    public boolean askedInClear(String api) {
        return askedInClear.contains(PREFIX + api);
    }

    /** Adds (or replaces) an account. */
    public void addUser(String contactKey, String password) {
        users.put(contactKey, password);
    }

    /** The account's password, or null when there is no such account. */
    public String password(String contactKey) {
        return users.get(contactKey);
    }

    public static void main(String[] args) throws Exception {
        new VendorServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
    }

    private void handle(HttpExchange ex) throws IOException {
        if (offline) {
            ex.close();
            return;
        }
        // Through the https tunnel the request line holds the path only, where "//sjtyApi/.." reads as an authority.
        URI uri = ex.getRequestURI();
        String path = ((uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() : "")
                + uri.getPath()).replaceAll("/+", "/");
        Map<String, String> p = params(ex);
        Session s = session(ex);
        if (errorPages.remove(path)) {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html");
            ex.sendResponseHeaders(502, page.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(page);
            }
            return;
        }
        JsonObject reply;
        switch (path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path) {
            case "sendCode_1": {
                String contactKey = p.get("contactKey");
                if (blank(contactKey)) {
                    reply = fail(400, "contactKey is required");
                    break;
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(contactKey, code);
                System.out.println("[VendorServer] code for " + contactKey + ": " + code);
                if (s == null) {
                    s = newSession(ex);
                }
                s.codeKey = contactKey;
                reply = ok(null);
                break;
            }
            case "register": {
                String contactKey = p.get("contactKey");
                if (blank(contactKey) || blank(p.get("password"))) {
                    reply = fail(400, "contactKey and password are required");
                } else if (users.containsKey(contactKey)) {
                    reply = fail(400, "this account already exists");
                } else if (!useCode(contactKey, p.get("code"))) {
                    reply = fail(400, "wrong verification code");
                } else {
                    users.put(contactKey, p.get("password"));
                    reply = ok(user(contactKey));
                }
                break;
            }
            case "login": {
                String contactKey = p.get("contactKey");
                String password = users.get(contactKey == null ? "" : contactKey);
                if (password == null) {
                    reply = fail(400, "no such account");
                } else if (password.isEmpty() || !password.equals(p.get("password"))) {
                    reply = fail(400, "wrong password");
                } else {
                    newSession(ex).user = contactKey;
                    reply = ok(user(contactKey));
                }
                break;
            }
            case "updatePwdByCode": {
                String contactKey = p.get("contactKey");
                if (contactKey == null || !users.containsKey(contactKey)) {
                    reply = fail(400, "no such account");
                } else if (blank(p.get("newPwd"))) {
                    reply = fail(400, "newPwd is required");
                } else if (!useCode(contactKey, p.get("code"))) {
                    reply = fail(400, "wrong verification code");
                } else {
                    users.put(contactKey, p.get("newPwd"));
                    reply = ok(null);
                }
                break;
            }
            case "checkSession":
                reply = s != null && s.user != null ? ok(user(s.user)) : fail(401, "not signed in");
                break;
            case "html/getProcedures":
            case "html/getPrivacyPolicy":
            case "html/getProtocol": {
                JsonObject texts = html.getAsJsonObject(path.substring(path.lastIndexOf('/') + 1));
                String lang = p.get("lang");
                reply = ok(texts.get(lang != null && lang.startsWith("zh") ? "zh" : "en"));
                break;
            }
            case "loginAndRegiWithCode": {
                String contactKey = p.get("contactKey");
                if (blank(contactKey) || !useCode(contactKey, p.get("code"))) {
                    reply = fail(400, "wrong verification code");
                } else {
                    users.putIfAbsent(contactKey, "");
                    newSession(ex).user = contactKey;
                    reply = ok(user(contactKey));
                }
                break;
            }
            case "resetPwdByContactKey": {
                String contactKey = p.get("contactKey");
                if (contactKey == null || !users.containsKey(contactKey)) {
                    reply = fail(400, "no such account");
                } else {
                    String password = String.format("%08d", random.nextInt(100000000));
                    users.put(contactKey, password);
                    System.out.println("[VendorServer] new password for " + contactKey + ": " + password);
                    reply = ok(null);
                }
                break;
            }
            case "registerWithAll": {
                if (s == null || s.codeKey == null) {
                    reply = fail(400, "get a verification code first");
                } else if (!useCode(s.codeKey, p.get("code"))) {
                    reply = fail(400, "wrong verification code");
                } else {
                    users.putIfAbsent(s.codeKey, "");
                    s.user = s.codeKey;
                    reply = ok(user(s.user));
                }
                break;
            }
            case "updatePhoneOrEmailByCode": {
                String contactKey = p.get("contactKey");
                if (s == null || s.user == null) {
                    reply = fail(401, "not signed in");
                } else if (blank(contactKey) || !useCode(contactKey, p.get("code"))) {
                    reply = fail(400, "wrong verification code");
                } else if (users.containsKey(contactKey)) {
                    reply = fail(400, "this account already exists");
                } else {
                    users.put(contactKey, users.remove(s.user));
                    s.user = contactKey;
                    reply = ok(user(contactKey));
                }
                break;
            }
            case "loginWithTripartite": {
                String type = p.get("tripartiteLoginType");
                String key = p.get("tripartiteLoginKey");
                if (blank(type) || blank(key)) {
                    reply = fail(400, "tripartiteLoginType and tripartiteLoginKey are required");
                } else {
                    String contactKey = type + ":" + key;
                    users.putIfAbsent(contactKey, "");
                    newSession(ex).user = contactKey;
                    reply = ok(user(contactKey));
                }
                break;
            }
            case "getWebBaseUrl":
                reply = ok(new JsonPrimitive("http://app.vendor.example/web/"));
                break;
            case "getWebFileBaseUrl":
                reply = ok(new JsonPrimitive("http://app.vendor.example/file/"));
                break;
            case "addUseLog":
                System.out.println("[VendorServer] use log " + p);
                reply = ok(null);
                break;
            case "ximalaya/thirdinfo": {
                // Asked over https, where the app sends no session cookie.
                JsonObject info = new JsonObject();
                info.addProperty("thirdUid", thirdUid);
                info.addProperty("thirdToken", thirdToken);
                reply = ok(info);
                break;
            }
            case "music/getList":
                reply = ok(musicPage(p));
                break;
            default:
                send(ex, 404, fail(404, "no such api: " + path));
                return;
        }
        send(ex, 200, reply);
    }

    /** Reads the CONNECT request up to its blank line, answers 200 and pipes both ways to the HttpsServer. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) {
                ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> pipe(target, c));
            pipe(c, target);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // one side closed
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "VendorServer");
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * The key store with the self-signed certificate for app.vendor.example and api.vendor.example,
     * made with the JDK's keytool the first time this JVM asks for it.
     */
    private static KeyStore keyStore() throws Exception {
        synchronized (System.getProperties()) {
            if (System.getProperty(KEY_STORE) == null) {
                File file = File.createTempFile("vendor-server", ".p12");
                file.delete();
                file.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "vendor", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=app.vendor.example", "-ext", "SAN=dns:app.vendor.example,dns:api.vendor.example",
                        "-storetype", "PKCS12", "-keystore", file.getPath(),
                        "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool failed");
                }
                System.setProperty(KEY_STORE, file.getPath());
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty(KEY_STORE))) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            return store;
        }
    }

    /** page (from 1) of limit records of the catalog entries with this dicTypeKey. */
    private JsonObject musicPage(Map<String, String> p) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
        JsonArray all = new JsonArray();
        for (JsonElement e : music) {
            if (e.getAsJsonObject().get("dicTypeKey").getAsString().equals(p.get("dicTypeKey"))) {
                all.add(e);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = (page - 1) * limit; i >= 0 && i < all.size() && i < page * limit; i++) {
            records.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", all.size());
        data.addProperty("size", limit);
        data.addProperty("current", page);
        data.addProperty("pages", (all.size() + limit - 1) / limit);
        return data;
    }

    /** True when code is the one sent to contactKey; a code is used once. */
    private boolean useCode(String contactKey, String code) {
        return code != null && codes.remove(contactKey, code);
    }

    private Session session(HttpExchange ex) {
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(COOKIE) && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return null;
    }

    private Session newSession(HttpExchange ex) {
        String id = UUID.randomUUID().toString();
        Session s = new Session();
        sessions.put(id, s);
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; HttpOnly");
        return s;
    }

    private static JsonObject user(String contactKey) {
        JsonObject u = new JsonObject();
        u.addProperty("contactKey", contactKey);
        return u;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", 200);
        r.addProperty("msg", "success");
        r.add("data", data);
        return r;
    }

    private static JsonObject fail(int status, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        return r;
    }

    private static void send(HttpExchange ex, int code, JsonObject reply) throws IOException {
        byte[] body = new GsonBuilder().disableHtmlEscaping().create().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query string, then a form-encoded or JSON body; keys as sent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("json") && !body.isEmpty()) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) {
                    p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
        } else {
            form(body, p);
        }
        return p;
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private static JsonElement load(String name) throws IOException {
        try (InputStream in = VendorServer.class.getResourceAsStream(name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
