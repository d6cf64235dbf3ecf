/*
 * Answers the app's HTTP API on a local socket, routing each request by the path after /doa_elib/:
 * routes under images/ ending in .png return generated PNG bytes, routes under files/ and web/
 * return a generated book file or page, and every other route goes to api() inside
 * synchronized(this), so requests that read or change the in-memory lists loaded from the JSON
 * data file do so one at a time. Replies are JSON envelopes holding responseCode and
 * responseMessage. An unknown route gets a 404 envelope, and a RuntimeException gets a 500
 * plain-text reply.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the e-library server at ApplicationConfig.SERVER_URL (http://203.0.113.10:8080/doa_elib/), which no
 * run may call. It listens on 127.0.0.1 at a free port and sets the JVM's http.proxyHost/http.proxyPort to itself,
 * so the app's plain-http requests to the real host names (OkHttp under Retrofit and Picasso, HttpURLConnection,
 * EZHttp's client) arrive here as proxy requests. Data comes from stubs/server/data.json; what the API changes
 * (users, reviews, renewals, the download log, searches) lives in memory for the run. Book files and images are
 * made on request (see BookFiles).
 */
public final class StubServer {

    private static final String ROOT = "/doa_elib/";
    private static final String REAL_HOST = "203.0.113.10:8080";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final boolean log;

    private final JsonObject data;
    private final List<JsonObject> books;
    private final List<JsonObject> categories;
    private final List<JsonObject> users;
    private final List<JsonObject> borrows;
    private final List<JsonObject> reviews;
    private final List<JsonObject> downloads;
    private final List<JsonObject> news;
    private final List<String> searches = new ArrayList<>();

