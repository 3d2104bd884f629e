// Stand-in for the app's cloud sync server (accounts, feedback, table sync, version.json and the
// two agreement pages), written from what HttpService, http/upload, VersionUpdate and WebActivity send
// and read. Runs on this machine; state in memory, optionally kept in a data dir.
package syncserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Every API call is answered with {"state","msg","data"}: state "0" ok, "-1" missing or unknown
 * token, "1" refused (msg says why). Requests carry {"data": JSON text, "deviceTag", "token",
 * "userId", "lg", "ver"} as a JSON body (a form body or query string with the same fields is read
 * too). Paths are those of HttpConstants, relative to the server root.
 */
public class SyncServer {

    private static final String OK = "0";
    private static final String TOKEN = "-1";
    private static final String REFUSED = "1";

    /** Sync tables: name, path prefix, record key, list field of AllDataResult, deletion flag, local primary key. */
    private static final Table[] TABLES = {
            new Table("BILL_BOOK", "bill/billBook/bill_book_", "bookId", "billBookItemLists", "isDelete", "bookdbid"),
            new Table("BILL_DETAIL", "bill/billDetail/bill_detail_", "bdId", "billDetailItemLists", "isDelete", "billid"),
            new Table("BILL_CATEGORY", "bill/billCategory/bill_category_", "cid", "billCategoryItemLists", "isDeleteCloud", "iconId"),
            new Table("CHILD_BILL", "bill/childBill/child_bill_", "cbId", "childBillItemLists", "isDelete", "localId"),
            new Table("FIX_BILL", "bill/fixBill/fix_bill_", "fbId", "fixBillItemLists", "isDelete", "fbillId"),
            new Table("FRIENDS", "bill/friends/friends_", "fid", "friendsItemLists", "isDelete", "friendId"),
    };

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final File dataFile;
    private final File settingsFile;
    private State state = new State();
    private HttpServer server;

    /** dataDir may be null (memory only); the settings file is stubs/sync-server/version.json under the working dir. */
    public SyncServer(File dataDir) {
        this(dataDir, new File("stubs/sync-server/version.json"));
    }

    /** The agreement pages yszc.html and yhxy.html are read from the settings file's folder. */
    public SyncServer(File dataDir, File settingsFile) {
        this.dataFile = dataDir == null ? null : new File(dataDir, "sync-server-state.json");
        this.settingsFile = settingsFile.getAbsoluteFile();
    }

    /** Binds 127.0.0.1:port (0 picks a free one) and returns the bound port. */
    public int start(int port) throws IOException {
        if (dataFile != null && dataFile.isFile()) {
            state = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), State.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** java syncserver.SyncServer PORT [SETTINGS_FILE [DATA_DIR]] */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File settings = args.length > 1 ? new File(args[1]) : new File("stubs/sync-server/version.json");
        File dataDir = args.length > 2 ? new File(args[2]) : null;
        int bound = new SyncServer(dataDir, settings).start(port);
        System.out.println("[sync-server] listening on http://127.0.0.1:" + bound + "/");
    }

