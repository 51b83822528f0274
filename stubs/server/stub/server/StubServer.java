/*
 * The stand-in for the reading app's server (the real server can't be had): test and run tooling,
 * not one of the app's classes. A JDK HttpServer on 127.0.0.1 answering every call the app makes
 * (the Retrofit services of com.valnoto.readapp.net.serviceapi) under /novel-api/, in the envelope
 * the app parses {"code", "message", "data"} with the numbers of the app's ResultCode. It works
 * from its input: the catalogue in stubs/data/catalogue.json (read at start), and users and their
 * state kept in memory. Run it with the README's command, or start it in-process with StubServer.start(port).
 * The user of a call is the app's `userid` header (absent or 0: nobody; the calls of a user's own
 * state then answer FAIL). v1/user/reading and reading_time answer ACCEPTED, the rest SUCCESS;
 * what the rules refuse (a wrong SMS code, an unknown book, an empty keyword, ...) answers FAIL
 * with a message, at HTTP 200.
 *
 * Request bodies where the app leaves the names open:
 *   paging (BPageRequestBaseBean)     {"page_num": 1, "page_size": 20}  (page_size must be > 0)
 *   SearchRequest                     {"keyword": "...", "page_num", "page_size"}
 *   BTagRequestBean                   {"tag_id": 1, "page_num", "page_size"}
 *   AddBookRequestBean                {"book_id": 1}
 *   DeleteBookBean                    {"book_ids": [1, 2]}
 *   reginfo (telregister's "reginfo", and tellogin's whole body): {"phone_number": "13800000000",
 *                                      "code": "123456"}, as a JSON object or a string holding one
 *   ThirdLoginInfoBean.userinfo       a string: a JSON object with "uid" (else "openid"), and
 *                                      optional "name" and "iconurl"; any other string is the uid
 *   ReadTime                          {"book_id": 1, "seconds": seconds, "update_time":
 *                                      "yyyy-MM-dd HH:mm:ss" (now when absent)}
 * Answers the app leaves open: HotBean {"book_id", "name"}; BAmongTopTitleBean {"id", "name"};
 * BStoreClassRecommend {"config_id", "title", "layout"}; a banner's script
 * "ymdl://1/{"book_id":N}" (1 = BannerAction.SkipBookDetail). The store's class ids (the classId
 * of each page of assets/bookcity.json) are 1 精选, 2 男生 and 3 女生.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StubServer {

    /** The app's ResultCode numbers. */
    public static final int SUCCESS = 200, ACCEPTED = 202, FAIL = 400;

    private static final String ROOT = "/novel-api/";

    /** A piece of feedback as the server keeps it; userId 0 when it came from no logged-in user. */
    public static final class Feedback {
        public final long userId;
        public final String content, contact;

        Feedback(long userId, String content, String contact) {
            this.userId = userId;
            this.content = content;
            this.contact = contact;
        }
    }

    private interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.handler = handler;
        }
    }

    /** A request: the values of the path's * segments, the parsed body (null when empty) and the userid header. */
    private static final class Call {
        final List<String> params;
        final JsonElement body;
        final Long userId;

        Call(List<String> params, JsonElement body, Long userId) {
            this.params = params;
            this.body = body;
            this.userId = userId;
        }

        long param(int i) {
            try {
                return Long.parseLong(params.get(i));
            } catch (NumberFormatException e) {
                throw new Fail("参数错误：" + params.get(i));
            }
        }

        JsonObject object() {
            if (body == null || !body.isJsonObject()) throw new Fail("请求体应为JSON对象");
            return body.getAsJsonObject();
        }
    }

    private static final class Reply {
        final int code;
        final String message;
        final JsonElement data;

        Reply(int code, String message, JsonElement data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final Catalogue catalogue;
    private final Users users;
    private final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();
    private int versionCode = 1;
    private String versionName = "1.0";
    private String upgradeLog = "1. 首个版本\\n2. 书架、书城、阅读";

    private StubServer(HttpServer http) throws IOException {
        this.http = http;
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + ROOT;
        catalogue = new Catalogue(baseUrl);
        users = new Users(baseUrl);
        routes();
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(ROOT, this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0: a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try {
            return new StubServer(http);
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            throw e;
        }
    }

    /** http://127.0.0.1:PORT/novel-api/ , what the app's reader.server.url names. */
    public String baseUrl() { return baseUrl; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code last sent by SMS to the phone and not yet used, or null. */
    public synchronized String lastSmsCode(String phone) { return users.lastSmsCode(phone); }

    /** The release v1/version/upgrade offers (the app's own versionCode is 1). */
    public synchronized void setRelease(int versionCode, String versionName, String upgradeLog) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.upgradeLog = upgradeLog;
    }

    public synchronized List<Feedback> feedback() { return new ArrayList<>(users.feedback); }

    /** While on, the requests whose path (after /novel-api/) starts with pathPrefix answer HTTP 503. */
    public void setFailing(String pathPrefix, boolean on) {
        if (on) failing.add(pathPrefix);
        else failing.remove(pathPrefix);
    }

    /** Takes the port (8080 when absent) and serves until stopped. */
    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[stub server] the reading app's API at " + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---- the calls ----

    private void routes() {
        // shelf
        post("v1/bookrack/get_book", c -> {
            Users.User u = users.require(c.userId);
            List<JsonElement> shelf = new ArrayList<>();
            for (long id : users.shelf(u)) shelf.add(users.bookInfos(catalogue, u, catalogue.book(id)));
            JsonObject page = Catalogue.page(shelf, Catalogue.pageRequest(c.object()), "books");
            Long latest = users.latestRead(u);
            page.add("latest_read", latest == null ? JsonNull.INSTANCE
                    : users.bookInfos(catalogue, u, catalogue.book(latest)));
            return ok(page);
        });
        post("v1/bookrack/add_book", c -> {
            Users.User u = users.require(c.userId);
            users.addToShelf(u, catalogue.book(number(c.object(), "book_id").longValue()));
            return new Reply(SUCCESS, "已加入书架", null);
        });
        post("v1/bookrack/remove_book", c -> {
            Users.User u = users.require(c.userId);
            JsonElement ids = c.object().get("book_ids");
            if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() == 0) throw new Fail("请选择要移除的书籍");
            for (JsonElement id : ids.getAsJsonArray()) catalogue.book(id.getAsLong());
            for (JsonElement id : ids.getAsJsonArray()) u.shelf.remove(id.getAsLong());
            return new Reply(SUCCESS, "已移出书架", null);
        });
        // search
        get("v1/search/hot_book", c -> ok(object("books", catalogue.hotWords())));
        post("v1/search/book", c -> ok(catalogue.bookPage(catalogue.search(string(c.object(), "keyword")), c.object())));
        // accounts
        post("v1/sms/send", c -> {
            users.sendSms(string(c.object(), "phone_number"));
            return new Reply(SUCCESS, "验证码已发送", null);
        });
        post("v1/user/telregister", c -> {
            JsonObject reg = reginfo(c.object().get("reginfo"));
            return ok(users.info(users.register(string(reg, "phone_number"), string(reg, "code"))));
        });
        post("v1/user/tellogin", c -> {
            JsonObject reg = reginfo(c.body);
            return ok(users.info(users.login(string(reg, "phone_number"), string(reg, "code"))));
        });
        post("v1/user/snslogin", c -> {
            String info = string(c.object(), "userinfo");
            JsonElement parsed = null;
            try {
                parsed = info == null ? null : new JsonParser().parse(info);
            } catch (JsonParseException notJson) {
                // a plain string is the uid itself
            }
            JsonObject o = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
            String uid = o == null ? info : o.has("uid") ? string(o, "uid") : string(o, "openid");
            return ok(users.info(users.platformLogin(string(c.object(), "mode"), uid,
                    o == null ? null : string(o, "name"), o == null ? null : string(o, "iconurl"))));
        });
        get("v1/user/info", c -> ok(users.info(users.require(c.userId))));
        post("v1/user/feedback", c -> {
            String content = string(c.object(), "content");
            if (content == null || content.trim().isEmpty()) throw new Fail("反馈内容不能为空");
            Users.User u = users.find(c.userId);
            users.feedback.add(new Feedback(u == null ? 0 : u.id, content, string(c.object(), "contact")));
            return new Reply(SUCCESS, "感谢您的反馈", null);
        });
        post("v1/user/reading", c -> {
            Users.User u = users.require(c.userId);
            JsonElement list = c.object().get("reading");
            if (list == null || !list.isJsonArray()) throw new Fail("reading缺失");
            List<Object[]> checked = new ArrayList<>();
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject rate = e.getAsJsonObject();
                Catalogue.Book b = catalogue.book(number(rate, "book_id").longValue());
                Catalogue.Chapter ch = catalogue.chapter(b, number(rate, "chapter_id").longValue());
                checked.add(new Object[] {b, ch, rate, Users.when(rate)});
            }
            for (Object[] r : checked) {
                users.saveProgress(u, (Catalogue.Book) r[0], (Catalogue.Chapter) r[1], (JsonObject) r[2], (String) r[3]);
            }
            return new Reply(ACCEPTED, "阅读进度已同步", null);
        });
        post("v1/user/reading_time", c -> {
            Users.User u = users.require(c.userId);
            JsonObject t = c.object();
            if (t.has("book_id") && t.get("book_id").getAsLong() != 0) catalogue.book(t.get("book_id").getAsLong());
            long seconds = number(t, "seconds").longValue();
            if (seconds < 0) throw new Fail("seconds不能为负");
            u.readTimes.add(new Object[] {Users.when(t), seconds});
            return new Reply(ACCEPTED, "阅读时长已记录", null);
        });
        get("v1/version/upgrade", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("version_code", versionCode);
            o.addProperty("version_name", versionName);
            o.addProperty("upgrade_log", upgradeLog);
            o.addProperty("download_url", baseUrl + "download/app.apk");
            return ok(o);
        });
        // book
        get("v1/book/detail/*", c -> ok(users.bookInfos(catalogue, users.find(c.userId), catalogue.book(c.param(0)))));
        get("v1/book/recommend/*/*", c -> ok(object("books",
                catalogue.books(catalogue.recommend(catalogue.book(c.param(0)), (int) c.param(1))))));
        get("v1/book/chapter_list/*", c -> ok(object("chapters", catalogue.chapters(catalogue.book(c.param(0))))));
        get("v1/book/chapter_content/*/*", c -> {
            Catalogue.Chapter ch = catalogue.chapter(catalogue.book(c.param(0)), c.param(1));
            JsonObject o = new JsonObject();
            o.addProperty("content", ch.text);
            return ok(o);
        });
        // store
        get("v1/index/get_banner/*", c -> ok(object("banners", catalogue.banners((int) c.param(0)))));
        get("v1/index/get_class_items/*", c -> {
            List<JsonElement> configs = catalogue.configs((int) c.param(0));
            return ok(Catalogue.page(configs, new int[] {1, Math.max(1, configs.size())}, "configs"));
        });
        post("v1/index/config_list", c -> ok(Catalogue.page(catalogue.configs(null), Catalogue.pageRequest(c.object()), "configs")));
        get("v1/index/get_item_data/*/*", c -> ok(object("books", catalogue.configBooks((int) c.param(0), c.param(1)))));
        get("v1/index/config_list_data/*", c -> ok(object("books", catalogue.configBooks(null, c.param(0)))));
        post("v1/index/recommend", c -> ok(catalogue.bookPage(catalogue.recommended(), c.object())));
        post("v1/index/free", c -> ok(catalogue.bookPage(catalogue.free(), c.object())));
        post("v1/index/hot", c -> ok(catalogue.bookPage(catalogue.hot(), c.object())));
        post("v1/index/whole", c -> ok(catalogue.bookPage(catalogue.finished(), c.object())));
        get("v1/index/get_rank", c -> ok(object("ranks", catalogue.ranks())));
        post("v1/index/rank_list", c -> ok(catalogue.bookPage(catalogue.ranked(number(c.object(), "rank_id").intValue()), c.object())));
        get("v1/index/get_tags", c -> ok(object("tags", catalogue.tags())));
        post("v1/index/tag_list", c -> ok(catalogue.bookPage(catalogue.tagged(number(c.object(), "tag_id").longValue()), c.object())));
        // classify
        get("v1/classify/get_channel", c -> ok(object("channels", catalogue.channels())));
        post("v1/classify/get_channel_class_list", c -> ok(catalogue.bookPage(catalogue.inClass(number(c.object(), "class_id").intValue()), c.object())));
    }

    private void get(String pattern, Handler h) { routes.add(new Route("GET", pattern, h)); }

    private void post(String pattern, Handler h) { routes.add(new Route("POST", pattern, h)); }

    private static Reply ok(JsonElement data) { return new Reply(SUCCESS, "success", data); }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Number number(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) throw new Fail(key + "缺失");
        return e.getAsNumber();
    }

    /** reginfo: {"phone_number", "code"} as a JSON object, or a string holding that object. */
    private static JsonObject reginfo(JsonElement e) {
        try {
            if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
                e = new JsonParser().parse(e.getAsString());
            }
        } catch (JsonParseException notJson) {
            e = null;
        }
        if (e == null || !e.isJsonObject()) throw new Fail("注册信息格式不正确");
        return e.getAsJsonObject();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(ROOT.length());
            byte[] in = readAll(ex.getRequestBody());
            if (failing.stream().anyMatch(path::startsWith)) {
                send(ex, 503, "text/plain; charset=utf-8", "unavailable".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("web/copyright.html")) {
                send(ex, 200, "text/html; charset=utf-8", COPYRIGHT.getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && path.equals("download/app.apk")) {
                byte[] apk;
                synchronized (this) {
                    apk = ("stand-in package of version " + versionName + " (" + versionCode + ")\n").getBytes(StandardCharsets.UTF_8);
                }
                send(ex, 200, "application/vnd.android.package-archive", apk);
            } else if ("GET".equals(ex.getRequestMethod()) && path.matches("img/\\w+/\\w+\\.png")) {
                send(ex, 200, "image/png", images.computeIfAbsent(path, StubServer::image));
            } else {
                answer(ex, path, in);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void answer(HttpExchange ex, String path, byte[] in) throws IOException {
        String[] segments = path.split("/");
        Route route = null;
        List<String> params = new ArrayList<>();
        for (Route r : routes) {
            if (!r.method.equals(ex.getRequestMethod()) || r.segments.length != segments.length) continue;
            params.clear();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                if (r.segments[i].equals("*")) params.add(segments[i]);
                else match = r.segments[i].equals(segments[i]);
            }
            if (match) {
                route = r;
                break;
            }
        }
        Reply reply;
        if (route == null) {
            reply = new Reply(FAIL, "没有这个接口：" + ex.getRequestMethod() + " " + path, null);
        } else {
            Long userId = null;
            try {
                String header = ex.getRequestHeaders().getFirst("userid");
                if (header != null) userId = Long.valueOf(header.trim());
            } catch (NumberFormatException notAUser) {
                // no user
            }
            synchronized (this) {
                try {
                    JsonElement body = in.length == 0 ? null : new JsonParser().parse(new String(in, StandardCharsets.UTF_8));
                    reply = route.handler.handle(new Call(params, body, userId));
                } catch (Fail f) {
                    reply = new Reply(FAIL, f.getMessage(), null);
                } catch (JsonParseException | IllegalStateException | ClassCastException
                        | NumberFormatException | UnsupportedOperationException e) {
                    reply = new Reply(FAIL, "请求参数错误：" + e.getMessage(), null);
                }
            }
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", reply.code);
        envelope.addProperty("message", reply.message);
        envelope.add("data", reply.data);
        // Some answers pass through URL-decoding in the app before Gson: '%' and '+' go out as
        // JSON escapes, which URL-decoding leaves alone.
        String json = gson.toJson(envelope).replace("%", "\\u0025").replace("+", "\\u002B");
        send(ex, route == null ? 404 : 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    /** A plain placeholder picture: one colour, told apart by the path, sized by its kind. */
    private static byte[] image(String path) {
        boolean cover = path.startsWith("img/cover/"), banner = path.startsWith("img/banner/");
        BufferedImage img = new BufferedImage(banner ? 360 : cover ? 90 : 64, banner ? 150 : cover ? 120 : 64,
                BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static final String COPYRIGHT = "<!DOCTYPE html>\n<html lang=\"zh\"><head><meta charset=\"utf-8\">"
            + "<title>版权声明</title></head><body>\n<h1>版权声明</h1>\n"
            + "<p>本应用内的作品均由作者授权发布，版权归原作者所有。</p>\n"
            + "<p>未经许可，任何单位和个人不得转载、摘编或以其他方式使用上述作品。</p>\n"
            + "<p>如认为本应用内容侵犯了您的权益，请通过“意见反馈”与我们联系，我们将及时处理。</p>\n"
            + "</body></html>\n";
}

/** A request the rules refuse: answered as FAIL with the message. */
final class Fail extends RuntimeException {
    Fail(String message) {
        super(message);
    }
}
