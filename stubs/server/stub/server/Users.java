/*
 * Part of the stand-in for the reading app's server (the real server can't be had): test and run
 * tooling, not one of the app's classes. This file holds the users and each user's state: SMS
 * codes, phone and platform accounts, the shelf, reading progress, read time and feedback.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Users {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        final long id;
        String name, headImgUrl;
        /** Book id -> the stamp of the moment it was put on the shelf. */
        final Map<Long, Long> shelf = new HashMap<>();
        final Map<Long, Progress> progress = new HashMap<>();
        /** Uploaded read times: {when (yyyy-MM-dd HH:mm:ss), seconds}. */
        final List<Object[]> readTimes = new ArrayList<>();

        User(long id) { this.id = id; }
    }

    /** A book's reading position as last uploaded. */
    static final class Progress {
        long chapterId, stamp;
        int pageNum;
        String time;
    }

    private final Random random = new SecureRandom();
    private final String base;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byPlatform = new HashMap<>();
    final List<StubServer.Feedback> feedback = new ArrayList<>();
    private long nextId = 10001;
    /** Orders shelf additions and progress uploads. */
    private long clock;

    Users(String base) { this.base = base; }

    // ---- accounts ----

    private static String phone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) throw new Fail("手机号格式不正确");
        return phone;
    }

    /** Issues a random 6-digit code for the phone and prints it to the log, as the SMS would arrive. */
    String sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone(phone), code);
        System.out.println("[stub server] SMS to " + phone + ": verification code " + code);
        return code;
    }

    String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** A code is good once: the one last sent to that phone. */
    private void useCode(String phone, String code) {
        String sent = smsCodes.get(phone);
        if (sent == null) throw new Fail("请先获取验证码");
        if (!sent.equals(code)) throw new Fail("验证码错误");
        smsCodes.remove(phone);
    }

    private User create(String name, String headImgUrl) {
        User u = new User(nextId++);
        u.name = name != null && !name.isEmpty() ? name : "书友" + u.id;
        u.headImgUrl = headImgUrl != null && !headImgUrl.isEmpty() ? headImgUrl
                : base + "img/avatar/" + u.id + ".png";
        users.put(u.id, u);
        return u;
    }

    User register(String phone, String code) {
        if (byPhone.containsKey(phone(phone))) throw new Fail("该手机号已注册，请直接登录");
        useCode(phone, code);
        User u = create("书友" + phone.substring(7), null);
        byPhone.put(phone, u);
        return u;
    }

    User login(String phone, String code) {
        useCode(phone(phone), code);
        User u = byPhone.get(phone);
        if (u == null) throw new Fail("该手机号未注册");
        return u;
    }

    /** Finds or creates the user of a platform identity (mode QQ, WX or WB, and its uid). */
    User platformLogin(String mode, String uid, String name, String headImgUrl) {
        if (!"QQ".equals(mode) && !"WX".equals(mode) && !"WB".equals(mode)) {
            throw new Fail("不支持的登录方式：" + mode);
        }
        if (uid == null || uid.trim().isEmpty()) throw new Fail("第三方账号信息无效");
        String key = mode + ":" + uid.trim();
        User u = byPlatform.get(key);
        if (u == null) {
            u = create(name, headImgUrl);
            byPlatform.put(key, u);
        }
        return u;
    }

    /** The user the userid header names; none (absent, 0 or unknown) is FAIL. */
    User require(Long userId) {
        User u = find(userId);
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    User find(Long userId) { return userId == null ? null : users.get(userId); }

    /** UserInfo: id, name, headImgUrl and readTime (seconds read this week, from Monday 00:00). */
    JsonObject info(User u) {
        String weekStart = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay().format(TIME);
        long seconds = 0;
        for (Object[] t : u.readTimes) if (((String) t[0]).compareTo(weekStart) >= 0) seconds += (Long) t[1];
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("headImgUrl", u.headImgUrl);
        o.addProperty("readTime", seconds);
        return o;
    }

    // ---- shelf, progress, read time ----

    void addToShelf(User u, Catalogue.Book b) {
        if (!u.shelf.containsKey(b.id)) u.shelf.put(b.id, ++clock);
    }

    /** An upload's update_time, or now when it has none. */
    static String when(JsonObject o) {
        JsonElement e = o.get("update_time");
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return LocalDateTime.now().format(TIME);
        try {
            return LocalDateTime.parse(e.getAsString(), TIME).format(TIME);
        } catch (DateTimeParseException ex) {
            throw new Fail("update_time应为yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Takes one ReadRate ({book_id, chapter_id, chapter_page_num, update_time}) once the whole
     * upload was checked; a position older than the one kept is ignored.
     */
    void saveProgress(User u, Catalogue.Book b, Catalogue.Chapter c, JsonObject rate, String time) {
        Progress kept = u.progress.get(b.id);
        if (kept != null && kept.time.compareTo(time) > 0) return;
        Progress p = new Progress();
        p.chapterId = c.id;
        p.pageNum = rate.has("chapter_page_num") ? rate.get("chapter_page_num").getAsInt() : 0;
        p.time = time;
        p.stamp = ++clock;
        u.progress.put(b.id, p);
    }

    /** The shelf's book ids, the latest put on or read first. */
    List<Long> shelf(User u) {
        List<Long> ids = new ArrayList<>(u.shelf.keySet());
        ids.sort((a, b) -> Long.compare(activity(u, b), activity(u, a)));
        return ids;
    }

    private static long activity(User u, long bookId) {
        Progress p = u.progress.get(bookId);
        return Math.max(u.shelf.get(bookId), p == null ? 0 : p.stamp);
    }

    /** The book last read (by its progress time), or null. */
    Long latestRead(User u) {
        Long best = null;
        for (Map.Entry<Long, Progress> e : u.progress.entrySet()) {
            Progress p = e.getValue(), q = best == null ? null : u.progress.get(best);
            if (q == null || p.time.compareTo(q.time) > 0 || (p.time.equals(q.time) && p.stamp > q.stamp)) {
                best = e.getKey();
            }
        }
        return best;
    }

    /**
     * BookReadInfoBean of a book for a user (or for nobody): the chapter read (0 before any),
     * read_rate the percent of chapters reached, read_page_num the page within that chapter,
     * is_bookrack 1 on the shelf, read_update_time the progress's time (absent before any).
     */
    JsonObject readInfo(User u, Catalogue.Book b) {
        Progress p = u == null ? null : u.progress.get(b.id);
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("read_chapter_id", p == null ? 0 : p.chapterId);
        float rate = 0f;
        if (p != null) {
            for (Catalogue.Chapter c : b.chapters) {
                if (c.id == p.chapterId) rate = (c.index + 1) * 100f / b.chapters.size();
            }
        }
        o.addProperty("read_rate", rate);
        o.addProperty("read_page_num", p == null ? 0 : p.pageNum);
        o.addProperty("is_bookrack", u != null && u.shelf.containsKey(b.id) ? 1 : 0);
        if (p != null) o.addProperty("read_update_time", p.time);
        return o;
    }

    /** BookInfosBean: the book, the user's read info, its latest chapter and its tags. */
    JsonObject bookInfos(Catalogue catalogue, User u, Catalogue.Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.add("info", catalogue.json(b));
        o.add("user", readInfo(u, b));
        o.add("latest_chapter", Catalogue.json(b.chapters.get(b.chapters.size() - 1)));
        o.add("tags", catalogue.tagsOf(b));
        o.addProperty("isSold", false);
        return o;
    }
}