    // ------------------------------------------------------------------ dispatch

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.startsWith("/")) path = path.substring(1);
            if (path.equals("version.json")) {
                serveFile(ex, settingsFile, "application/json; charset=utf-8");
                return;
            }
            if (path.equals("yszc.html") || path.equals("yhxy.html")) {
                serveFile(ex, new File(settingsFile.getParentFile(), path), "text/html; charset=utf-8");
                return;
            }
            JsonObject req = readRequest(ex);
            JsonObject res = answer(path, req);
            if (res == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: /" + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (OK.equals(res.get("state").getAsString())) save();
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(res).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject answer(String path, JsonObject req) {
        JsonElement data = data(req);
        switch (path) {
            case "bill/user/ex/register":
                return register(data);
            case "bill/user/ex/login":
                return login(data);
            case "bill/user/ex/sendCode":
                return sendCode(data);
            case "bill/user/ex/commitCode":
                return commitCode(data);
            default:
                break;
        }
        Table t = table(path);
        boolean known = path.equals("bill/user/modifyPwd") || path.equals("bill/user/queryUserInfo")
                || path.equals("bill/user/invalid") || path.equals("bill/userSuggestion/user_suggestion_add")
                || path.equals("bill/userSuggestion/query") || path.equals("bill/userSuggestion/user_suggestion_delete")
                || path.equals("bill/billBook/queryAllRecords") || t != null;
        if (!known) return null;
        Account user = userOf(req);
        if (user == null) return result(TOKEN, "登录已失效，请重新登录", JsonNull.INSTANCE);
        switch (path) {
            case "bill/user/modifyPwd":
                return modifyPwd(user, data);
            case "bill/user/queryUserInfo":
                return result(OK, "成功", loginData(user, str(req, "token")));
            case "bill/user/invalid":
                return invalid(user);
            case "bill/userSuggestion/user_suggestion_add":
                return suggestionAdd(user, data);
            case "bill/userSuggestion/query":
                return result(OK, "成功", suggestions(user));
            case "bill/userSuggestion/user_suggestion_delete":
                return suggestionDelete(user, data);
            case "bill/billBook/queryAllRecords":
                return queryAllRecords(user, data);
            default:
                break;
        }
        if (!data.isJsonArray()) return result(REFUSED, "数据格式错误", JsonNull.INSTANCE);
        String op = path.substring(t.prefix.length());
        if (op.equals("delete")) return delete(user, t, data.getAsJsonArray());
        return upsert(user, t, data.getAsJsonArray(), op.equals("modify"));
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject register(JsonElement data) {
        String email = field(data, "emailAddr");
        String pwd = field(data, "pwd");
        if (email.isEmpty() || pwd.isEmpty()) return result(REFUSED, "邮箱或密码不能为空", JsonNull.INSTANCE);
        if (accountByEmail(email) != null) return result(REFUSED, "该邮箱已注册", JsonNull.INSTANCE);
        Account a = new Account();
        a.userId = String.valueOf(state.nextId++);
        a.emailAddr = email;
        a.pwd = pwd;
        a.registerDate = System.currentTimeMillis();
        state.accounts.put(a.userId, a);
        return result(OK, "注册成功", loginData(a, newToken(a)));
    }

    private JsonObject login(JsonElement data) {
        Account a = accountByEmail(field(data, "emailAddr"));
        if (a == null) return result(REFUSED, "该邮箱未注册", JsonNull.INSTANCE);
        if (!a.pwd.equals(field(data, "pwd"))) return result(REFUSED, "密码不正确", JsonNull.INSTANCE);
        return result(OK, "登录成功", loginData(a, newToken(a)));
    }

    private JsonObject sendCode(JsonElement data) {
        Account a = accountByEmail(field(data, "emailAddr"));
        if (a == null) return result(REFUSED, "该邮箱未注册", JsonNull.INSTANCE);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        state.codes.put(a.userId, code);
        // No mail can be sent from here: the code goes to the server's output.
        System.out.println("[sync-server] one-time code for " + a.emailAddr + ": " + code);
        return result(OK, "验证码已发送", JsonNull.INSTANCE);
    }

    private JsonObject commitCode(JsonElement data) {
        Account a = accountByEmail(field(data, "emailAddr"));
        if (a == null) return result(REFUSED, "该邮箱未注册", JsonNull.INSTANCE);
        String code = state.codes.get(a.userId);
        if (code == null || !code.equals(field(data, "code"))) return result(REFUSED, "验证码不正确", JsonNull.INSTANCE);
        String newPwd = field(data, "newPwd");
        if (newPwd.isEmpty()) return result(REFUSED, "密码不能为空", JsonNull.INSTANCE);
        state.codes.remove(a.userId);
        a.pwd = newPwd;
        // A reset password ends every session of the account.
        state.tokens.values().removeIf(a.userId::equals);
        return result(OK, "修改成功", JsonNull.INSTANCE);
    }

    private JsonObject modifyPwd(Account a, JsonElement data) {
        if (!a.pwd.equals(field(data, "oldPwd"))) return result(REFUSED, "原密码不正确", JsonNull.INSTANCE);
        String newPwd = field(data, "newPwd");
        if (newPwd.isEmpty()) return result(REFUSED, "新密码不能为空", JsonNull.INSTANCE);
        a.pwd = newPwd;
        return result(OK, "修改成功", JsonNull.INSTANCE);
    }

    private JsonObject invalid(Account a) {
        state.accounts.remove(a.userId);
        state.tokens.values().removeIf(a.userId::equals);
        state.codes.remove(a.userId);
        state.records.remove(a.userId);
        state.suggestions.remove(a.userId);
        return result(OK, "账号已注销", JsonNull.INSTANCE);
    }

    /** LoginData: the client keeps token, userId, nick, emailAddr, pwd, vipDate and currentDate. */
    private JsonObject loginData(Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("nick", "");
        o.addProperty("portrait", "");
        o.addProperty("vipTag", "0");
        o.addProperty("vipDate", 0L);
        o.addProperty("registerDate", a.registerDate);
        o.addProperty("currentDate", System.currentTimeMillis());
        o.addProperty("token", token);
        o.addProperty("emailAddr", a.emailAddr);
        o.addProperty("pwd", a.pwd);
        o.addProperty("inviteFriendsNum", "0");
        return o;
    }

    private String newToken(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        state.tokens.put(token, a.userId);
        return token;
    }

    /** The token must be one this server gave out, and belong to the userId sent beside it (when one is sent). */
    private Account userOf(JsonObject req) {
        String userId = state.tokens.get(str(req, "token"));
        if (userId == null) return null;
        String claimed = str(req, "userId");
        if (!claimed.isEmpty() && !claimed.equals(userId)) return null;
        return state.accounts.get(userId);
    }

    private Account accountByEmail(String email) {
        for (Account a : state.accounts.values()) {
            if (a.emailAddr.equalsIgnoreCase(email.trim())) return a;
        }
        return null;
    }

    // ------------------------------------------------------------------ feedback

    private JsonObject suggestionAdd(Account a, JsonElement data) {
        String content = field(data, "content");
        if (content.isEmpty()) return result(REFUSED, "反馈内容不能为空", JsonNull.INSTANCE);
        JsonObject s = new JsonObject();
        s.addProperty("id", state.nextId++);
        s.addProperty("userId", a.userId);
        s.addProperty("nick", field(data, "nick"));
        s.addProperty("content", content);
        s.addProperty("createDate", System.currentTimeMillis());
        suggestions(a).add(s);
        return result(OK, "提交成功", s);
    }

    private JsonObject suggestionDelete(Account a, JsonElement data) {
        if (!data.isJsonArray()) return result(REFUSED, "数据格式错误", JsonNull.INSTANCE);
        List<String> ids = strings(data.getAsJsonArray());
        JsonArray list = suggestions(a);
        for (Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
            if (ids.contains(it.next().getAsJsonObject().get("id").getAsString())) it.remove();
        }
        return result(OK, "删除成功", JsonNull.INSTANCE);
    }

    private JsonArray suggestions(Account a) {
        return state.suggestions.computeIfAbsent(a.userId, k -> new JsonArray());
    }

    // ------------------------------------------------------------------ sync

    /**
     * add: each record gets the server's id; a record whose key the user already has replaces that
     * one (keeping its id), so a key is never held twice. modify: matched by id, else by key; a
     * record the server does not know is stored as an add; a deleted one stays deleted.
     */
    private JsonObject upsert(Account a, Table t, JsonArray sent, boolean modify) {
        List<Rec> recs = records(a, t);
        JsonArray stored = new JsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : sent) {
            if (!e.isJsonObject()) return result(REFUSED, "数据格式错误", JsonNull.INSTANCE);
            JsonObject o = e.getAsJsonObject().deepCopy();
            // The client's own row key means nothing on another device.
            o.remove(t.localKey);
            Rec r = modify ? find(recs, t, string(o.get("id"))) : null;
            if (r == null) r = byKey(recs, t, string(o.get(t.key)));
            if (r != null && r.deleted && modify) {
                stored.add(r.data);
                continue;
            }
            if (r == null) {
                r = new Rec();
                r.id = state.nextId++;
                recs.add(r);
            }
            r.deleted = false;
            r.stamp = now;
            o.addProperty("id", r.id);
            r.data = o;
            stored.add(o);
        }
        return result(OK, "成功", stored);
    }

    /**
     * Ids are matched against the server's id first, then against the record key. A deleted
     * record stays as a tombstone with its deletion flag "1", so other devices learn of it from
     * queryAllRecords.
     */
    private JsonObject delete(Account a, Table t, JsonArray ids) {
        List<Rec> recs = records(a, t);
        long now = System.currentTimeMillis();
        for (String id : strings(ids)) {
            Rec r = find(recs, t, id);
            if (r == null || r.deleted) continue;
            r.deleted = true;
            r.stamp = now;
            r.data.addProperty(t.deleteFlag, "1");
        }
        return result(OK, "删除成功", JsonNull.INSTANCE);
    }

    /**
     * {"table", "modifyDate"}: the user's records written (added, modified, deleted) at or after
     * modifyDate (milliseconds), in the table's list of AllDataResult. An empty modifyDate means
     * a first download: every live record, no tombstones.
     */
    private JsonObject queryAllRecords(Account a, JsonElement data) {
        Table t = null;
        String name = field(data, "table");
        for (Table each : TABLES) {
            if (each.name.equals(name)) t = each;
        }
        if (t == null) return result(REFUSED, "未知的表: " + name, JsonNull.INSTANCE);
        long since = -1;
        try {
            since = Long.parseLong(field(data, "modifyDate").trim());
        } catch (NumberFormatException ignored) {
            // empty or not a number: everything
        }
        JsonArray list = new JsonArray();
        for (Rec r : records(a, t)) {
            if (since < 0 ? !r.deleted : r.stamp >= since) list.add(r.data);
        }
        JsonObject all = new JsonObject();
        all.add(t.list, list);
        return result(OK, "成功", all);
    }

    private List<Rec> records(Account a, Table t) {
        return state.records.computeIfAbsent(a.userId, k -> new HashMap<>()).computeIfAbsent(t.name, k -> new ArrayList<>());
    }

    private Rec find(List<Rec> recs, Table t, String id) {
        if (id.isEmpty()) return null;
        for (Rec r : recs) {
            if (String.valueOf(r.id).equals(id)) return r;
        }
        return byKey(recs, t, id);
    }

    private Rec byKey(List<Rec> recs, Table t, String key) {
        if (key.isEmpty()) return null;
        for (Rec r : recs) {
            if (key.equals(string(r.data.get(t.key)))) return r;
        }
        return null;
    }

    /** The table of an add, modify or delete path. */
    private static Table table(String path) {
        for (Table t : TABLES) {
            if (path.equals(t.prefix + "add") || path.equals(t.prefix + "modify") || path.equals(t.prefix + "delete")) return t;
        }
        return null;
    }

    // ------------------------------------------------------------------ wire

    private JsonObject readRequest(HttpExchange ex) throws IOException {
        JsonObject req = new JsonObject();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) putForm(req, query);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                req.add(e.getKey(), e.getValue());
            }
        } else if (!body.isEmpty()) {
            putForm(req, body);
        }
        return req;
    }

    /** "data" holds JSON text; an inline JSON value is taken as it is. */
    private static JsonElement data(JsonObject req) {
        JsonElement d = req.get("data");
        if (d == null || d.isJsonNull()) return JsonNull.INSTANCE;
        if (d.isJsonPrimitive() && d.getAsJsonPrimitive().isString()) {
            try {
                return JsonParser.parseString(d.getAsString());
            } catch (JsonParseException e) {
                return d;
            }
        }
        return d;
    }

    private static void putForm(JsonObject req, String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            req.addProperty(k, v);
        }
    }

    private static String field(JsonElement data, String name) {
        return data.isJsonObject() ? string(data.getAsJsonObject().get(name)) : "";
    }

    private static String str(JsonObject o, String name) {
        return string(o.get(name));
    }

    private static String string(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            // 12 and 12.0 both name record 12.
            if (p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble())) return String.valueOf(p.getAsLong());
            return p.getAsString();
        }
        return e.toString();
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) out.add(string(e));
        return out;
    }

    private static JsonObject result(String state, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private void serveFile(HttpExchange ex, File f, String type) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + f).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void save() throws IOException {
        if (dataFile == null) return;
        dataFile.getParentFile().mkdirs();
        File tmp = new File(dataFile.getPath() + ".tmp");
        Files.write(tmp.toPath(), gson.toJson(state).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    // ------------------------------------------------------------------ state

    private static class State {
        long nextId = 1;
        Map<String, Account> accounts = new LinkedHashMap<>();
        /** token -> userId */
        Map<String, String> tokens = new HashMap<>();
        /** userId -> last one-time code sent */
        Map<String, String> codes = new HashMap<>();
        /** userId -> table -> records */
        Map<String, Map<String, List<Rec>>> records = new HashMap<>();
        /** userId -> feedback */
        Map<String, JsonArray> suggestions = new HashMap<>();
    }

    private static class Account {
        String userId;
        String emailAddr;
        String pwd;
        long registerDate;
    }

    private static class Rec {
        long id;
        /** server time of the last write, compared with queryAllRecords' modifyDate */
        long stamp;
        boolean deleted;
        JsonObject data;
    }

    private static class Table {
        final String name;
        final String prefix;
        final String key;
        final String list;
        final String deleteFlag;
        final String localKey;

        Table(String name, String prefix, String key, String list, String deleteFlag, String localKey) {
            this.name = name;
            this.prefix = prefix;
            this.key = key;
            this.list = list;
            this.deleteFlag = deleteFlag;
            this.localKey = localKey;
        }
    }
}