    private StubServer(int port, boolean log) throws IOException {
        this.log = log;
        File file = new File(System.getProperty("stubserver.data", "stubs/server/data.json"));
        data = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        books = objects("books");
        categories = objects("categories");
        users = objects("users");
        borrows = objects("borrows");
        reviews = objects("reviews");
        downloads = objects("downloads");
        news = objects("news");
        data.getAsJsonArray("searches").forEach(s -> searches.add(s.getAsString()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the stand-in on a free port and points the JVM's HTTP proxy setting at it. */
    public static StubServer start() throws IOException {
        return start(0, Boolean.getBoolean("stubserver.log"));
    }

    private static StubServer start(int port, boolean log) throws IOException {
        StubServer server = new StubServer(port, log);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        ProxySelector.setDefault(LOCAL_ONLY);
        return server;
    }

    /**
     * Follows the proxy setting for http, and never lets a connection to another host leave the machine: OkHttp
     * falls back to a direct connection when the proxy fails or is gone (a request still on its way after stop()),
     * and a direct socket to a non-local host is sent to a closed local port here instead.
     */
    private static final ProxySelector LOCAL_ONLY = new ProxySelector() {
        @Override
        public List<Proxy> select(URI uri) {
            String host = uri.getHost();
            String port = System.getProperty("http.proxyPort");
            if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                return List.of(Proxy.NO_PROXY);
            }
            if (uri.getScheme().startsWith("http") && port != null) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Integer.parseInt(port))));
            }
            return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    };

    public int port() {
        return http.getAddress().getPort();
    }

    /** Stops the server and clears the proxy setting. */
    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        http.stop(0);
        pool.shutdownNow();
    }

    /** Runs the stand-in alone: {@code StubServer [port]}; prints the port and each request. */
    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, true);
        System.out.println("StubServer (stand-in for http://" + REAL_HOST + ROOT + ") on 127.0.0.1:" + server.port());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (log) {
                System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? REAL_HOST : host) + ROOT;
            String route = path.startsWith(ROOT) ? path.substring(ROOT.length()) : "";
            if (route.startsWith("images/") && route.endsWith(".png")) {
                send(ex, 200, "image/png", BookFiles.png(route));
                return;
            }
            if (route.startsWith("files/") || route.startsWith("web/")) {
                byte[] body = file(route, base);
                if (body == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, route.endsWith(".pdf") ? "application/pdf" : route.endsWith(".epub")
                            ? "application/epub+zip" : "text/html; charset=UTF-8", body);
                }
                return;
            }
            JsonElement out;
            synchronized (this) {
                out = api(route, p, base, ex);
            }
            if (out == null) {
                send(ex, 404, "application/json", GSON.toJson(result("404", "no such path")).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // OkHttp's shared pool keys connections by the real host, not the proxy: a kept-alive connection would
        // carry a later test's requests to this server after it has stopped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query parameters, then form-body fields over them (only loadSearchBook sends a form). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                decode(new String(body, StandardCharsets.UTF_8), p);
            }
        }
        return p;
    }

    private static void decode(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ---- API ----

    private JsonElement api(String route, Map<String, String> p, String base, HttpExchange ex) {
        switch (route) {
            case "contentApi/get.do":
                if (p.containsKey("sSearch")) {
                    String term = p.get("sSearch").trim();
                    if (!term.isEmpty()) {
                        searches.remove(term);
                        searches.add(term);
                    }
                    return bookPage(matching(term), p, base, "1");
                }
                return bookPage(b -> true, p, base, "1");
            case "contentApi/getTopHit.do":
                return bookPage(b -> true, p, base, "6");
            case "contentApi/getLatest.do":
                return bookPage(b -> true, p, base, "5");
            case "contentApi/getRecommend.do":
                return bookPage(b -> b.has("recommend") && b.get("recommend").getAsBoolean(), p, base, "6");
            case "contentApi/getRelate.do": {
                JsonObject page = bookPage(matching(p.getOrDefault("search", "")), p, base, "6");
                page.getAsJsonObject("data").addProperty("topic", p.getOrDefault("search", ""));
                return page;
            }
            case "contentApi/getDetail.do":
                return detail(num(p, "cId", 0), base);
            case "contentApi/getPreview.do":
                return preview(num(p, "cId", 0), base);
            case "contentApi/getReview.do":
                return reviewPage(p);
            case "contentApi/putReview.do":
                return putReview(p, ex.getRemoteAddress().getAddress().getHostAddress());
            case "contentApi/getAutocomplate.do": {
                String prefix = p.getOrDefault("sSearch", "").toLowerCase(Locale.ROOT);
                JsonArray terms = new JsonArray();
                for (int i = searches.size() - 1; i >= 0 && terms.size() < 10; i--) {
                    if (searches.get(i).toLowerCase(Locale.ROOT).startsWith(prefix)) {
                        terms.add(searches.get(i));
                    }
                }
                return ok(terms);
            }
            case "contentApi/getLibrarianSuggest.do": {
                JsonArray names = new JsonArray();
                data.getAsJsonArray("librarianSuggest").forEach(id -> names.add(str(book(id.getAsInt()), "cName")));
                return ok(names);
            }
            case "contentApi/getSort.do": {
                // ShelfActivity reads the labels under "data"; SpinnerItem (loadSort) reads them at the top level.
                JsonObject out = ok(data.get("sorts"));
                data.getAsJsonObject("sorts").entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
                return out;
            }
            case "contentApi/getType.do":
                return ok(data.get("types"));
            case "categoryApi/get.do":
                return categoryLevels(base);
            case "bannerApi/get.do":
                return banners(base);
            case "settingApi/getNBTCInfo.do":
                return ok(data.get("contact"));
            case "authApi/post.do": {
                JsonObject user = userByName(p.get("username"));
                if (user == null || !str(user, "password").equals(p.get("password"))) {
                    return message("401", "invalid username or password");
                }
                JsonObject out = message("200", "login success");
                out.add("sessionData", session(user));
                return out;
            }
            case "authApi/postChkUser.do":
                return userByName(p.get("username")) == null ? message("200", "username is free")
                        : message("409", "username already exists");
            case "authApi/putRegister.do":
                return register(p);
            case "authApi/putChangePw.do": {
                JsonObject user = user(num(p, "user_id", -1));
                if (user == null || !str(user, "password").equals(p.get("pOld"))) {
                    return message("401", "old password is wrong");
                }
                String pNew = p.getOrDefault("pNew", "");
                if (pNew.isEmpty() || !pNew.equals(p.get("pRenew"))) {
                    return message("400", "new passwords differ or are empty");
                }
                user.addProperty("password", pNew);
                return message("200", "password changed");
            }
            case "authApi/postForgotPwd.do":
                for (JsonObject user : users) {
                    if (str(user, "email").equalsIgnoreCase(p.getOrDefault("email", "").trim())) {
                        return message("200", "A password reset link has been sent to " + str(user, "email"));
                    }
                }
                return message("404", "No member has this e-mail address");
            case "userApi/getInfo.do": {
                JsonObject user = user(num(p, "userId", -1));
                return user == null ? result("404", "no such user") : ok(profile(user));
            }
            case "userApi/putInfo.do": {
                JsonObject user = user(num(p, "userId", -1));
                if (user == null) {
                    return result("404", "no such user");
                }
                for (String key : new String[] {"firstname", "lastname", "tel", "email", "address"}) {
                    if (p.containsKey(key)) {
                        user.addProperty(key, p.get(key));
                    }
                }
                return ok(profile(user));
            }
            case "userApi/getContentStat.do":
                return contentStat(num(p, "userId", -1), base);
            case "libraryApi/getBorrowContent.do":
                return borrowed(num(p, "userId", -1), base);
            case "libraryApi/putRenewalContent.do":
                return renew(num(p, "cCopyIds", -1), num(p, "userId", -1));
            case "pushNewsApi/get.do":
                return newsPage(p, base);
            case "pushNewsApi/getDetail.do":
                return newsDetail(num(p, "pushNewsId", -1), base);
            case "logApi/putPendingDownload.do":
                return pendingDownload(p);
            case "logApi/putFinalDownload.do":
                return finalDownload(num(p, "logId", -1), base);
            default:
                return null;
        }
    }

    // ---- content ----

    /** Filters by cTypeId (0 = all) and catIds (the category or any below it), sorts by sortby, pages by offset/limit. */
    private JsonObject bookPage(Predicate<JsonObject> filter, Map<String, String> p, String base, String defaultSort) {
        int type = num(p, "cTypeId", 0);
        Set<Integer> cats = p.containsKey("catIds") ? categoryTree(p.get("catIds")) : null;
        String sort = p.getOrDefault("sortby", defaultSort);
        Comparator<JsonObject> order;
        boolean ascending;
        switch (sort) {
            case "4":
                order = Comparator.comparingInt(b -> num(b, "cId"));
                ascending = true;
                break;
            case "5":
                order = Comparator.comparing(b -> str(b, "date"));
                ascending = false;
                break;
            case "6":
                order = Comparator.comparingInt(b -> num(b, "hits"));
                ascending = false;
                break;
            default:
                order = Comparator.comparing(b -> str(b, "cName").toLowerCase(Locale.ROOT));
                ascending = true;
        }
        if (p.containsKey("cending")) {
            ascending = !"desc".equalsIgnoreCase(p.get("cending"));
        }
        List<JsonObject> found = books.stream()
                .filter(filter)
                .filter(b -> type == 0 || num(b, "cTypeId") == type)
                .filter(b -> cats == null || cats.contains(num(b, "catId")))
                .sorted(ascending ? order : order.reversed())
                .collect(Collectors.toList());
        JsonArray items = new JsonArray();
        page(found, p).forEach(b -> items.add(bookItem(b, base)));
        JsonObject page = new JsonObject();
        page.addProperty("length", found.size());
        page.addProperty("perpage", items.size());
        page.add("items", items);
        JsonObject out = ok(page);
        out.addProperty("perpage", String.valueOf(items.size()));
        return out;
    }

    /** offset (default 0) and limit; a limit of 0 or none means the page size of 20. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int offset = Math.max(0, num(p, "offset", 0));
        int limit = num(p, "limit", 0);
        limit = limit <= 0 ? 20 : limit;
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
    }

    /** Books whose name, author or category name holds the term (any case). */
    private Predicate<JsonObject> matching(String term) {
        String t = term.toLowerCase(Locale.ROOT);
        return b -> (str(b, "cName") + "\n" + str(b, "author") + "\n" + str(category(num(b, "catId")), "catName"))
                .toLowerCase(Locale.ROOT).contains(t);
    }

    /** The given category ids (comma-separated) and all categories below them. */
    private Set<Integer> categoryTree(String ids) {
        Set<Integer> tree = new HashSet<>();
        for (String id : ids.split(",")) {
            tree.add(Integer.parseInt(id.trim()));
        }
        for (int level = 0; level < 4; level++) {
            for (JsonObject c : categories) {
                if (tree.contains(num(c, "catParentId"))) {
                    tree.add(num(c, "catId"));
                }
            }
        }
        return tree;
    }

    private JsonObject bookItem(JsonObject b, String base) {
        JsonObject item = new JsonObject();
        int cId = num(b, "cId");
        item.addProperty("cId", cId);
        item.addProperty("cTypeId", num(b, "cTypeId"));
        item.addProperty("cTypeName", typeName(b));
        item.addProperty("cSubTypeId", num(b, "cSubTypeId"));
        item.addProperty("cSubTypeName", data.getAsJsonObject("subTypes").get(str(b, "cSubTypeId")).getAsString());
        item.addProperty("cName", str(b, "cName"));
        item.addProperty("imageS", base + "images/cover/" + cId + "_s.png");
        item.addProperty("imageM", base + "images/cover/" + cId + "_m.png");
        item.addProperty("imageL", base + "images/cover/" + cId + "_l.png");
        item.addProperty("catIds", str(b, "catId"));
        item.addProperty("catId", str(b, "catId"));
        item.addProperty("catName", str(category(num(b, "catId")), "catName"));
        return item;
    }

    private String typeName(JsonObject b) {
        return data.getAsJsonObject("types").get(str(b, "cTypeId")).getAsString();
    }

    /** Where the book's file or stream is: pdf and epub are made here; video and mp3 are not served. */
    private static String sourceUrl(JsonObject b, String base) {
        int cId = num(b, "cId");
        switch (num(b, "cSubTypeId")) {
            case 1: return base + "files/" + cId + ".pdf";
            case 2: case 3: return base + "files/" + cId + ".epub";
            case 4: return base + "files/" + cId + ".mp4";
            case 5: return base + "web/" + cId + ".html";
            default: return base + "files/" + cId + ".mp3";
        }
    }

    private JsonObject detail(int cId, String base) {
        JsonObject b = book(cId);
        if (b == null) {
            return result("404", "content not found");
        }
        JsonObject content = new JsonObject();
        content.addProperty("topic", str(b, "cName"));
        content.add("cName", nameValue("Title", str(b, "cName")));
        JsonObject author = nameValue("Author", str(b, "author"));
        author.addProperty("ids", personId(str(b, "author")));
        content.add("author", author);
        JsonObject publisher = nameValue("Publisher", str(b, "publisher"));
        publisher.addProperty("ids", personId(str(b, "publisher")));
        content.add("publisher", publisher);
        JsonObject cate = new JsonObject();
        cate.addProperty("name", "Category");
        JsonArray cateItems = new JsonArray();
        JsonObject cateItem = nameValue(str(category(num(b, "catId")), "catName"), null);
        cateItem.addProperty("ids", str(b, "catId"));
        cateItems.add(cateItem);
        cate.add("item", cateItems);
        content.add("category", cate);
        JsonObject cType = nameValue("Type", typeName(b));
        cType.addProperty("ids", num(b, "cTypeId"));
        cType.addProperty("cSubTypeId", str(b, "cSubTypeId"));
        content.add("cType", cType);
        int type = num(b, "cTypeId");
        if (type == 1 || type == 2) {
            JsonObject source = nameValue("Source", null);
            source.addProperty("location", "server");
            source.addProperty("download", type == 1 ? "y" : "n");
            source.addProperty("url", sourceUrl(b, base));
            content.add("Source", source);
        }
        if (type == 1) {
            content.add("size", nameValue("Size", String.format(Locale.ROOT, "%.1f KB", file(sourceUrl(b, ""), base).length / 1024.0)));
        }
        if (b.has("pages")) {
            content.add("totalPage", nameValue(type == 1 && num(b, "cSubTypeId") != 1 ? "Chapters" : "Pages", str(b, "pages")));
        }
        JsonArray marc = new JsonArray();
        marc.add(row(1, "Title", str(b, "cName")));
        marc.add(row(2, "Category", str(category(num(b, "catId")), "catName")));
        marc.add(row(3, "Author", str(b, "author")));
        marc.add(row(6, "Publisher", str(b, "publisher")));
        JsonArray description = new JsonArray();
        description.add(row(1, "Description", str(b, "description")));
        JsonObject dataList = new JsonObject();
        dataList.addProperty("c_id", String.valueOf(cId));
        dataList.addProperty("imageL", base + "images/cover/" + cId + "_l.png");
        dataList.add("content", content);
        dataList.add("itemMarc", marc);
        dataList.add("itemDescription", description);
        return ok(dataList);
    }

    /** A book file (pdf or epub, by the book's sub-type) or a website item's page; null when there is none. */
    private byte[] file(String route, String base) {
        String name = route.substring(route.indexOf('/') + 1);
        int dot = name.indexOf('.');
        JsonObject b;
        try {
            b = book(Integer.parseInt(name.substring(0, dot)));
        } catch (RuntimeException e) {
            return null;
        }
        if (b == null || num(b, "cTypeId") > 2 || !route.equals(sourceUrl(b, ""))) {
            return null;
        }
        int sub = num(b, "cSubTypeId");
        int pages = b.has("pages") ? num(b, "pages") : 3;
        String text = str(b, "description");
        if (route.endsWith(".pdf") && sub == 1) {
            return files.computeIfAbsent(route, k -> BookFiles.pdf(num(b, "cId"), str(b, "cName"), str(b, "author"), text, pages));
        }
        if (route.endsWith(".epub") && (sub == 2 || sub == 3)) {
            return files.computeIfAbsent(route, k -> BookFiles.epub(num(b, "cId"), str(b, "cName"), str(b, "author"), text,
                    pages, sub == 3));
        }
        if (route.endsWith(".html") && sub == 5) {
            return ("<html><head><meta charset=\"utf-8\"><title>" + str(b, "cName") + "</title></head><body><h1>"
                    + str(b, "cName") + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    private JsonObject preview(int cId, String base) {
        JsonObject b = book(cId);
        if (b == null) {
            return result("404", "content not found");
        }
        JsonArray pages = new JsonArray();
        for (int i = 1; i <= 3; i++) {
            JsonObject page = new JsonObject();
            page.addProperty("cId", String.valueOf(cId));
            page.addProperty("id", String.valueOf(i));
            page.addProperty("imgPreview", base + "images/preview/" + cId + "_" + i + ".png");
            page.addProperty("vdoPreview", num(b, "cSubTypeId") == 4 && i == 1 ? sourceUrl(b, base) : "");
            pages.add(page);
        }
        return ok(pages);
    }

    private JsonObject reviewPage(Map<String, String> p) {
        int cId = num(p, "cId", -1);
        List<JsonObject> found = reviews.stream().filter(r -> num(r, "cId") == cId)
                .sorted(Comparator.comparing((JsonObject r) -> str(r, "createDate")).reversed())
                .collect(Collectors.toList());
        JsonArray items = new JsonArray();
        page(found, p).forEach(r -> {
            JsonObject user = user(num(r, "userId"));
            JsonObject item = r.deepCopy();
            item.remove("cId");
            item.addProperty("userId", str(r, "userId"));
            for (String key : new String[] {"username", "userRoleId", "userRoleName"}) {
                item.addProperty(key, str(user, key));
            }
            item.addProperty("userCode", str(user, "usercode"));
            items.add(item);
        });
        JsonObject page = new JsonObject();
        page.addProperty("length", found.size());
        page.add("items", items);
        return ok(page);
    }

    private JsonObject putReview(Map<String, String> p, String ip) {
        JsonObject b = book(num(p, "cId", -1));
        JsonObject user = user(num(p, "userId", -1));
        String text = p.getOrDefault("description", "").trim();
        if (b == null || user == null) {
            return message("404", "no such content or user");
        }
        if (text.isEmpty()) {
            return message("400", "the review is empty");
        }
        JsonObject review = new JsonObject();
        review.addProperty("cId", num(b, "cId"));
        review.addProperty("userId", num(user, "userId"));
        review.addProperty("rating", "0");
        review.addProperty("description", text);
        review.addProperty("createDate", LocalDateTime.now().format(STAMP));
        review.addProperty("ip", ip);
        reviews.add(review);
        return message("200", "review saved");
    }

    private JsonArray categoryLevels(String base) {
        JsonArray levels = new JsonArray();
        for (int level = 0; level < 4; level++) {
            JsonArray group = new JsonArray();
            for (JsonObject c : categories) {
                if (num(c, "level") != level) {
                    continue;
                }
                int catId = num(c, "catId");
                JsonObject item = c.deepCopy();
                List<String> names = new ArrayList<>();
                List<String> ids = new ArrayList<>();
                for (JsonObject up = category(num(c, "catParentId")); up != null; up = category(num(up, "catParentId"))) {
                    names.add(0, str(up, "catName"));
                    ids.add(0, str(up, "catId"));
                }
                Set<Integer> tree = categoryTree(String.valueOf(catId));
                item.addProperty("parentCatNames", String.join(",", names));
                item.addProperty("parentCatIds", String.join(",", ids));
                item.addProperty("flgTail", tree.size() == 1 ? "y" : "n");
                item.addProperty("orderIndex", group.size() + 1);
                item.addProperty("cntContent", books.stream().filter(b -> tree.contains(num(b, "catId"))).count());
                item.addProperty("cntView", books.stream().filter(b -> tree.contains(num(b, "catId")))
                        .mapToInt(b -> num(b, "hits")).sum());
                item.addProperty("statusId", 1);
                item.addProperty("imageS", base + "images/category/" + catId + "_s.png");
                item.addProperty("imageM", base + "images/category/" + catId + "_m.png");
                item.addProperty("imageL", base + "images/category/" + catId + "_l.png");
                group.add(item);
            }
            levels.add(group);
        }
        return levels;
    }

    private JsonObject banners(String base) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("banners")) {
            JsonObject banner = e.getAsJsonObject().deepCopy();
            String id = str(banner, "bannerId");
            banner.addProperty("bannerId", id);
            for (String size : new String[] {"S", "M", "L"}) {
                banner.addProperty("image" + size, base + "images/banner/" + id + "_" + size.toLowerCase(Locale.ROOT) + ".png");
            }
            banner.addProperty("url", "");
            items.add(banner);
        }
        return ok(items);
    }

    // ---- members ----

    private JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim();
        String password = p.getOrDefault("password", "");
        String email = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || password.isEmpty() || email.isEmpty()) {
            return message("400", "username, password and e-mail are needed");
        }
        if (userByName(name) != null) {
            return message("409", "username already exists");
        }
        int id = users.stream().mapToInt(u -> num(u, "userId")).max().orElse(0) + 1;
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("username", name);
        user.addProperty("password", password);
        user.addProperty("email", email);
        for (String key : new String[] {"firstname", "lastname", "tel", "address"}) {
            user.addProperty(key, "");
        }
        user.addProperty("usercode", String.format(Locale.ROOT, "M%04d", id));
        user.addProperty("memberTypeId", "1");
        user.addProperty("memberTypeName", "Member");
        user.addProperty("userRoleId", "2");
        user.addProperty("userRoleName", "Member");
        user.addProperty("statusId", "1");
        user.addProperty("createDate", LocalDateTime.now().format(STAMP));
        users.add(user);
        JsonObject out = message("200", "registered");
        out.add("sessionData", session(user));
        return out;
    }

    /** The login/register session: every value as text. */
    private static JsonObject session(JsonObject user) {
        JsonObject s = new JsonObject();
        for (String key : new String[] {"userId", "username", "usercode", "email", "firstname", "lastname", "memberTypeId",
                "memberTypeName", "userRoleId", "userRoleName", "statusId", "createDate"}) {
            s.addProperty(key, str(user, key));
        }
        return s;
    }

    private static JsonObject profile(JsonObject user) {
        JsonObject s = session(user);
        s.addProperty("tel", str(user, "tel"));
        s.addProperty("address", str(user, "address"));
        return s;
    }

    /** What the member finished downloading (final entries of the download log), newest first. */
    private JsonObject contentStat(int userId, String base) {
        if (user(userId) == null) {
            return result("404", "no such user");
        }
        JsonArray items = new JsonArray();
        downloads.stream().filter(d -> num(d, "userId") == userId && d.has("downloadDate"))
                .sorted(Comparator.comparing((JsonObject d) -> str(d, "downloadDate")).reversed())
                .forEach(d -> items.add(logItem(d, base)));
        JsonObject page = new JsonObject();
        page.add("items", items);
        return ok(page);
    }

    private JsonObject logItem(JsonObject d, String base) {
        JsonObject b = book(num(d, "cId"));
        JsonObject item = new JsonObject();
        item.addProperty("logId", str(d, "logId"));
        item.addProperty("downloadDate", d.has("downloadDate") ? str(d, "downloadDate") : "");
        item.addProperty("cId", num(b, "cId"));
        item.addProperty("cTypeId", num(b, "cTypeId"));
        item.addProperty("cName", str(b, "cName"));
        item.addProperty("catIds", str(b, "catId"));
        item.addProperty("catName", str(category(num(b, "catId")), "catName"));
        item.addProperty("imageS", base + "images/cover/" + num(b, "cId") + "_s.png");
        return item;
    }

    private JsonObject pendingDownload(Map<String, String> p) {
        JsonObject user = user(num(p, "userId", -1));
        JsonObject b = book(num(p, "cId", -1));
        if (user == null || b == null) {
            return result("404", "no such user or content");
        }
        int logId = downloads.stream().mapToInt(d -> num(d, "logId")).max().orElse(0) + 1;
        JsonObject d = new JsonObject();
        d.addProperty("logId", logId);
        d.addProperty("userId", num(user, "userId"));
        d.addProperty("cId", num(b, "cId"));
        d.addProperty("cTypeId", num(p, "cTypeId", num(b, "cTypeId")));
        d.addProperty("os", num(p, "os", 2));
        d.addProperty("pendingDate", LocalDateTime.now().format(STAMP));
        downloads.add(d);
        JsonObject out = new JsonObject();
        out.addProperty("logId", String.valueOf(logId));
        out.add("items", new JsonArray());
        return ok(out);
    }

    private JsonObject finalDownload(int logId, String base) {
        JsonObject d = downloads.stream().filter(x -> num(x, "logId") == logId).findFirst().orElse(null);
        if (d == null) {
            return result("404", "no such log entry");
        }
        if (d.has("downloadDate")) {
            return result("409", "download already finished");
        }
        d.addProperty("downloadDate", LocalDateTime.now().format(STAMP));
        JsonObject out = new JsonObject();
        out.addProperty("logId", String.valueOf(logId));
        JsonArray items = new JsonArray();
        items.add(logItem(d, base));
        out.add("items", items);
        return ok(out);
    }

    private JsonObject borrowed(int userId, String base) {
        if (user(userId) == null) {
            return result("404", "no such user");
        }
        JsonArray items = new JsonArray();
        for (JsonObject copy : borrows) {
            if (num(copy, "userId") != userId) {
                continue;
            }
            JsonObject b = book(num(copy, "cId"));
            JsonObject item = new JsonObject();
            item.addProperty("cCopyId", str(copy, "cCopyId"));
            item.addProperty("cName", str(b, "cName"));
            item.addProperty("catName", str(category(num(b, "catId")), "catName"));
            item.addProperty("imageS", base + "images/cover/" + num(b, "cId") + "_s.png");
            item.addProperty("borrowDate", str(copy, "borrowDate"));
            item.addProperty("expireDate", str(copy, "expireDate"));
            item.addProperty("topicExpireDate", "Due");
            item.addProperty("fine", str(copy, "fine"));
            item.addProperty("topicFine", "Fine (Baht)");
            item.addProperty("action", "borrow");
            item.addProperty("flgExtend", copy.get("renewed").getAsBoolean() ? "n" : "y");
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("length", String.valueOf(items.size()));
        page.addProperty("perpage", String.valueOf(items.size()));
        page.add("items", items);
        return ok(page);
    }

    /** Extends the due date of a borrowed copy by renewalDays, once per copy. */
    private JsonObject renew(int copyId, int userId) {
        JsonObject copy = borrows.stream().filter(c -> num(c, "cCopyId") == copyId && num(c, "userId") == userId)
                .findFirst().orElse(null);
        if (copy == null) {
            return message("404", "this copy is not borrowed by this member");
        }
        if (copy.get("renewed").getAsBoolean()) {
            return message("400", "this copy has been renewed already");
        }
        String due = LocalDate.parse(str(copy, "expireDate")).plusDays(num(data, "renewalDays")).toString();
        copy.addProperty("expireDate", due);
        copy.addProperty("renewed", true);
        return message("200", "renewed until " + due);
    }

    // ---- news ----

    private JsonObject newsPage(Map<String, String> p, String base) {
        int type = num(p, "pushTypeId", 0);
        List<JsonObject> found = news.stream().filter(n -> type == 0 || num(n, "pushTypeId") == type)
                .sorted(Comparator.comparing((JsonObject n) -> str(n, "createDate")).reversed())
                .collect(Collectors.toList());
        JsonArray items = new JsonArray();
        for (JsonObject n : page(found, p)) {
            JsonObject item = new JsonObject();
            String id = str(n, "pushNewsId");
            item.addProperty("ids", id);
            item.addProperty("title", str(n, "title"));
            item.addProperty("description", str(n, "summary"));
            item.addProperty("create_date", str(n, "createDate"));
            item.addProperty("image_l", base + "images/news/" + id + "_l.png");
            item.addProperty("image_s", base + "images/news/" + id + "_s.png");
            items.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("length", found.size());
        page.addProperty("perpage", items.size());
        page.add("items", items);
        return ok(page);
    }

    private JsonObject newsDetail(int id, String base) {
        JsonObject n = news.stream().filter(x -> num(x, "pushNewsId") == id).findFirst().orElse(null);
        if (n == null) {
            return result("404", "no such announcement");
        }
        JsonObject d = new JsonObject();
        d.addProperty("pushNewsId", id);
        d.addProperty("title", str(n, "title"));
        d.addProperty("topic", str(n, "title"));
        d.addProperty("createDate", str(n, "createDate"));
        d.addProperty("catIds", "");
        d.addProperty("description", "<h3>" + str(n, "title") + "</h3><p>" + str(n, "body") + "</p><img src=\""
                + base + "images/news/" + id + "_l.png\" width=\"100%\"/>");
        return ok(d);
    }

    // ---- helpers ----

    private List<JsonObject> objects(String key) {
        List<JsonObject> list = new ArrayList<>();
        data.getAsJsonArray(key).forEach(e -> list.add(e.getAsJsonObject()));
        return list;
    }

    private JsonObject book(int cId) {
        return books.stream().filter(b -> num(b, "cId") == cId).findFirst().orElse(null);
    }

    private JsonObject category(int catId) {
        return categories.stream().filter(c -> num(c, "catId") == catId).findFirst().orElse(null);
    }

    private JsonObject user(int userId) {
        return users.stream().filter(u -> num(u, "userId") == userId).findFirst().orElse(null);
    }

    private JsonObject userByName(String name) {
        return users.stream().filter(u -> str(u, "username").equals(name)).findFirst().orElse(null);
    }

    /** A stable id for an author or publisher name (the order it first appears in the books). */
    private int personId(String name) {
        Map<String, Integer> ids = new HashMap<>();
        for (JsonObject b : books) {
            ids.putIfAbsent(str(b, "author"), ids.size() + 1);
            ids.putIfAbsent(str(b, "publisher"), ids.size() + 1);
        }
        return ids.get(name);
    }

    private static JsonObject result(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("responseCode", code);
        out.addProperty("responseMessage", message);
        return out;
    }

    private static JsonObject ok(JsonElement payload) {
        JsonObject out = result("200", "success");
        out.add("data", payload);
        return out;
    }

    /** The answers whose "data" is a text for the user (register, login, password, review, renewal). */
    private static JsonObject message(String code, String text) {
        JsonObject out = result(code, text);
        out.addProperty("data", text);
        return out;
    }

    private static JsonObject nameValue(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        if (value != null) {
            o.addProperty("value", value);
        }
        return o;
    }

    private static JsonObject row(int id, String name, String value) {
        JsonObject o = nameValue(name, value);
        o.addProperty("id", id);
        return o;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    private static int num(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
