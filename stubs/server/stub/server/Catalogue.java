/*
 * Part of the stand-in for the reading app's server (the real server can't be had): test and run
 * tooling, not one of the app's classes. This file holds the catalogue, read at start from
 * stubs/data/catalogue.json on the class path, and the JSON shapes of its books, chapters, tags,
 * channels and store sections as the app's beans read them, plus the paging every list uses.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Catalogue {

    /**
     * BannerAction.SkipBookDetail's code in a banner script "ymdl://<action>/<json>"; the json
     * carries the book id under "book_id" (BDetailParams.bookId).
     */
    static final int ACTION_SKIP_BOOK_DETAIL = 1;

    static final class Book {
        long id;
        String name, author, intro, catName;
        int classId, complete, hot, words;
        boolean free;
        final List<Long> tags = new ArrayList<>();
        final List<Chapter> chapters = new ArrayList<>();
    }

    /** chapter_id = the chapter's number in its book (1, 2, ...). */
    static final class Chapter {
        long id;
        int index;
        String title, text;
    }

    static final class Config {
        long id;
        int classId, layout;
        String title;
        final List<Book> books = new ArrayList<>();
    }

    private final String base;
    final List<Book> books = new ArrayList<>();
    private final Map<Long, Book> byId = new LinkedHashMap<>();
    private final Map<Integer, String> classNames = new LinkedHashMap<>();
    private final JsonArray channels, tags, ranks;
    private final List<Book> hotWords = new ArrayList<>();
    /** Store class id (the classId of a page of the app's assets/bookcity.json) -> banners. */
    private final Map<Integer, JsonArray> banners = new LinkedHashMap<>();
    private final Map<Long, Config> configs = new LinkedHashMap<>();

    /** Reads /catalogue.json; base is the server's base URL, for the image addresses. */
    Catalogue(String base) throws IOException {
        this.base = base;
        JsonObject data;
        try (InputStream in = Catalogue.class.getResourceAsStream("/catalogue.json")) {
            if (in == null) throw new IOException("catalogue.json is not on the class path");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonArray paragraphs = data.getAsJsonArray("paragraphs");
        channels = data.getAsJsonArray("channels");
        for (JsonElement channel : channels) {
            for (JsonElement c : channel.getAsJsonObject().getAsJsonArray("classes")) {
                JsonObject cls = c.getAsJsonObject();
                int classId = cls.get("class_id").getAsInt();
                classNames.put(classId, cls.get("name").getAsString());
                cls.addProperty("icon", base + "img/class/" + classId + ".png");
            }
        }
        tags = data.getAsJsonArray("tags");
        ranks = data.getAsJsonArray("ranks");
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.id = o.get("book_id").getAsLong();
            b.name = o.get("name").getAsString();
            b.author = o.get("author").getAsString();
            b.intro = o.get("intro").getAsString();
            b.classId = o.get("class_id").getAsInt();
            b.catName = classNames.get(b.classId);
            if (b.catName == null) throw new IOException("book " + b.id + ": no class " + b.classId);
            b.complete = o.get("is_complete").getAsInt();
            b.free = o.get("free").getAsBoolean();
            b.hot = o.get("hot").getAsInt();
            for (JsonElement t : o.getAsJsonArray("tags")) {
                tag(t.getAsLong());
                b.tags.add(t.getAsLong());
            }
            for (JsonElement ch : o.getAsJsonArray("chapters")) {
                Chapter c = new Chapter();
                c.index = b.chapters.size();
                c.id = c.index + 1;
                c.title = ch.getAsJsonObject().get("title").getAsString();
                StringBuilder text = new StringBuilder();
                for (JsonElement p : ch.getAsJsonObject().getAsJsonArray("paragraphs")) {
                    if (text.length() > 0) text.append('\n');
                    text.append("\u3000\u3000").append(paragraphs.get(p.getAsInt()).getAsString());
                }
                c.text = text.toString();
                b.words += c.text.length();
                b.chapters.add(c);
            }
            books.add(b);
            byId.put(b.id, b);
        }
        for (JsonElement id : data.getAsJsonArray("hot_words")) hotWords.add(book(id.getAsLong()));
        for (JsonElement e : data.getAsJsonArray("store")) {
            JsonObject cls = e.getAsJsonObject();
            int classId = cls.get("class_id").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement be : cls.getAsJsonArray("banners")) {
                JsonObject in = be.getAsJsonObject();
                JsonObject params = new JsonObject();
                params.addProperty("book_id", book(in.get("book_id").getAsLong()).id);
                JsonObject banner = new JsonObject();
                banner.addProperty("banner_id", in.get("banner_id").getAsInt());
                banner.addProperty("title", in.get("title").getAsString());
                banner.addProperty("image", base + "img/banner/" + in.get("banner_id").getAsInt() + ".png");
                banner.addProperty("script", "ymdl://" + ACTION_SKIP_BOOK_DETAIL + "/" + params);
                list.add(banner);
            }
            banners.put(classId, list);
            for (JsonElement ce : cls.getAsJsonArray("configs")) {
                JsonObject in = ce.getAsJsonObject();
                Config c = new Config();
                c.id = in.get("config_id").getAsLong();
                c.classId = classId;
                c.title = in.get("title").getAsString();
                c.layout = in.get("layout").getAsInt();
                for (JsonElement id : in.getAsJsonArray("books")) c.books.add(book(id.getAsLong()));
                configs.put(c.id, c);
            }
        }
    }

    /** The book of that id, else FAIL. */
    Book book(long id) {
        Book b = byId.get(id);
        if (b == null) throw new Fail("书籍不存在：" + id);
        return b;
    }

    Chapter chapter(Book b, long chapterId) {
        for (Chapter c : b.chapters) if (c.id == chapterId) return c;
        throw new Fail("章节不存在：" + chapterId);
    }

    private JsonObject tag(long id) {
        for (JsonElement t : tags) if (t.getAsJsonObject().get("tag_id").getAsLong() == id) return t.getAsJsonObject();
        throw new Fail("标签不存在：" + id);
    }

    private JsonObject rank(int id) {
        for (JsonElement r : ranks) if (r.getAsJsonObject().get("id").getAsInt() == id) return r.getAsJsonObject();
        throw new Fail("排行榜不存在：" + id);
    }

    JsonArray channels() { return channels; }
    JsonArray tags() { return tags; }

    /** Each rank as BAmongTopTitleBean reads it: id (sent back as rank_id) and name. */
    JsonArray ranks() {
        JsonArray out = new JsonArray();
        for (JsonElement r : ranks) {
            JsonObject o = new JsonObject();
            o.add("id", r.getAsJsonObject().get("id"));
            o.add("name", r.getAsJsonObject().get("name"));
            out.add(o);
        }
        return out;
    }

    /** Hot search entries (HotBean): a hot book's id and name, the name being the hot word. */
    JsonArray hotWords() {
        JsonArray out = new JsonArray();
        for (Book b : hotWords) {
            JsonObject o = new JsonObject();
            o.addProperty("book_id", b.id);
            o.addProperty("name", b.name);
            out.add(o);
        }
        return out;
    }

    JsonArray banners(int classId) {
        JsonArray list = banners.get(classId);
        if (list == null) throw new Fail("书城分类不存在：" + classId);
        return list;
    }

    /** The store sections of a class, or of all classes when classId is null. */
    List<JsonElement> configs(Integer classId) {
        if (classId != null && !banners.containsKey(classId)) throw new Fail("书城分类不存在：" + classId);
        List<JsonElement> out = new ArrayList<>();
        for (Config c : configs.values()) {
            if (classId != null && c.classId != classId) continue;
            JsonObject o = new JsonObject();
            o.addProperty("config_id", c.id);
            o.addProperty("title", c.title);
            o.addProperty("layout", c.layout);
            out.add(o);
        }
        return out;
    }

    /** A section's books; with a classId the section must belong to that class. */
    JsonArray configBooks(Integer classId, long configId) {
        Config c = configs.get(configId);
        if (c == null || (classId != null && c.classId != classId)) {
            throw new Fail("推荐栏目不存在：" + configId);
        }
        return books(c.books);
    }

    // ---- lists the store, rank, tag, classify and search screens page through ----

    private static final Comparator<Book> BY_HOT = (a, b) -> Integer.compare(b.hot, a.hot);

    private List<Book> select(Predicate<Book> filter, Comparator<Book> order) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) if (filter.test(b)) out.add(b);
        if (order != null) out.sort(order);
        return out;
    }

    /** v1/index/recommend: the whole catalogue in the editors' order (the data file's). */
    List<Book> recommended() { return select(b -> true, null); }
    List<Book> hot() { return select(b -> true, BY_HOT); }
    List<Book> free() { return select(b -> b.free, null); }
    List<Book> finished() { return select(b -> b.complete == 1, BY_HOT); }
    List<Book> tagged(long tagId) { tag(tagId); return select(b -> b.tags.contains(tagId), BY_HOT); }

    List<Book> inClass(int classId) {
        if (!classNames.containsKey(classId)) throw new Fail("分类不存在：" + classId);
        return select(b -> b.classId == classId, BY_HOT);
    }

    /** A rank's rule: its sort (hot, words or new, the newest being the highest id) and filter. */
    List<Book> ranked(int rankId) {
        JsonObject r = rank(rankId);
        String sort = r.get("sort").getAsString();
        Comparator<Book> order = "words".equals(sort) ? (a, b) -> Integer.compare(b.words, a.words)
                : "new".equals(sort) ? (a, b) -> Long.compare(b.id, a.id) : BY_HOT;
        int complete = r.has("complete") ? r.get("complete").getAsInt() : -1;
        return select(b -> complete < 0 || b.complete == complete, order);
    }

    /** Books whose name, author or category holds the keyword, in that order of match, then by heat. */
    List<Book> search(String keyword) {
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty()) throw new Fail("请输入搜索关键词");
        List<Book> out = select(b -> rankOf(b, k) < 3, BY_HOT);
        out.sort(Comparator.comparingInt(b -> rankOf(b, k)));
        return out;
    }

    private static int rankOf(Book b, String k) {
        if (b.name.toLowerCase(Locale.ROOT).contains(k)) return 0;
        if (b.author.toLowerCase(Locale.ROOT).contains(k)) return 1;
        return b.catName.contains(k) ? 2 : 3;
    }

    /** Detail recommendations: other books of the category first, then the rest, by heat. */
    List<Book> recommend(Book of, int size) {
        if (size <= 0) throw new Fail("推荐数量必须大于0");
        List<Book> out = select(b -> b != of, BY_HOT);
        out.sort(Comparator.comparingInt(b -> b.classId == of.classId ? 0 : 1));
        return out.subList(0, Math.min(size, out.size()));
    }

    // ---- JSON shapes ----

    /** BookBaseInfoBean. */
    JsonObject json(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("book_id", b.id);
        o.addProperty("name", b.name);
        o.addProperty("cover", base + "img/cover/" + b.id + ".png");
        o.addProperty("intro", b.intro);
        o.addProperty("author", b.author);
        o.addProperty("cat_name", b.catName);
        o.addProperty("is_complete", b.complete);
        o.addProperty("words", b.words < 10000 ? b.words + "字"
                : String.format(Locale.ROOT, "%.1f万字", b.words / 10000.0));
        return o;
    }

    JsonArray books(List<Book> list) {
        JsonArray out = new JsonArray();
        for (Book b : list) out.add(json(b));
        return out;
    }

    /** ChapterBean; the digest is the chapter's opening words. */
    static JsonObject json(Chapter c) {
        JsonObject o = new JsonObject();
        o.addProperty("chapter_id", c.id);
        o.addProperty("title", c.title);
        String body = c.text.replace("\u3000", "").replace('\n', ' ');
        o.addProperty("digest", body.substring(0, Math.min(30, body.length())));
        o.addProperty("price", 0);
        return o;
    }

    JsonArray chapters(Book b) {
        JsonArray out = new JsonArray();
        for (Chapter c : b.chapters) out.add(json(c));
        return out;
    }

    JsonArray tagsOf(Book b) {
        JsonArray out = new JsonArray();
        for (long id : b.tags) out.add(tag(id));
        return out;
    }

    // ---- paging ----

    /** A page request's page_num (from 1; 1 when absent) and page_size (20 when absent; must be > 0). */
    static int[] pageRequest(JsonObject request) {
        int num = request.has("page_num") ? request.get("page_num").getAsInt() : 1;
        int size = request.has("page_size") ? request.get("page_size").getAsInt() : 20;
        if (size <= 0) throw new Fail("page_size必须大于0");
        if (num < 1) throw new Fail("page_num必须从1开始");
        return new int[] {num, size};
    }

    /** {"page_info": ..., key: the page's slice of items}; past the last page the slice is empty. */
    static JsonObject page(List<? extends JsonElement> items, int[] request, String key) {
        int num = request[0], size = request[1], total = items.size();
        int pages = (total + size - 1) / size;
        JsonObject info = new JsonObject();
        info.addProperty("page_num", num);
        info.addProperty("page_size", size);
        info.addProperty("total", total);
        info.addProperty("pages", pages);
        info.addProperty("pre_page", num > 1 ? num - 1 : 0);
        info.addProperty("next_page", num < pages ? num + 1 : 0);
        info.addProperty("is_first_page", num == 1);
        info.addProperty("is_last_page", num >= pages);
        info.addProperty("has_previous_page", num > 1);
        info.addProperty("has_next_page", num < pages);
        JsonArray slice = new JsonArray();
        long from = (long) (num - 1) * size;
        for (long i = from; i < Math.min(total, from + size); i++) slice.add(items.get((int) i));
        JsonObject out = new JsonObject();
        out.add("page_info", info);
        out.add(key, slice);
        return out;
    }

    /** A PAGE (BPageDataBean) of books. */
    JsonObject bookPage(List<Book> list, JsonObject request) {
        int[] req = pageRequest(request);
        List<JsonElement> items = new ArrayList<>();
        for (Book b : list) items.add(json(b));
        return page(items, req, "books");
    }
}
