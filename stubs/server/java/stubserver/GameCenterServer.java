/*
 * Stand-in for the game-centre server behind ConstantUtils.BaseUrl, which cannot be reached here.
 * Not part of the app. Plain JDK HttpServer + Gson, loopback only. It serves every Api endpoint the
 * app calls in the {code, message, data} shape (code 200 = success), from an in-memory store seeded
 * from stubs/server/data.json (or the file named by the system property "stubserver.data"):
 * accounts and login tokens (header "Authorization: Bearer <token>"; missing/unknown → HTTP 401,
 * code 10005), SMS and picture codes made per request and printed on the console, avatar uploads,
 * generated images, H5 pages and download files (Content-Length, Range → 206).
 * Run alone: java stubserver.GameCenterServer [port]; in tests: GameCenterServer.start(0).
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameCenterServer {

    /**
     * Server codes carried in the "code" field of every JSON reply; fail() sends the business
     * errors with HTTP 200, while new Fail(...) pairs a code with 400, 401, 403 or 404 for
     * missing, malformed or unknown input.
     */
    static final int OK = 200, BAD_PARAM = 10001, BAD_CODE = 10002, BAD_LOGIN = 10003, TAKEN = 10004,
            NO_LOGIN = 10005, FORBIDDEN = 10006, NOT_FOUND = 10007;
    /**
     * SMS codes and captchas count as expired 300000 ms (five minutes) after they are created;
     * check() rejects them after that.
     */
    private static final long CODE_LIFETIME = 5 * 60 * 1000L;
    /** 5x7 bitmap digits for the captcha, so no system font is needed in headless mode. */
    private static final String[] DIGITS = {
            "01110100011001110101110011000101110", "00100011000010000100001000010001110",
            "01110100010000100010001000100011111", "11110000010000101110000010000111110",
            "00010001100101010010111110001000010", "11111100001111000001000011000101110",
            "00110010001000011110100011000101110", "11111000010001000100010000100001000",
            "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    /**
     * Gson is used both to read data.json and to turn route results into the "data" tree of a
     * reply.
     */
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    /**
     * Daemon threads, so a test JVM can exit while the server is still running; the cached pool
     * adds a thread for each concurrent exchange.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    });
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final JsonObject data;
    /**
     * Category id to name, kept in data.json order so the home list shows categories in file
     * order.
     */
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    /**
     * Game id to its raw data.json object, in file order, which gives the order of every game list
     * and page.
     */
    private final Map<Integer, JsonObject> games = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    /**
     * Token to account; login adds entries and nothing removes them, so each token stays valid
     * while the server runs.
     */
    private final Map<String, Account> tokens = new HashMap<>();
    /**
     * SMS codes are keyed by phone number and captchas by a random key; check() removes a code
     * once it accepts it, so each code works only once.
     */
    private final Map<String, Code> smsCodes = new HashMap<>(), captchas = new HashMap<>();
    private final Map<String, Long> files = new HashMap<>();      // "files/x.apk" → length
    private final Map<String, String> h5Pages = new HashMap<>();  // "h5/.../index.html" → title
    /**
     * A concurrent map because handle() reads it outside the lock that route handlers hold while
     * they write it.
     */
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /**
     * Cache of generated PNGs by path; it is only touched inside the synchronized image().
     */
    private final Map<String, byte[]> images = new HashMap<>();
    /**
     * Starts at 10001 and the constructor raises it past every seeded user id, so a new account
     * never takes an existing id.
     */
    private int nextUserId = 10001;
    /**
     * Volatile because setFileRate may run on another thread while sendFile reads the rate once
     * per chunk.
     */
    private volatile long fileRate;                               // bytes/s for download files, 0 = no limit

    /**
     * Whatever a route returns is turned into the reply's "data" by Gson; returning null gives
     * "data": null.
     */
    interface Route {
        Object handle(Req r) throws IOException;
    }

    /**
     * The expiry time is fixed when the code is created and never extended.
     */
    static class Code {
        final String text;
        final long expires = System.currentTimeMillis() + CODE_LIFETIME;

        Code(String text) {
            this.text = text;
        }
    }

    /**
     * Seeded by Gson from data.json's "users" entries by field name; fields the JSON leaves out
     * keep these initial values, so played, roles, spend and income start empty.
     */
    static class Account {
        int id;
        String account, password, nickName, icon, phone, idCard, realName;
        Integer gender;
        List<Integer> played = new ArrayList<>();
        JsonArray roles = new JsonArray(), spend = new JsonArray(), income = new JsonArray();

        /**
         * The view the app receives; password and the play, role and bill lists are left out.
         */
        JsonObject bean() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("account", account);
            o.addProperty("nickName", nickName);
            o.addProperty("icon", icon);
            o.addProperty("phone", phone);
            // Keeps the first three digits and everything from index 7 on, so "13812345678"
            // becomes "138****5678".
            o.addProperty("maskPhone", phone == null ? null : phone.substring(0, 3) + "****" + phone.substring(7));
            o.addProperty("idCard", idCard);
            o.addProperty("realName", realName);
            o.addProperty("gender", gender);
            return o;
        }
    }

    /** An error reply: HTTP status, server code and message. */
    static class Fail extends RuntimeException {
        /**
         * status is the HTTP status line; code is the value put in the JSON "code" field.
         */
        final int status, code;

        Fail(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /**
     * Business errors keep HTTP 200 so the app reads the failure from the body code.
     */
    static Fail fail(int code, String message) {
        return new Fail(200, code, message);
    }

    /**
     * Headless mode is set before any AWT class loads, so images and captchas can be drawn with no
     * display; an existing setting is left as it is.
     */
    public static GameCenterServer start(int port) {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        try {
            // The data file comes from the system property when set, otherwise from a path
            // relative to the working directory.
            return new GameCenterServer(port, new File(System.getProperty("stubserver.data", "stubs/server/data.json")));
        } catch (IOException e) {
            // Wrapped so callers of start need not handle IOException.
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        // Port 8080 when no argument is given; 0 lets the OS choose, and baseUrl() then reports
        // the chosen port.
        GameCenterServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Game-centre stand-in running at " + server.baseUrl());
    }

    /** The SMS code last sent to a phone, as the user would read it from the message; null when none. */
    public synchronized String smsCode(String phone) {
        // Synchronized on the same object that handle() locks around routes, so this read never
        // overlaps a route that changes the codes.
        Code c = smsCodes.get(phone);
        return c == null ? null : c.text;
    }

    /** The text of a captcha picture, as the user would read it; null when none. */
    public synchronized String captchaText(String key) {
        Code c = captchas.get(key);
        return c == null ? null : c.text;
    }

    /** Sends download files at most bytesPerSecond fast (0: no limit), as a slow network would. */
    public void setFileRate(long bytesPerSecond) {
        // Applies from the next chunk of any download already in progress.
        fileRate = bytesPerSecond;
    }

    public String baseUrl() {
        // Reads the port from the bound address, so with start(0) it is the port the OS picked.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        // Stops at once without waiting for open exchanges; shutdownNow interrupts pool threads,
        // which ends a throttled download's sleep with an InterruptedIOException.
        http.stop(0);
        pool.shutdownNow();
    }

    private GameCenterServer(int port, File dataFile) throws IOException {
        // data.json is parsed once; routes keep reading banners, articles and appVersion straight
        // from this tree on each request.
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, JsonObject.class);
        }
        for (JsonElement e : data.getAsJsonArray("categories")) {
            categories.put(e.getAsJsonObject().get("id").getAsInt(), str(e.getAsJsonObject(), "name"));
        }
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject g = e.getAsJsonObject();
            games.put(g.get("id").getAsInt(), g);
            // A platform entry with "package" becomes a generated download "files/<package>.apk"
            // of the declared size; any other entry's "url" becomes an H5 page titled with the
            // game name.
            for (JsonElement p : g.getAsJsonArray("platform")) {
                JsonObject po = p.getAsJsonObject();
                if (po.has("package")) {
                    files.put("files/" + str(po, "package") + ".apk", po.get("size").getAsLong());
                } else {
                    h5Pages.put(str(po, "url"), str(g, "name"));
                }
            }
        }
        // Only banners that carry a "url" get an H5 page, titled with the banner title.
        for (JsonElement e : data.getAsJsonArray("banners")) {
            if (e.getAsJsonObject().has("url")) {
                h5Pages.put(str(e.getAsJsonObject(), "url"), str(e.getAsJsonObject(), "title"));
            }
        }
        JsonObject version = data.getAsJsonObject("appVersion");
        // The app update file is registered as a download as well, under the path given in
        // appVersion.
        files.put(str(version, "file"), version.get("size").getAsLong());
        for (JsonElement e : data.getAsJsonArray("users")) {
            // Account has an implicit no-arg constructor, so Gson runs the field initializers
            // before it fills the fields present in the JSON.
            Account a = gson.fromJson(e, Account.class);
            accounts.add(a);
            nextUserId = Math.max(nextUserId, a.id + 1);
        }
        // Routes are registered before the server starts, so no request ever sees an empty table.
        routes();
        // Bound to the loopback address only; a backlog of 0 asks for the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // One context for every path, so all dispatch happens in handle().
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    private void routes() {
        routes.put("GET /app/", r -> home());
        routes.put("GET /app/game", r -> {
            // A missing categoryId becomes -1, which gets the 404 unless data.json defines a
            // category with that id.
            int category = r.num("categoryId", -1);
            if (!categories.containsKey(category)) throw new Fail(404, NOT_FOUND, "分类不存在");
            return gamePage(g -> g.get("category").getAsInt() == category, r);
        });
        routes.put("GET /app/game/recommend", r -> gamePage(g -> g.get("recommend").getAsBoolean(), r));
        routes.put("GET /app/game/search", r -> {
            // The search is a case-insensitive substring match over the game's name, tags, theme
            // and category name joined with spaces; for example "rpg" matches a theme "RPG".
            String key = r.need("key").trim().toLowerCase();
            List<JsonElement> found = new ArrayList<>();
            for (JsonObject g : games.values()) {
                String text = str(g, "name") + " " + str(g, "tags") + " " + str(g, "theme") + " " + categories.get(g.get("category").getAsInt());
                if (text.toLowerCase().contains(key)) {
                    found.add(listBean(g));
                }
            }
            JsonObject o = new JsonObject();
            // Pages with the "rows" parameter like gamePage, but this reply carries no total.
            o.add("list", page(found, r, "rows"));
            return o;
        });
        // Catches paths such as /app/game/12; /app/game/search and /app/game/download have exact
        // keys, which handle() tries first.
        routes.put("GET /app/game/*", r -> details(game(r.last())));
        routes.put("GET /app/game/download", r -> {
            // The owner is resolved first, so an unauthenticated request gets 401 before any
            // parameter is checked.
            Account a = owner(r);
            JsonObject g = game(r.need("id"));
            String type = r.need("type");
            for (JsonElement e : g.getAsJsonArray("platform")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("type").getAsString().equals(type)) {
                    // Boxed as an Integer so remove(Object) removes the value, not an index; the
                    // game moves to the front of played, which keeps the list newest first with no
                    // duplicates.
                    Integer id = g.get("id").getAsInt();
                    a.played.remove(id);
                    a.played.add(0, id);
                    // Returns a relative path; resolve() later turns it into an absolute URL on
                    // this server.
                    return single("url", p.has("package") ? "files/" + str(p, "package") + ".apk" : str(p, "url"));
                }
            }
            throw fail(BAD_PARAM, "该游戏暂不支持此平台");
        });
        routes.put("POST /app/login", r -> {
            // find() matches an account name or a bound phone number, so users can log in with
            // either.
            Account a = find(r.need("account"));
            if (a == null || !a.password.equals(r.need("password"))) throw fail(BAD_LOGIN, "账号或密码错误");
            // Each login makes a new token and earlier tokens stay valid.
            String token = newKey();
            tokens.put(token, a);
            JsonObject bean = a.bean();
            bean.addProperty("token", token);
            return bean;
        });
        routes.put("POST /app/register/account", r -> {
            String name = r.need("userName"), password = r.need("password");
            // The captcha is checked last, so a request that fails an earlier check leaves the
            // captcha usable.
            if (!name.matches("[A-Za-z0-9_]{4,20}")) throw fail(BAD_PARAM, "账号须为4-20位字母、数字或下划线");
            checkPassword(password);
            if (find(name) != null) throw fail(TAKEN, "该账号已被注册");
            check(captchas, r.need("verifyCodeKey"), r.need("verifyCode"));
            newAccount(name, password, null);
            return null;
        });
        routes.put("POST /app/register/phone", r -> {
            // A phone registration uses the phone number as the account name as well as the bound
            // phone.
            String phone = phone(r), password = r.need("password");
            checkPassword(password);
            if (find(phone) != null) throw fail(TAKEN, "该手机号已注册");
            check(smsCodes, phone, r.need("verifyCode"));
            newAccount(phone, password, phone);
            return null;
        });
        routes.put("POST /app/verifycode/phone", r -> {
            // Six digits, zero-padded (4821 becomes "004821"); a new request replaces any earlier
            // code for that phone.
            String phone = phone(r), code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, new Code(code));
            System.out.println("[stubserver] SMS code for " + phone + ": " + code);
            return null;
        });
        routes.put("POST /app/verifycode/captcha", r -> {
            // The client gets the key and sends it back as verifyCodeKey with the digits it reads
            // from the picture.
            String key = newKey(), text = String.format("%04d", random.nextInt(10000));
            captchas.put(key, new Code(text));
            System.out.println("[stubserver] captcha " + key + ": " + text);
            JsonObject o = single("key", key);
            // The captcha picture travels as Base64 PNG in the "data" field inside the reply's
            // data object.
            o.addProperty("data", Base64.getEncoder().encodeToString(captchaImage(text)));
            return o;
        });
        routes.put("POST /app/forgot", r -> {
            String phone = phone(r), password = r.need("password");
            Account a = find(phone);
            // find() can also match an account whose name equals the phone, hence the second test
            // that the phone is actually bound.
            if (a == null || !phone.equals(a.phone)) throw fail(NOT_FOUND, "该手机号未注册");
            checkPassword(password);
            check(smsCodes, phone, r.need("verifyCode"));
            a.password = password;
            return null;
        });
        // Played games come out in the order of a.played, most recently downloaded first.
        routes.put("GET /app/user/show", r -> {
            Account a = owner(r);
            JsonArray played = new JsonArray();
            for (Integer id : a.played) {
                played.add(listBean(games.get(id)));
            }
            JsonObject o = new JsonObject();
            o.add("user", a.bean());
            o.add("playgames", played);
            return o;
        });
        // Bills are sorted newest first by pay_time in bills(), and these lists page with "row"
        // rather than "rows".
        routes.put("GET /app/user/spendlist", r -> bills(owner(r).spend, r));
        routes.put("GET /app/user/incomelist", r -> bills(owner(r).income, r));
        routes.put("GET /app/user/gamerole", r -> {
            JsonObject o = new JsonObject();
            o.add("list", owner(r).roles);
            return o;
        });
        routes.put("POST /app/user/modifyuserinfo", r -> {
            Account a = owner(r);
            // opt() gives "" for an absent field, so each field is optional, but at least one must
            // be sent.
            String nick = r.opt("nickname").trim(), gender = r.opt("gender");
            if (nick.isEmpty() && gender.isEmpty()) throw new Fail(400, BAD_PARAM, "缺少参数：nickname 或 gender");
            if (nick.length() > 16) throw fail(BAD_PARAM, "昵称不能超过16个字");
            // Gender accepts only "1" or "2".
            if (!gender.isEmpty() && !gender.matches("[12]")) throw fail(BAD_PARAM, "性别参数错误");
            if (!nick.isEmpty()) {
                a.nickName = nick;
            }
            if (!gender.isEmpty()) {
                a.gender = Integer.valueOf(gender);
            }
            return null;
        });
        routes.put("POST /app/usr/modifyavatar", r -> {
            Account a = owner(r);
            // r.file is filled only by a multipart part that carries a filename.
            if (r.file == null || r.file.length == 0) throw new Fail(400, BAD_PARAM, "缺少参数：file");
            // 2 << 20 is 2097152 bytes, i.e. 2 MiB.
            if (r.file.length > 2 << 20) throw fail(BAD_PARAM, "头像图片不能超过2MB");
            Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(r.fileName);
            // For example user 10001 with three avatars already stored gets "avatar/10001-4.png";
            // the extension is lowercased, ".jpg" is used when none is found, and older avatars
            // stay stored.
            String path = "avatar/" + a.id + "-" + (avatars.size() + 1) + (ext.find() ? ext.group().toLowerCase() : ".jpg");
            avatars.put(path, r.file);
            a.icon = path;
            return single("avatar", path);
        });
        routes.put("POST /app/usr/realname", r -> {
            Account a = owner(r);
            // Uppercased so an ID number ending in a lowercase x still passes validIdNumber.
            String name = r.need("realName").trim(), idNumber = r.need("idNumber").trim().toUpperCase();
            if (a.realName != null) throw fail(TAKEN, "已完成实名认证，无需重复认证");
            // Two to twenty characters from the CJK range or the middle dot.
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw fail(BAD_PARAM, "请输入正确的真实姓名");
            if (!validIdNumber(idNumber)) throw fail(BAD_PARAM, "身份证号格式不正确");
            // This route reads lower-case parameter names, unlike the other captcha routes.
            check(captchas, r.need("verifycodekey"), r.need("verifycode"));
            a.realName = name;
            a.idCard = idNumber;
            return null;
        });
        routes.put("POST /app/user/modifypassword", r -> {
            Account a = owner(r);
            String old = r.need("password"), password = r.need("newPassword");
            checkPassword(password);
            // The captcha is checked and used up before the old password is compared, so a wrong
            // old password still costs the captcha.
            check(captchas, r.need("verifyCodeKey"), r.need("verifyCode"));
            if (!a.password.equals(old)) throw fail(BAD_LOGIN, "原密码错误");
            a.password = password;
            return null;
        });
        routes.put("POST /app/user/bindphone", r -> {
            Account a = owner(r);
            String phone = phone(r), type = r.need("bindType");
            // bindType 0 binds and 1 unbinds; both need the SMS code sent to that phone.
            if ("0".equals(type)) {
                Account other = find(phone);
                if (a.phone != null) throw fail(TAKEN, "已绑定手机号，请先解绑");
                // find() also matches account names, so a phone equal to another account's name is
                // refused too.
                if (other != null && other != a) throw fail(TAKEN, "该手机号已被其他账号使用");
                check(smsCodes, phone, r.need("verifyCode"));
                a.phone = phone;
            } else if ("1".equals(type)) {
                if (!phone.equals(a.phone)) throw fail(BAD_PARAM, "手机号与已绑定的手机号不一致");
                check(smsCodes, phone, r.need("verifyCode"));
                a.phone = null;
            } else {
                throw new Fail(400, BAD_PARAM, "参数格式错误：bindType");
            }
            return null;
        });
        routes.put("GET /app/article", r -> {
            List<JsonElement> all = new ArrayList<>();
            data.getAsJsonArray("articles").forEach(all::add);
            // Newest first by plain string order of publish_time, so the dates must sort
            // lexically.
            all.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "publish_time")).reversed());
            JsonObject o = new JsonObject();
            o.addProperty("total", all.size());
            o.add("list", page(all, r, "rows"));
            return o;
        });
        routes.put("GET /app/article/*", r -> {
            for (JsonElement e : data.getAsJsonArray("articles")) {
                // Ids are compared as strings, so "07" does not find article 7.
                if (e.getAsJsonObject().get("id").getAsString().equals(r.last())) return e;
            }
            throw new Fail(404, NOT_FOUND, "文章不存在");
        });
        routes.put("POST /app/checkversion", r -> {
            // Only platform type "2" is answered.
            if (!"2".equals(r.need("type"))) throw fail(BAD_PARAM, "暂不支持该平台");
            JsonObject latest = data.getAsJsonObject("appVersion");
            // The client version is taken from "Version/<x>" in the User-Agent; without it "0" is
            // used, so any later release counts as an upgrade.
            Matcher m = Pattern.compile("Version/(\\S+)").matcher(r.header("User-Agent"));
            boolean need = compareVersions(m.find() ? m.group(1) : "0", str(latest, "version")) < 0;
            JsonObject o = new JsonObject();
            o.addProperty("isNeedUpgrade", need);
            if (need) {
                JsonObject d = single("style", str(latest, "style"));
                d.addProperty("remind", str(latest, "remind"));
                d.addProperty("downloadUrl", str(latest, "file"));
                o.add("data", d);
            }
            return o;
        });
    }

    // ---------------------------------------------------------------- views of the store

    private JsonObject home() throws IOException {
        // Builds the home screen from the category list, the banners, the day's game and the first
        // page of recommended games.
        JsonObject o = new JsonObject();
        JsonArray cats = new JsonArray();
        for (Map.Entry<Integer, String> c : categories.entrySet()) {
            JsonObject co = single("name", c.getValue());
            co.addProperty("id", c.getKey());
            cats.add(co);
        }
        // The key is spelled "categorys" in the reply.
        o.add("categorys", cats);
        o.add("banners", data.getAsJsonArray("banners"));
        o.add("todayGame", listBean(games.get(data.get("todayGameId").getAsInt())));
        // new Req(null) has no parameters, so this is page 1 with 10 rows; only the "data" array
        // of gamePage is kept.
        o.add("gameList", gamePage(g -> g.get("recommend").getAsBoolean(), new Req(null)).get("data"));
        return o;
    }

    /**
     * Renames data.json game fields to the names the app reads; JsonObject.add stores JsonNull for
     * a field the game lacks, e.g. package_name on an H5 platform.
     */
    private JsonObject listBean(JsonObject g) {
        JsonObject o = new JsonObject();
        o.add("gameId", g.get("id"));
        o.add("name", g.get("name"));
        o.addProperty("gameCategory", categories.get(g.get("category").getAsInt()));
        o.add("theme", g.get("theme"));
        o.add("tags", g.get("tags"));
        o.add("gameDesc", g.get("desc"));
        o.add("icon", g.get("icon"));
        o.add("imgUrl", g.get("img"));
        o.add("discount", g.get("discount"));
        o.add("playNumber", g.get("players"));
        o.add("recentOpenTime", g.get("openTime"));
        JsonArray platform = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("platform")) {
            JsonObject p = e.getAsJsonObject(), b = new JsonObject();
            b.add("type", p.get("type"));
            // A platform without a size reports 0.
            b.addProperty("size", p.has("size") ? p.get("size").getAsLong() : 0);
            b.add("package_name", p.get("package"));
            platform.add(b);
        }
        o.add("platform", platform);
        return o;
    }

    /**
     * Returns the list view plus screenshots, but replaces recentOpenTime with an object of open
     * time and server name.
     */
    private JsonObject details(JsonObject g) {
        JsonObject info = listBean(g), open = new JsonObject();
        open.add("open_time", g.get("openTime"));
        open.add("name", g.get("server"));
        info.add("recentOpenTime", open);
        JsonArray shots = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("shots")) {
            // Screenshot width and height come from the "WxH" in the file name and are sent as
            // strings.
            int[] size = imageSize(e.getAsString());
            JsonObject s = single("url", e.getAsString());
            s.addProperty("width", String.valueOf(size[0]));
            s.addProperty("height", String.valueOf(size[1]));
            shots.add(s);
        }
        info.add("gameImg", shots);
        JsonObject o = new JsonObject();
        o.add("gameInfo", info);
        return o;
    }

    /**
     * total counts every match, while "data" holds only the requested page.
     */
    private JsonObject gamePage(Predicate<JsonObject> filter, Req r) {
        List<JsonElement> all = new ArrayList<>();
        for (JsonObject g : games.values()) {
            if (filter.test(g)) {
                all.add(listBean(g));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", all.size());
        o.add("data", page(all, r, "rows"));
        return o;
    }

    private JsonObject bills(JsonArray items, Req r) {
        List<JsonElement> all = new ArrayList<>();
        items.forEach(all::add);
        all.sort(Comparator.comparing((JsonElement e) -> str(e.getAsJsonObject(), "pay_time")).reversed());
        JsonObject o = new JsonObject();
        o.addProperty("page", r.num("page", 1));
        o.addProperty("total", all.size());
        o.add("list", page(all, r, "row"));
        return o;
    }

    /**
     * 1-based paging; page 3 with 10 rows gives indices 20 to 29, cut at the list size, and a page
     * past the end gives an empty array.
     */
    private static JsonArray page(List<JsonElement> all, Req r, String rowsKey) {
        int page = r.num("page", 1), rows = r.num(rowsKey, 10);
        if (page < 1 || rows < 1 || rows > 100) throw new Fail(400, BAD_PARAM, "分页参数错误");
        JsonArray a = new JsonArray();
        // The bounds are computed in long so page * rows cannot overflow int for large page
        // numbers.
        for (long i = (long) (page - 1) * rows; i < Math.min(all.size(), (long) page * rows); i++) {
            a.add(all.get((int) i));
        }
        return a;
    }

    private JsonObject game(String id) {
        // At most nine digits, so Integer.valueOf cannot overflow; anything non-numeric is a 404.
        JsonObject g = id.matches("\\d{1,9}") ? games.get(Integer.valueOf(id)) : null;
        if (g == null) throw new Fail(404, NOT_FOUND, "游戏不存在");
        return g;
    }

    // ---------------------------------------------------------------- accounts and codes

    private Account owner(Req r) {
        String auth = r.header("Authorization");
        // The header must start with exactly "Bearer "; the rest, trimmed, is looked up as a
        // token.
        Account a = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (a == null) throw new Fail(401, NO_LOGIN, "登录已失效，请重新登录");
        // An optional userId parameter must equal the token owner's id, or the request gets 403.
        if (!r.opt("userId").isEmpty() && !r.opt("userId").equals(String.valueOf(a.id))) {
            throw new Fail(403, FORBIDDEN, "无权操作其他用户的数据");
        }
        return a;
    }

    private Account find(String accountOrPhone) {
        for (Account a : accounts) {
            // Returns the first account in list order whose name equals the text or whose bound
            // phone does.
            if (a.account.equals(accountOrPhone) || accountOrPhone.equals(a.phone)) return a;
        }
        return null;
    }

    private void newAccount(String name, String password, String phone) {
        Account a = new Account();
        a.id = nextUserId++;
        a.account = name;
        a.password = password;
        a.phone = phone;
        // Phone accounts get a fixed prefix plus the last four digits of the 11-digit number as
        // nickname; name accounts use their name.
        a.nickName = phone == null ? name : "玩家" + phone.substring(7);
        accounts.add(a);
    }

    private static void check(Map<String, Code> codes, String key, String input) {
        Code c = codes.get(key);
        // Fails when the code is missing, expired or different (compared case-insensitively with
        // the input trimmed); it is removed only on success, so a wrong try can be repeated until
        // expiry.
        if (c == null || c.expires < System.currentTimeMillis() || !c.text.equalsIgnoreCase(input.trim())) {
            throw fail(BAD_CODE, "验证码错误或已过期");
        }
        codes.remove(key);
    }

    private static String phone(Req r) {
        String phone = r.need("phone").trim();
        // Eleven digits starting with 1.
        if (!phone.matches("1\\d{10}")) throw fail(BAD_PARAM, "手机号格式不正确");
        return phone;
    }

    private static void checkPassword(String password) {
        // The length must be 6 to 20 characters; the content is not checked.
        if (password.length() < 6 || password.length() > 20) throw fail(BAD_PARAM, "密码须为6-20位");
    }

    /** 18-digit resident ID number with its ISO 7064 check character. */
    static boolean validIdNumber(String s) {
        // Seventeen digits and then a digit or X.
        if (!s.matches("\\d{17}[\\dX]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // The weighted digit sum mod 11 picks the expected check character from the string below.
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return s.charAt(17) == "10X98765432".charAt(sum % 11);
    }

    static int compareVersions(String a, String b) {
        // Splits on runs of non-digits and compares the numbers pair by pair, treating a missing
        // part as 0: "1.2" is less than "1.10", and "1.0" equals "1".
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A run longer than 18 digits counts as 0, so parseLong cannot overflow.
            long p = i < x.length && x[i].matches("\\d{1,18}") ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && y[i].matches("\\d{1,18}") ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    private String newKey() {
        // Sixteen random bytes become 32 lowercase hex characters.
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        // The leading slash is dropped so paths compare against keys such as "files/..." and
        // "/app/...".
        String path = ex.getRequestURI().getPath().substring(1);
        try {
            // Downloads, images, avatars and H5 pages are served before any route lookup, outside
            // the route lock.
            if (path.startsWith("files/")) {
                sendFile(ex, path);
            } else if (path.startsWith("img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("avatar/") && avatars.containsKey(path)) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", avatars.get(path));
            } else if (h5Pages.containsKey(path)) {
                String title = h5Pages.get(path);
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                        + "content=\"width=device-width\"><title>" + title + "</title></head><body><h1>" + title
                        + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                Req r = new Req(ex);
                String method = ex.getRequestMethod() + " /";
                Route route = routes.get(method + path);
                if (route == null) {
                    route = routes.get(method + path.replaceFirst("/[^/]+$", "/*"));
                }
                if (route == null) throw new Fail(404, NOT_FOUND, "接口不存在");
                Object result;
                // Every route runs under this object's lock, so the plain maps and the account
                // list see one handler at a time; Req is parsed before taking the lock.
                synchronized (this) {
                    result = route.handle(r);
                }
                reply(ex, 200, OK, "success", result);
            }
        } catch (Fail f) {
            // The status and code chosen by the Fail reach the client together with its message.
            reply(ex, f.status, f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            // Any other runtime error is printed and reported as 500 in both the HTTP status and
            // the code.
            e.printStackTrace();
            reply(ex, 500, 500, "服务器内部错误", null);
        } finally {
            // Closed in finally so the exchange ends even when writing the reply failed.
            ex.close();
        }
    }

    private void reply(HttpExchange ex, int status, int code, String message, Object result) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        // A null result becomes JsonNull, so "data" is null.
        o.add("data", resolve(gson.toJsonTree(result)));
        send(ex, status, "application/json; charset=utf-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Paths of files this server serves become absolute URLs on its own base. */
    private JsonElement resolve(JsonElement e) {
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            e.getAsJsonArray().forEach(x -> a.add(resolve(x)));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), resolve(x.getValue())));
            return o;
        }
        if (e.isJsonPrimitive() && e.getAsString().matches("(img|files|h5|avatar)/\\S+")) {
            return new JsonPrimitive(baseUrl() + e.getAsString());
        }
        return e;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        // A HEAD request gets the headers only.
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        // HttpExchange treats a length of 0 as chunked, so an empty body is sent as -1, meaning no
        // body.
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) {
            ex.getResponseBody().write(body);
        }
    }

    /** Generated file bytes; a Range request gets 206 with that part, so a paused download resumes. */
    private void sendFile(HttpExchange ex, String name) throws IOException {
        Long length = files.get(name);
        if (length == null) throw new Fail(404, NOT_FOUND, "文件不存在");
        Headers h = ex.getResponseHeaders();
        // Without a Range header the whole file, 0 to length-1, is sent.
        long from = 0, to = length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range == null ? "" : range.trim());
        // Only a single "bytes=a-b" range is honoured; any other Range header is ignored and the
        // whole file is sent with 200.
        boolean partial = m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (partial) {
            if (m.group(1).isEmpty()) {
                // A suffix range asks for the last N bytes: "bytes=-500" on a 1000-byte file gives
                // 500 to 999.
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                // The end is clipped to the last byte; "bytes=200-" on 1000 bytes gives 200 to
                // 999.
                to = m.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(m.group(2)));
            }
            // A start past the end answers 416 with the total length.
            if (from > to) {
                h.set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            h.set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        h.set("Content-Type", "application/vnd.android.package-archive");
        h.set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            // Content-Length is set by hand because a length of -1 sends no body.
            h.set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(partial ? 206 : 200, -1);
            return;
        }
        ex.sendResponseHeaders(partial ? 206 : 200, to - from + 1);
        OutputStream out = ex.getResponseBody();
        byte[] buf = new byte[8192];
        // Each byte depends only on its position and the file name's hash, so every request
        // produces the same byte at the same offset and resumed pieces join up.
        long seed = name.hashCode();
        for (long p = from; p <= to; ) {
            // Up to 8192 bytes per chunk, fewer for the last one.
            int n = (int) Math.min(buf.length, to - p + 1);
            for (int i = 0; i < n; i++) {
                buf[i] = (byte) (((p + i + seed) * 0x9E3779B97F4A7C15L) >>> 56);
            }
            out.write(buf, 0, n);
            p += n;
            if (fileRate > 0) {
                try {
                    // Sleeps after each chunk in proportion to the rate: 8192 bytes at 16384
                    // bytes/s waits 500 ms.
                    Thread.sleep(n * 1000L / fileRate);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }
    }

    // ---------------------------------------------------------------- images

    private static int[] imageSize(String name) {
        // The name must end in "WxH.png" with 1 to 4 digits each, e.g. "x-320x180.png" gives 320
        // by 180; any other name gives 96 by 96.
        Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})\\.png$").matcher(name);
        return m.find() ? new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))} : new int[]{96, 96};
    }

    /** One solid colour per image name, sized by the "WxH" in the name. */
    private synchronized byte[] image(String name) throws IOException {
        // Only .png names are generated; anything else is 404.
        if (!name.endsWith(".png")) throw new Fail(404, NOT_FOUND, "文件不存在");
        if (!images.containsKey(name)) {
            int[] size = imageSize(name);
            // At least 1 pixel per side, since a name such as "0x0.png" would give a size
            // BufferedImage refuses.
            BufferedImage img = new BufferedImage(Math.max(1, size[0]), Math.max(1, size[1]), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            // The hue comes from the low 16 bits of the name's hash, so a given name always gets
            // the same colour.
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            images.put(name, png(img));
        }
        return images.get(name);
    }

    private byte[] captchaImage(String text) throws IOException {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 120, 44);
        // Six random light lines drawn under the digits as noise.
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(120 + random.nextInt(100), 120 + random.nextInt(100), 120 + random.nextInt(100)));
            g.drawLine(random.nextInt(120), random.nextInt(44), random.nextInt(120), random.nextInt(44));
        }
        for (int c = 0; c < text.length(); c++) {
            // Only digit text works here; each glyph is a 35-character row-major string of 5
            // columns by 7 rows.
            String glyph = DIGITS[text.charAt(c) - '0'];
            g.setColor(new Color(random.nextInt(110), random.nextInt(110), random.nextInt(110)));
            // Digits are 26 pixels apart with a few pixels of random jitter in x and y.
            int x0 = 10 + c * 26 + random.nextInt(5), y0 = 4 + random.nextInt(8);
            for (int i = 0; i < 35; i++) {
                if (glyph.charAt(i) == '1') {
                    // Each set cell is drawn as a 4 by 4 block, so a digit is 20 by 28 pixels.
                    g.fillRect(x0 + i % 5 * 4, y0 + i / 5 * 4, 4, 4);
                }
            }
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static JsonObject single(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // A missing key or JSON null gives null; any other value, numbers included, is returned as
        // text.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Query, form or multipart parameters of one request (null exchange: no parameters). */
    static class Req {
        final HttpExchange ex;
        /**
         * The query is parsed before the body, so a body parameter replaces a query parameter with
         * the same name.
         */
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        /**
         * Starts empty rather than null so the avatar route can match an extension when no
         * filename was sent.
         */
        String fileName = "";

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            // A null exchange is used by home() to page with the defaults.
            if (ex == null) return;
            parseForm(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = header("Content-Type");
                if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                    // The boundary is the text after "boundary=", with quotes removed.
                    parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
                } else {
                    parseForm(new String(body, StandardCharsets.UTF_8));
                }
            }
        }

        String header(String name) {
            // Gives "" when the header is absent or there is no exchange, so callers can test it
            // without null checks.
            String v = ex == null ? null : ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        String last() {
            String path = ex.getRequestURI().getPath();
            return path.substring(path.lastIndexOf('/') + 1);
        }

        String opt(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        String need(String key) {
            String v = opt(key);
            // A value that is blank after trimming counts as missing; the value is returned
            // untrimmed.
            if (v.trim().isEmpty()) throw new Fail(400, BAD_PARAM, "缺少参数：" + key);
            return v;
        }

        int num(String key, int fallback) {
            String v = opt(key).trim();
            // A blank value gives the fallback; text that is not an int gives a 400.
            if (v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new Fail(400, BAD_PARAM, "参数格式错误：" + key);
            }
        }

        private void parseForm(String s) throws IOException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                // A pair with no "=" maps its key to ""; URLDecoder also turns "+" into a space.
                params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        /** A part sent as JSON (Retrofit's Gson converter quotes @PartMap strings) is unwrapped. */
        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 maps each byte to one char, so string indices equal byte indices and
            // copyOfRange cuts binary parts exactly.
            String s = new String(body, StandardCharsets.ISO_8859_1), delimiter = "--" + boundary;
            int pos = s.indexOf(delimiter);
            // The loop ends at the closing delimiter, which is followed by "--".
            while (pos >= 0 && !s.startsWith("--", pos + delimiter.length())) {
                // headEnd is the blank line that ends the part headers; next is the CRLF in front
                // of the following delimiter, which is not part of the value.
                int headEnd = s.indexOf("\r\n\r\n", pos), next = s.indexOf("\r\n" + delimiter, Math.max(headEnd, 0));
                if (headEnd < 0 || next < 0) {
                    break;
                }
                String head = s.substring(pos, headEnd);
                byte[] value = Arrays.copyOfRange(body, headEnd + 4, next);
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
                Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                // A part with a filename becomes the upload; if several have one, the last wins.
                if (fileName.find()) {
                    file = value;
                    this.fileName = fileName.group(1);
                } else if (name.find()) {
                    String v = new String(value, StandardCharsets.UTF_8);
                    if (head.toLowerCase().contains("content-type: application/json")) {
                        JsonElement json = JsonParser.parseString(v);
                        // A JSON string such as "\"abc\"" becomes abc; objects and arrays stay as
                        // raw text.
                        v = json.isJsonPrimitive() ? json.getAsString() : v;
                    }
                    params.put(name.group(1), v);
                }
                // Skips the CRLF so pos lands on the next delimiter.
                pos = next + 2;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until read() reports the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
