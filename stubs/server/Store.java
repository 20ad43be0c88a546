package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the backend stand-in: the seed tree (tables of JSON rows, changed in place),
 * login tokens, the SMS log that stands in for the SMS gateway, and stored upload objects.
 * Rows keep the JSON field names the app parses; fields starting with "_" are server-only and are
 * never sent (password hash "_pwd", signature "_sign", assistant "_assistant", ...).
 */
public final class Store {
    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000, CODE_LIFE = 5L * 60 * 1000;
    private static final Pattern TIME = Pattern.compile("@(now|date)(?:([+-]\\d+)([mhd]))?( [\\d:]+)?");
    private final SecureRandom random = new SecureRandom();
    final JsonObject db;
    final String base;
    /** token -> {userId, expires} */
    final Map<String, long[]> tokens = new HashMap<>();
    /** "phone|purpose" -> {code, sentAt} */
    private final Map<String, String[]> codes = new HashMap<>();
    private final List<String[]> smsLog = new ArrayList<>();
    final Map<String, byte[]> objects = new LinkedHashMap<>();
    private long nextId = 100000;

    Store(InputStream seed, String base) {
        this.base = base;
        db = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        resolve(db);
        JsonObject files = db.has("files") ? db.remove("files").getAsJsonObject() : new JsonObject();
        for (Map.Entry<String, JsonElement> e : files.entrySet())
            objects.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
    }

    /** Replaces "@base" prefixes with this server's URL, "@now-2h" with a time, "@date+1d 10:00:00" with a day (and time). */
    private void resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (isText(v)) a.set(i, new JsonPrimitive(resolve(v.getAsString()))); else resolve(v);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                if (isText(en.getValue())) en.setValue(new JsonPrimitive(resolve(en.getValue().getAsString())));
                else resolve(en.getValue());
            }
        }
    }

    private static boolean isText(JsonElement v) {
        return v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
    }

    private String resolve(String s) {
        if (s.startsWith("@base")) return base + s.substring(5);
        Matcher m = TIME.matcher(s);
        if (!m.matches()) return s;
        long t = System.currentTimeMillis();
        if (m.group(2) != null)
            t += Long.parseLong(m.group(2)) * ("m".equals(m.group(3)) ? 60_000L : "h".equals(m.group(3)) ? 3_600_000L : 86_400_000L);
        return "now".equals(m.group(1)) ? time(t) : time(t).substring(0, 10) + (m.group(4) == null ? "" : m.group(4));
    }

    // ---- public view for tests ----

    /** Live rows of a seed table (users, patients, orders, homeCare, prescriptions, incomes, cashRecords, bankCards, messages, ...). */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> out = new ArrayList<>();
        if (db.has(name)) for (JsonElement e : db.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    /** First row of a table whose field, read as text, equals value; null if none. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject o : table(table)) if (String.valueOf(value).equals(str(o, field))) return o;
        return null;
    }

    public JsonObject user(long id) {
        return find("users", "id", id);
    }

    public JsonObject userByPhone(String phone) {
        return find("users", "phone", phone);
    }

    /** Last SMS code the server "sent" to this phone, whatever its purpose; null if none. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = smsLog.size() - 1; i >= 0; i--) if (smsLog.get(i)[0].equals(phone)) return smsLog.get(i)[1];
        return null;
    }

    /** Every SMS sent so far, as {phone, code, purpose, time}. */
    public synchronized List<String[]> smsLog() {
        return new ArrayList<>(smsLog);
    }

    /** Bytes stored under an object key (OSS upload "bucket/key", a signature image, ...). */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    /** Makes a token expire now, so the next call with it answers as an expired login. */
    public synchronized void expireToken(String token) {
        long[] t = tokens.get(token);
        if (t != null) t[1] = 0;
    }

    // ---- used by the handlers ----

    synchronized long newId() {
        return ++nextId;
    }

    void add(String table, JsonObject row) {
        if (!db.has(table)) db.add(table, new JsonArray());
        db.getAsJsonArray(table).add(row);
    }

    void remove(String table, JsonObject row) {
        db.getAsJsonArray(table).remove(row);
    }

    List<JsonObject> rows(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : table(table)) if (p.test(o)) out.add(o);
        return out;
    }

    String issueToken(long userId) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new long[]{userId, System.currentTimeMillis() + TOKEN_LIFE});
        return t;
    }

    /** The user a token belongs to, or null when the token is missing, unknown or expired. */
    JsonObject userForToken(String token) {
        long[] t = token == null ? null : tokens.get(token);
        if (t == null || t[1] < System.currentTimeMillis()) return null;
        return user(t[0]);
    }

    /** Generates a 6-digit code for a phone and a purpose and logs it (the SMS gateway stand-in). */
    String sendCode(String phone, String purpose) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(-1, "手机号格式错误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        long now = System.currentTimeMillis();
        codes.put(phone + "|" + purpose, new String[]{code, String.valueOf(now)});
        smsLog.add(new String[]{phone, code, purpose, time(now)});
        System.out.println("[SMS] " + phone + " <- " + code + " (" + purpose + ")");
        return code;
    }

    /** Checks and uses up the code last sent to this phone for this purpose. */
    void checkCode(String phone, String purpose, String code) {
        String[] c = codes.get(phone + "|" + purpose);
        if (c == null || code == null || !c[0].equals(code.trim())) throw new ApiError(-1, "验证码错误");
        if (Long.parseLong(c[1]) + CODE_LIFE < System.currentTimeMillis()) throw new ApiError(605, "验证码已过期");
        codes.remove(phone + "|" + purpose);
    }

    int codesSent(String phone, String purpose) {
        int n = 0;
        String today = time(System.currentTimeMillis()).substring(0, 10);
        for (String[] s : smsLog) if (s[0].equals(phone) && s[2].equals(purpose) && s[3].startsWith(today)) n++;
        return n;
    }

    /** A user as PeopleInfoEntity: the row without its server-only fields; an approved doctor's has its invite QR code. */
    JsonObject people(JsonObject user) {
        JsonObject o = user == null ? null : open(user);
        if (is(user, "identity", 1) && is(user, "examine", 2)) o.addProperty("qrcode", base + "/qrcode/" + str(user, "id") + ".png");
        return o;
    }

    /** The page a doctor's patient invite (link and QR code) leads to. */
    String inviteUrl(Object inviter) {
        return base + "/invite.html?kind=visit&inviter=" + inviter;
    }

    /** A copy of a row without the "_" fields. */
    static JsonObject open(JsonObject row) {
        JsonObject o = row.deepCopy();
        for (Iterator<Map.Entry<String, JsonElement>> it = o.entrySet().iterator(); it.hasNext(); )
            if (it.next().getKey().startsWith("_")) it.remove();
        return o;
    }

    // ---- JSON and time helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k, long def) {
        String s = str(o, k);
        try {
            return s == null || s.isEmpty() ? def : new java.math.BigDecimal(s).longValue();
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean is(JsonObject o, String k, Object v) {
        return String.valueOf(v).equals(str(o, k));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static void put(JsonObject o, String k, Object v) {
        if (v == null) o.add(k, null);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else o.addProperty(k, v.toString());
    }

    static JsonArray arr(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static long millis(String time) {
        try {
            return time == null ? 0 : new SimpleDateFormat(time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** An error answer: HTTP 200 with status and message, unless http is given. */
    static final class ApiError extends RuntimeException {
        final int status, http;

        ApiError(int status, String message) {
            this(status, message, 200);
        }

        ApiError(int status, String message, int http) {
            super(message);
            this.status = status;
            this.http = http;
        }
    }
}
