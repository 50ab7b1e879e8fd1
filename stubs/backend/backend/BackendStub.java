// A stand-in for the app's backend server (which can't be had here). It serves every URL in
// com.fenmetro.spotlaw.utility.ApiUrls (api/... under ROOT + "appVer5/public/api/", the *.php
// pages under ROOT + "appVer5/", ROOT + "terms" and "privacy") and the store page
// ("store/apps/details"), with real behaviour over the seed data in stubs/backend/seed.json,
// for the tests and the README's start command. JDK HttpServer on 127.0.0.1 (free port) + org.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

public final class BackendStub {
    private static final Path SEED = Path.of("stubs", "backend", "seed.json");
    private static final String API = "appVer5/public/api/", SITE = "appVer5/";
    private static final String JSON = "application/json; charset=utf-8", HTML = "text/html; charset=utf-8";
    private static final String NOT_FOUND =
            "<html><head><title>404 Not Found</title></head><body><h1>Not Found</h1></body></html>";
    private static final Comparator<String> BY_NAME =
            String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());
    private static final Comparator<JSONObject> NEWEST = Comparator
            .comparing((JSONObject j) -> j.optString("date")).thenComparing(j -> num(j.optString("id"))).reversed();

    private record Reply(int code, String type, String body) {}

    private final HttpServer server;
    private final ExecutorService pool;
    // Everything below is guarded by "this" (requests are answered one at a time under the lock).
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> judgements = new LinkedHashMap<>();
    private final Map<String, Map<String, Set<String>>> libs = new HashMap<>(); // user -> category -> ids
    private final Map<String, List<String>> downloads = new HashMap<>();
    private final Map<String, Map<String, String>> signIns = new HashMap<>(); // user -> last sign-in's parameters
    private final Set<String> paid = new HashSet<>();
    private JSONArray userTypes, judges, statutes, subjects;
    private String storeVersion;

    private BackendStub() throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(this::daemon);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        Thread starter = daemon(server::start); // the dispatcher thread inherits daemon-ness from its starter
        starter.start();
        try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    private Thread daemon(Runnable r) {
        Thread t = new Thread(r, "backend-stub");
        t.setDaemon(true);
        return t;
    }

    /** Loads stubs/backend/seed.json (relative to the working directory) and starts serving. */
    public static BackendStub start() throws IOException { return new BackendStub(); }

    /** "http://127.0.0.1:<port>/": the app's ROOT. */
    public String root() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    /** Marks the user with that email paid (the only way a user becomes paid). */
    public synchronized void markPaid(String email) { paid.add(key(email)); }

    /** Changes the version the store page shows. */
    public synchronized void setStoreVersion(String version) { storeVersion = version; }

    /** The files recorded by api/download for that user, in order. */
    public synchronized List<String> downloads(String userId) {
        return new ArrayList<>(downloads.getOrDefault(userId, List.of()));
    }

    /** The parameters (email, deviceId, deviceType, ...) of that user's last accepted sign-in. */
    public synchronized Map<String, String> lastSignIn(String userId) { return signIns.get(userId); }

    /** Reloads the seed data, dropping every change made since. */
    public synchronized void reset() {
        try { load(); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private synchronized void load() throws IOException {
        JSONObject seed;
        try {
            seed = new JSONObject(Files.readString(SEED, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad seed data " + SEED.toAbsolutePath() + ": " + e.getMessage(), e);
        }
        users.clear(); judgements.clear(); libs.clear(); downloads.clear(); signIns.clear(); paid.clear();
        for (JSONObject u : each(seed.optJSONArray("users"))) users.put(u.optString("id"), u);
        for (JSONObject j : each(seed.optJSONArray("judgements"))) judgements.put(j.optString("id"), j);
        for (JSONObject b : each(seed.optJSONArray("bookmarks")))
            for (String id : strings(b.optJSONArray("judgements"))) libsOf(b.optString("idUser")).computeIfAbsent(
                    b.optString("category"), k -> new LinkedHashSet<>()).add(id);
        userTypes = orEmpty(seed.optJSONArray("userTypes"));
        judges = orEmpty(seed.optJSONArray("judges"));
        statutes = orEmpty(seed.optJSONArray("statutes"));
        subjects = orEmpty(seed.optJSONArray("subjects"));
        storeVersion = seed.optString("storeVersion", "1.0");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> q = new HashMap<>();
            params(ex.getRequestURI().getRawQuery(), q);
            params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q); // form posts
            String path = ex.getRequestURI().getRawPath();
            synchronized (this) {
                r = route(path.startsWith("/") ? path.substring(1) : path, q);
            }
        } catch (RuntimeException e) {
            r = new Reply(500, JSON, obj("status", false, "message", "Server error: " + e).toString());
        }
        byte[] body = r.body().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.type());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.code(), head ? -1 : body.length);
        if (!head) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        ex.close();
    }

    private Reply route(String path, Map<String, String> q) {
        JSONObject answer = null;
        if (path.equals("terms")) return page("Terms and Conditions",
                "Judgements are provided for reference only. Do not redistribute the documents.");
        if (path.equals("privacy")) return page("Privacy Policy",
                "We keep your email, your bookmarks and your downloads to run the service, and nothing else.");
        if (path.equals("store/apps/details")) return new Reply(200, HTML,
                "<html><body><div><span>Current Version</span><span>" + storeVersion + "</span></div></body></html>");
        if (path.startsWith(API)) {
            List<String> seg = new ArrayList<>();
            for (String s : path.substring(API.length()).split("/", -1)) seg.add(decode(s, false));
            answer = api(seg, q);
        } else if (path.startsWith(SITE) && path.endsWith(".php") && path.indexOf('/', SITE.length()) < 0) {
            answer = php(path.substring(SITE.length(), path.length() - 4), q);
        }
        return answer == null ? new Reply(404, HTML, NOT_FOUND) : new Reply(200, JSON, answer.toString());
    }

    private static Reply page(String title, String text) {
        return new Reply(200, HTML, "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + text + "</p></body></html>");
    }

    private JSONObject api(List<String> s, Map<String, String> q) {
        switch (s.get(0) + "/" + s.size()) {
            case "signin/1": return signIn(q);
            case "signup/1": return signUp(q);
            case "forgetpassword/1": {
                String email = p(q, "email");
                return byEmail(email) != null
                        ? obj("status", true, "message", "A password reset link has been sent to " + email + ".")
                        : obj("status", false, "message", "No account is registered with " + email + ".");
            }
            case "getUserType/1": {
                JSONArray items = new JSONArray();
                for (JSONObject t : each(userTypes)) items.put(obj("id", t.optString("id"), "name", t.optString("name")));
                return obj("status", true, "items", items);
            }
            case "getUserLibs/2": {
                List<JSONObject> items = new ArrayList<>();
                libs.getOrDefault(s.get(1), Map.of()).forEach((c, ids) -> items.add(item(c, c, ids.size())));
                return items(items);
            }
            case "getLibJudgements/3": {
                Set<String> ids = libs.getOrDefault(s.get(1), Map.of()).getOrDefault(s.get(2), Set.of());
                return list(all(j -> ids.contains(j.optString("id"))), s.get(1), 0);
            }
            case "addBookmark/4": {
                String category = s.get(2).trim();
                if (!judgements.containsKey(s.get(3))) return obj("status", false, "message", "Judgement not found.");
                if (category.isEmpty()) return obj("status", false, "message", "Category name is required.");
                libsOf(s.get(1)).computeIfAbsent(category, k -> new LinkedHashSet<>()).add(s.get(3));
                return obj("status", true, "message", "Judgement bookmarked.");
            }
            case "removeBookmark/4": {
                Map<String, Set<String>> mine = libsOf(s.get(1));
                Set<String> ids = mine.get(s.get(2));
                if (ids == null || !ids.remove(s.get(3)))
                    return obj("status", false, "message", "This judgement is not bookmarked in " + s.get(2) + ".");
                if (ids.isEmpty()) mine.remove(s.get(2));
                return obj("status", true, "message", "Bookmark removed.");
            }
            case "removeLibrary/3":
                return libsOf(s.get(1)).remove(s.get(2)) == null
                        ? obj("status", false, "message", "Category not found.")
                        : obj("status", true, "message", "Category removed.");
            case "download/3":
                if (s.get(2).isBlank()) return obj("status", false, "message", "File name is required.");
                downloads.computeIfAbsent(s.get(1), k -> new ArrayList<>()).add(s.get(2));
                return obj("status", true, "message", "Download recorded.");
            default: return null;
        }
    }

    private JSONObject php(String name, Map<String, String> q) {
        String uid = p(q, "idUser").replaceAll("/+$", "").trim();
        switch (name) {
            case "getJudgements": return list(all(j -> true), uid, 10);
            case "getLandmarkJudgements": return list(all(j -> j.optBoolean("landmark")), uid, 0);
            case "getJudgementsByJudge": return list(all(j -> inCoram(j, p(q, "idJudge"))), uid, 0);
            case "searchByAppellant": return list(all(j -> has(j.optString("appellant"), p(q, "Appellant"))), uid, 0);
            case "searchByRespondent": return list(all(j -> has(j.optString("respondent"), p(q, "Respondent"))), uid, 0);
            case "searchByCitation":
                return list(all(j -> strings(j.optJSONArray("citations")).stream().anyMatch(c -> has(c, p(q, "Citation")))), uid, 0);
            case "searchByDate": {
                String from = day(p(q, "From"), "0000-00-00"), to = day(p(q, "To"), "9999-99-99");
                return list(all(j -> from.compareTo(j.optString("date")) <= 0 && j.optString("date").compareTo(to) <= 0), uid, 0);
            }
            case "wordSearch": {
                String phrase = p(q, "Phrase");
                List<String> words = phrase.isEmpty() ? List.of() : Arrays.asList(phrase.split("\\s+"));
                boolean any = "any".equalsIgnoreCase(p(q, "matchType"));
                List<JSONObject> found = all(j -> {
                    String text = j.optString("appellant") + "\n" + j.optString("respondent") + "\n" + j.optString("summary")
                            + "\n" + String.join("\n", strings(j.optJSONArray("citations")));
                    Predicate<String> in = w -> has(text, w);
                    return !words.isEmpty() && (any ? words.stream().anyMatch(in) : words.stream().allMatch(in));
                });
                return put(list(found, uid, 0), "totalMatches", found.size());
            }
            case "getJudgementsByStatute":
                return list(all(j -> cites(j, p(q, "idStatute"), p(q, "idArt"))), uid, 0);
            case "getJudgementsBySID":
                return list(all(j -> about(j, p(q, "idSubject"), p(q, "idIssue"), p(q, "idDecision"))), uid, 0);
            case "getJudgementDetails": {
                JSONObject j = judgements.get(p(q, "idJudgement"));
                return j == null ? obj("status", false, "message", "Judgement not found.")
                        : obj("status", true, "judgement", render(j, uid));
            }
            case "getListOfAppellants": return names("appellant", p(q, "Appellant"));
            case "getListOfRespondents": return names("respondent", p(q, "Respondent"));
            case "browseByJudges": return browse(judges, id -> all(j -> inCoram(j, id)).size());
            case "browseByStatutes": return browse(statutes, id -> all(j -> cites(j, id, "")).size());
            case "browseByArticle": // cites() takes the article's id as well as its name
                return browse(children(statutes, p(q, "idStatute"), "articles"), a -> all(j -> cites(j, p(q, "idStatute"), a)).size());
            case "browseBySubject": return browse(subjects, s -> all(j -> about(j, s, "", "")).size());
            case "browseByIssue": return browse(children(subjects, p(q, "idSubject"), "issues"),
                    i -> all(j -> about(j, p(q, "idSubject"), i, "")).size());
            case "browseByDecision": return browse(children(children(subjects, p(q, "idSubject"), "issues"), p(q, "idIssue"),
                    "decisions"), d -> all(j -> about(j, p(q, "idSubject"), p(q, "idIssue"), d)).size());
            default: return null;
        }
    }

    // ---- sign-in and sign-up ----

    private JSONObject signIn(Map<String, String> q) {
        JSONObject u;
        if ("Google".equalsIgnoreCase(p(q, "loginType"))) {
            u = byGoogle(p(q, "feteratedId"));
        } else {
            u = byEmail(p(q, "email"));
            String password = p(q, "password");
            if (u != null && (password.isEmpty() || !password.equals(u.optString("password")))) u = null;
        }
        if (u == null) return refused("Invalid email or password.");
        signIns.put(u.optString("id"), new HashMap<>(q));
        return admitted(u);
    }

    private JSONObject signUp(Map<String, String> q) {
        boolean google = "Google".equalsIgnoreCase(p(q, "loginType"));
        String email = p(q, "email"), googleId = p(q, "feteratedId"), password = p(q, "password");
        if (email.isEmpty() || (google ? googleId : password).isEmpty())
            return refused(google ? "Email and Google id are required." : "Email and password are required.");
        if (byEmail(email) != null || (google && byGoogle(googleId) != null))
            return refused("This email is already registered.");
        String id = String.valueOf(users.keySet().stream().mapToInt(BackendStub::num).max().orElse(0) + 1);
        JSONObject u = obj("id", id, "email", email, "password", google ? "" : password, "googleId", google ? googleId : "",
                "firstName", p(q, "firstName"), "mobile", p(q, "mobile"), "userType", p(q, "userType"),
                "loginType", google ? "Google" : "Email");
        users.put(id, u);
        return admitted(u);
    }

    private JSONObject admitted(JSONObject u) {
        if (u.optBoolean("expired")) return obj("status", false,
                "message", "Your subscription has expired. Please renew it to continue.", "redirectURL", root() + "renew");
        if (paid.contains(key(u.optString("email"))))
            return obj("status", true, "showMessage", false, "message", "", "redirectURL", "", "idUser", u.optString("id"));
        return obj("status", true, "showMessage", true,
                "message", "Your subscription is not active yet. Pay now to read every judgement.",
                "redirectURL", root() + "payment", "idUser", u.optString("id"));
    }

    private static JSONObject refused(String message) {
        return obj("status", false, "message", message, "redirectURL", "");
    }

    private JSONObject byEmail(String email) {
        return email.isBlank() ? null : users.values().stream()
                .filter(u -> key(u.optString("email")).equals(key(email))).findFirst().orElse(null);
    }

    private JSONObject byGoogle(String googleId) {
        return googleId.isBlank() ? null : users.values().stream()
                .filter(u -> googleId.equals(u.optString("googleId"))).findFirst().orElse(null);
    }

    // ---- judgements ----

    private List<JSONObject> all(Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject j : judgements.values()) if (test.test(j)) out.add(j);
        out.sort(NEWEST);
        return out;
    }

    /** {"status":true,"Total Judgements":N,"judgements":[...]}: N = all matches, the list cut to limit (0 = all). */
    private JSONObject list(List<JSONObject> found, String uid, int limit) {
        JSONArray out = new JSONArray();
        for (JSONObject j : limit > 0 && found.size() > limit ? found.subList(0, limit) : found) out.put(render(j, uid));
        return obj("status", true, "Total Judgements", found.size(), "judgements", out);
    }

    private JSONObject render(JSONObject j, String uid) {
        String id = j.optString("id");
        JSONArray coram = new JSONArray(), statutesOut = new JSONArray(), subjectsOut = new JSONArray();
        JSONArray ups = new JSONArray(), ins = new JSONArray();
        for (JSONObject c : each(j.optJSONArray("coram")))
            coram.put(obj("id", c.optString("idJudge"), "name", find(judges, c.optString("idJudge")).optString("name"),
                    "opinion", c.optString("opinion"), "status", c.optString("status")));
        for (JSONObject f : each(j.optJSONArray("followUps")))
            if (judgements.containsKey(f.optString("id"))) ups.put(follow(judgements.get(f.optString("id")), f.optString("para")));
        for (JSONObject other : all(o -> true))
            for (JSONObject f : each(other.optJSONArray("followUps")))
                if (f.optString("id").equals(id)) ins.put(follow(other, f.optString("para")));
        for (JSONObject s : each(j.optJSONArray("statutes")))
            statutesOut.put(obj("id", s.optString("idStatute"), "name", find(statutes, s.optString("idStatute")).optString("name"),
                    "article", s.optString("article")));
        for (JSONObject s : each(j.optJSONArray("subjects"))) {
            JSONObject subject = find(subjects, s.optString("idSubject"));
            JSONObject issue = find(subject.optJSONArray("issues"), s.optString("idIssue"));
            subjectsOut.put(obj("id", s.optString("idSubject"), "name", subject.optString("name"),
                    "idIssue", s.optString("idIssue"), "issue", issue.optString("name"),
                    "idDecision", s.optString("idDecision"),
                    "decision", find(issue.optJSONArray("decisions"), s.optString("idDecision")).optString("name")));
        }
        List<String> categories = new ArrayList<>();
        libs.getOrDefault(uid, Map.of()).forEach((c, ids) -> { if (ids.contains(id)) categories.add(c); });
        return obj("id", id, "appellant", j.optString("appellant"), "respondent", j.optString("respondent"),
                "date", j.optString("date"), "summary", j.optString("summary"),
                "citations", new JSONArray(strings(j.optJSONArray("citations"))), "coram", coram,
                "followUps", ups, "followIns", ins, "statutes", statutesOut, "subjects", subjectsOut,
                "landmark", j.optBoolean("landmark"), "bookmarked", !categories.isEmpty(),
                "categories", new JSONArray(categories), "file", j.optString("file"));
    }

    private static JSONObject follow(JSONObject j, String para) {
        List<String> citations = strings(j.optJSONArray("citations"));
        return obj("id", j.optString("id"), "appellant", j.optString("appellant"), "respondent", j.optString("respondent"),
                "citation", citations.isEmpty() ? "" : citations.get(0), "para", para);
    }

    private static boolean inCoram(JSONObject j, String idJudge) {
        return each(j.optJSONArray("coram")).stream().anyMatch(c -> c.optString("idJudge").equals(idJudge));
    }

    /** Cites that statute; with an article (its name, or its id) only under that article. */
    private boolean cites(JSONObject j, String idStatute, String article) {
        String name = article;
        for (JSONObject a : each(children(statutes, idStatute, "articles")))
            if (a.optString("id").equals(article)) name = a.optString("name");
        String art = name;
        return each(j.optJSONArray("statutes")).stream().anyMatch(s -> s.optString("idStatute").equals(idStatute)
                && (art.isEmpty() || s.optString("article").trim().equalsIgnoreCase(art)));
    }

    /** Concerns that subject (and, when given, that issue and decision). */
    private static boolean about(JSONObject j, String subject, String issue, String decision) {
        return each(j.optJSONArray("subjects")).stream().anyMatch(s -> s.optString("idSubject").equals(subject)
                && (issue.isEmpty() || s.optString("idIssue").equals(issue))
                && (decision.isEmpty() || s.optString("idDecision").equals(decision)));
    }

    private JSONObject names(String field, String text) {
        Map<String, Integer> counts = new HashMap<>();
        for (JSONObject j : judgements.values())
            if (has(j.optString(field), text)) counts.merge(j.optString(field), 1, Integer::sum);
        List<JSONObject> items = new ArrayList<>();
        counts.forEach((n, c) -> items.add(item(n, n, c)));
        return items(items);
    }

    /** Items for the entries of a seed array: id, name and the count given by counter(id). */
    private static JSONObject browse(JSONArray entries, ToIntFunction<String> counter) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject e : each(entries))
            items.add(item(e.optString("id"), e.optString("name"), counter.applyAsInt(e.optString("id"))));
        return items(items);
    }

    private static JSONObject item(String id, String name, int count) {
        return obj("id", id, "name", name, "count", count);
    }

    private static JSONObject items(List<JSONObject> items) {
        items.sort(Comparator.comparing((JSONObject o) -> o.optString("name"), BY_NAME));
        return obj("status", true, "items", new JSONArray(items));
    }

    private Map<String, Set<String>> libsOf(String uid) {
        return libs.computeIfAbsent(uid, k -> new TreeMap<>(BY_NAME));
    }

    // ---- small helpers ----

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try { return o.put(key, value); } catch (JSONException e) { throw new IllegalStateException(e); }
    }

    private static List<JSONObject> each(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    private static List<String> strings(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optString(i));
        return out;
    }

    private static JSONObject find(JSONArray a, String id) {
        return each(a).stream().filter(o -> o.optString("id").equals(id)).findFirst().orElse(new JSONObject());
    }

    private static JSONArray children(JSONArray a, String id, String field) { return orEmpty(find(a, id).optJSONArray(field)); }

    private static JSONArray orEmpty(JSONArray a) { return a == null ? new JSONArray() : a; }

    private static boolean has(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static String key(String email) { return email == null ? "" : email.trim().toLowerCase(Locale.ROOT); }

    private static int num(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** A y-M-d date as yyyy-MM-dd (anything else as given); dflt when empty. */
    private static String day(String s, String dflt) {
        String[] p = s.split("-");
        if (s.isEmpty() || p.length != 3) return s.isEmpty() ? dflt : s;
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()));
        } catch (NumberFormatException e) { return s; }
    }

    private static String p(Map<String, String> q, String name) { return q.getOrDefault(name, "").trim(); }

    private static void params(String raw, Map<String, String> into) {
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            int eq = part.indexOf('=');
            if (!part.isEmpty()) into.putIfAbsent(decode(eq < 0 ? part : part.substring(0, eq), true),
                    eq < 0 ? "" : decode(part.substring(eq + 1), true));
        }
    }

    /** UTF-8 percent-decoding; "+" is a space in a query value, a literal "+" in a path segment. */
    private static String decode(String s, boolean query) {
        try { return URLDecoder.decode(query ? s : s.replace("+", "%2B"), StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }
}
