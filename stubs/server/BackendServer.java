/*
 * Runs a JDK HttpServer bound to the loopback address and sends every request through one handler
 * that holds the Store lock, so requests are served one at a time. Paths under /api/mc/ look up a
 * handler keyed by "METHOD path", as registered by Accounts, Clinic and Money. Unless the route
 * was registered as open, a token from the token or Authorization header must map to a user.
 * Results and ApiErrors are wrapped in a status/message/succeed/data JSON envelope. Other paths
 * serve the signature page, prescription PDFs, doctor QR PNGs, geocoding, objects kept in
 * Store.objects, and web-folder files with "@base" replaced. Req parses the query, the JSON body
 * and the token, and pages lists using pageNum and pageSize, which default to 1 and 20.
 */
package server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static server.Store.obj;
import static server.Store.str;

/**
 * Stand-in for the app's REST backend (base path api/mc/) and for the other hosts it reads:
 * static JSON/HTML at their original paths (files of stubs/server/web, "@base" read as this server's URL), the signature page /signatures, prescription PDFs under
 * /files/prescription/, doctors' invite QR codes under /qrcode/, AMap's web geocoding (Geocode) and an object store for the Alibaba OSS SDK (path style
 * PUT/GET /bucket/key). Loopback only; JDK HttpServer and Gson, no framework.
 * Usage: java server.BackendServer [port=8090] [seed=stubs/server/seed.json]
 */
public final class BackendServer {
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The app's OSS bucket; its objects are also served without the bucket in the path. */
    private static final String BUCKET = "k8s-tcjk-main";
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final HttpServer http;
    private final File web;
    final Store store;

    private BackendServer(int port, InputStream seed, File web) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.web = web;
        store = new Store(seed, "http://127.0.0.1:" + http.getAddress().getPort());
        Accounts.register(this);
        Clinic.register(this);
        Money.register(this);
        http.createContext("/", this::serve);
        http.start();
    }

    public static BackendServer start(int port, File seed) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return new BackendServer(port, in, new File(seed.getAbsoluteFile().getParentFile(), "web"));
        }
    }

    /** Static files are then read from stubs/server/web under the working directory. */
    public static BackendServer start(int port, InputStream seed) throws IOException {
        return new BackendServer(port, seed, new File("stubs/server/web"));
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("Backend stand-in on " + s.baseUrl() + "/ (API under /api/mc/)");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
    }

    public Store store() {
        return store;
    }

    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Registers an API path (without "api/mc/") that needs a valid token. */
    void on(String method, String path, Handler h) {
        routes.put(method + " " + path, h);
    }

    /** Registers an API path that works without a token. */
    void open(String method, String path, Handler h) {
        on(method, path, h);
        open.add(method + " " + path);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), m = ex.getRequestMethod();
            byte[] body = read(ex.getRequestBody());
            synchronized (store) {
                if (path.startsWith("/api/mc/")) api(ex, m, path.substring(8), body);
                else if (path.equals("/signatures")) signature(ex, m, body);
                else if (path.startsWith("/files/prescription/") && path.endsWith(".pdf")) prescriptionPdf(ex, path);
                else if (path.startsWith("/qrcode/") && path.endsWith(".png")) qrcode(ex, path);
                else if (path.equals("/v3/geocode/geo")) json(ex, 200, Geocode.geo(new Req(ex, body).q("address")).toString());
                else if (m.equals("PUT")) putObject(ex, path.substring(1), body);
                else if (store.objects.get(path.substring(1)) == null && store.objects.get(BUCKET + path) == null) staticFile(ex, path.substring(1));
                else getObject(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", envelope(500, "服务器错误", null).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String path, byte[] body) throws Exception {
        String key = method + " " + path;
        Handler h = routes.get(key);
        if (h == null) {
            json(ex, 404, envelope(404, "接口不存在: " + key, null));
            return;
        }
        Req r = new Req(ex, body);
        r.user = store.userForToken(r.token);
        if (r.user == null && !open.contains(key)) {
            json(ex, 401, envelope(903, "登录已过期，请重新登录", null));
            return;
        }
        try {
            json(ex, 200, envelope(0, "操作成功", h.handle(r)));
        } catch (Store.ApiError e) {
            json(ex, e.http, envelope(e.status, e.getMessage(), null));
        }
    }

    private static String envelope(int status, String message, Object data) {
        JsonObject o = obj("status", status, "message", message, "succeed", status == 0);
        if (data != null) Store.put(o, "data", data);
        return new GsonBuilder().disableHtmlEscaping().create().toJson(o);
    }

    // ---- signature page (H5_SIGN): GET shows it, POST {image: data URL} stores the drawing ----

    private void signature(HttpExchange ex, String method, byte[] body) throws IOException {
        if (!method.equals("POST")) {
            staticFile(ex, "signatures.html");
            return;
        }
        Req r = new Req(ex, body);
        JsonObject user = store.userForToken(r.token != null ? r.token : r.q("token"));
        String image = r.b("image");
        if (user == null) json(ex, 401, envelope(903, "登录已过期，请重新登录", null));
        else if (image == null || !image.startsWith("data:image/png;base64,")) json(ex, 200, envelope(-1, "请先签名", null));
        else {
            String key = "sign/" + str(user, "id") + "-" + store.newId() + ".png";
            store.objects.put(key, Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
            user.addProperty("_sign", store.base + "/" + key);
            json(ex, 200, envelope(0, "签名已保存", store.base + "/" + key));
        }
    }

    private void prescriptionPdf(HttpExchange ex, String path) throws IOException {
        String pid = path.substring(20, path.length() - 4);
        JsonObject p = store.find("prescriptions", "pid", pid);
        if (p == null) send(ex, 404, "text/plain", "no such prescription".getBytes());
        else send(ex, 200, "application/pdf", Pdf.write(Clinic.pdfLines(store, p)));
    }

    /** An approved doctor's invite QR code (users' "qrcode"): a PNG of the doctor's invite link, made with zxing. */
    private void qrcode(HttpExchange ex, String path) throws Exception {
        JsonObject u = store.find("users", "id", path.substring(8, path.length() - 4));
        if (u == null || !store.people(u).has("qrcode")) {
            send(ex, 404, "text/plain", "no such doctor".getBytes());
            return;
        }
        BitMatrix m = new QRCodeWriter().encode(store.inviteUrl(str(u, "id")), BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++)
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    /** Files of stubs/server/web; an agreement x.pdf without a file is rendered from x.html. */
    private void staticFile(HttpExchange ex, String rel) throws IOException {
        File f = new File(web, URLDecoder.decode(rel, "UTF-8"));
        if (!f.getCanonicalPath().startsWith(web.getCanonicalPath())) f = new File(web, "-");
        File html = new File(f.getPath().replaceAll("\\.pdf$", ".html"));
        if (f.isFile() && type(f.getName()).contains("utf-8"))
            send(ex, 200, type(f.getName()), text(f).getBytes(StandardCharsets.UTF_8));
        else if (f.isFile()) send(ex, 200, type(f.getName()), Files.readAllBytes(f.toPath()));
        else if (rel.endsWith(".pdf") && html.isFile())
            send(ex, 200, "application/pdf", Pdf.write(Pdf.textOf(text(html))));
        else send(ex, 404, "text/plain", ("not found: " + rel).getBytes());
    }

    /** A text file with "@base" read as this server's URL. */
    private String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("@base", store.base);
    }

    // ---- object store for the OSS SDK: PUT /bucket/key stores, GET serves back ----

    private void putObject(HttpExchange ex, String key, byte[] body) throws Exception {
        // Any PUT is stored without looking at the Authorization header, unlike OSS, which rejects
        // an unsigned write to a private bucket.
        store.objects.put(key, body);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(body)) md5.append(String.format("%02X", b));
        ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", String.valueOf(store.newId()));
        send(ex, 200, "application/xml", new byte[0]);
    }

    private void getObject(HttpExchange ex, String key) throws IOException {
        byte[] b = store.objects.get(key);
        if (b == null) b = store.objects.get(BUCKET + "/" + key);
        if (b == null) send(ex, 404, "text/plain", ("no object " + key).getBytes());
        else send(ex, 200, type(key), b);
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        String t = URLConnection.guessContentTypeFromName(name);
        return t == null ? "application/octet-stream" : t;
    }

    private static void json(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** One API request: query, JSON body, token and the user it maps to. */
    static final class Req {
        final Map<String, String> query = new HashMap<>();
        final JsonObject body;
        final String token;
        JsonObject user;

        Req(HttpExchange ex, byte[] raw) throws IOException {
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String p : q.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), "UTF-8"), URLDecoder.decode(p.substring(i + 1), "UTF-8"));
            }
            JsonElement b = null;
            try {
                if (raw.length > 0) b = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
                // a body that is not JSON (an OSS upload) is not read as one
            }
            body = b != null && b.isJsonObject() ? b.getAsJsonObject() : new JsonObject();
            String t = ex.getRequestHeaders().getFirst("token");
            if (t == null) t = ex.getRequestHeaders().getFirst("Authorization");
            token = t == null ? null : t.replaceFirst("^Bearer ", "").trim();
        }

        String q(String k) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        long qn(String k, long def) {
            try {
                return q(k) == null ? def : Long.parseLong(q(k));
            } catch (NumberFormatException e) {
                throw new Store.ApiError(400, "参数错误: " + k);
            }
        }

        String b(String k) {
            String v = str(body, k);
            return v == null || v.isEmpty() ? null : v;
        }

        long bn(String k, long def) {
            return Store.num(body, k, def);
        }

        /** Query value, else body value; fails when both are missing. */
        String need(String k) {
            String v = q(k) != null ? q(k) : b(k);
            if (v == null) throw new Store.ApiError(400, "缺少参数: " + k);
            return v;
        }

        long me() {
            return Store.num(user, "id", 0);
        }

        /** DataListRes page of the given rows, from pageNum/pageSize (query or body). */
        JsonObject page(java.util.List<? extends JsonElement> rows) {
            long n = Math.max(1, q("pageNum") != null ? qn("pageNum", 1) : bn("pageNum", 1));
            long size = Math.max(1, q("pageSize") != null ? qn("pageSize", 20) : bn("pageSize", 20));
            int from = (int) Math.min(rows.size(), (n - 1) * size), to = (int) Math.min(rows.size(), from + size);
            return obj("list", Store.arr(rows.subList(from, to)), "pageNum", n, "pageSize", size, "totalNum", rows.size());
        }
    }
}
