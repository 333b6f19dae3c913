/*
 * Serves HTTPS on port 443 of the loopback interface, answering every request from files under
 * stubs/data with the key store that start loads. Requests are routed by path: web-service names
 * are answered with JSON picked or filtered from the data files by the query, including id
 * lookups, sorted and paged articles, and bookings that overlap a time range, whose relative times
 * become epoch milliseconds. Weather paths and all other paths are served as files from two
 * folders, never outside the data directory. Unknown services and missing files get 404, and a bad
 * query or data error gets 400 with the exception text. start must run before any request, and
 * stop closes the server and its threads.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STUB: a stand-in for the two servers that the app reads and that can't be had here, the
 * council's web services (https://www.colladovillalba.es/o/asac-web-services/ws/..., with the
 * images and documents that its data names) and the weather feed
 * (https://www.aemet.es/xml/municipios/localidad_CODE.xml). One HTTPS server on 127.0.0.1:443
 * that answers each query from the files in stubs/data, selecting what the query asks for. The
 * JVM reaches it through jdk.net.hosts.file and trusts its certificate (made by build.sh) through
 * javax.net.ssl.trustStore: see pom.xml.
 */
public final class CouncilStub {

    private static final String WS = "/o/asac-web-services/ws/";
    private static final String WEATHER = "/xml/municipios/";
    private static final ZoneId ZONE = ZoneId.of("Europe/Madrid");

    private final Path data;
    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private CouncilStub(Path data, HttpsServer server) {
        this.data = data;
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:443 with the data in stubs/data and build.sh's key. */
    public static CouncilStub start() throws Exception {
        char[] password = "stubpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/stub/server.p12")) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        CouncilStub stub = new CouncilStub(Paths.get("stubs/data"), server);
        server.createContext("/", stub::handle);
        server.setExecutor(stub.executor);
        server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        try {
            if (path.startsWith(WS)) {
                Object answer = webService(path.substring(WS.length()), query);
                if (answer == null) {
                    send(exchange, 404, "application/json", new byte[0]);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.startsWith(WEATHER)) {
                file(exchange, data.resolve("aemet").resolve(path.substring(WEATHER.length())), "application/xml");
            } else {
                file(exchange, data.resolve("files").resolve(path.substring(1)), "application/octet-stream");
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The answer to one web service call, or null for 404. */
    private Object webService(String name, Map<String, String> q) throws IOException, JSONException {
        switch (name) {
            case "config":
                JSONArray pairs = json("config.json").optJSONArray(q.get("groupId"));
                return pairs != null ? pairs : new JSONArray();
            case "journalArticles":
                return journalArticles(q);
            case "journalArticle":
                JSONObject article = find("articles.json", q, "groupId", "articleId");
                return article == null ? null : withFields(article, csv(q.get("fields")));
            case "calendarBookings":
                return calendarBookings(q);
            case "calendarBooking":
                JSONObject booking = find("bookings.json", q, "groupId", "calendarBookingId");
                return booking == null ? null : withTimes(booking);
            case "assetVocabulary":
                JSONObject vocabulary = find("vocabularies.json", q, "vocabularyId");
                return vocabulary == null ? null : new JSONArray().put(vocabulary);
            default:
                return null;
        }
    }

    /** The first item of the data file whose values for the keys equal the query's, or null. */
    private JSONObject find(String file, Map<String, String> q, String... keys) throws IOException, JSONException {
        for (JSONObject item : list(file)) {
            boolean matches = true;
            for (String key : keys) {
                matches &= item.getString(key).equals(q.get(key));
            }
            if (matches) {
                return item;
            }
        }
        return null;
    }

    /** Articles of the groups and structure keys, in the categories if any, ordered, one page. */
    private JSONArray journalArticles(Map<String, String> q) throws IOException, JSONException {
        Set<String> groups = csv(q.get("groupIds"));
        Set<String> keys = csv(q.get("ddmStructureKeys"));
        Set<String> categories = csv(q.get("assetCategoryIds"));
        categories.remove("null");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject article : list("articles.json")) {
            if (groups.contains(article.getString("groupId")) && keys.contains(article.getString("ddmStructureKey"))
                    && (categories.isEmpty() || !Collections.disjoint(categories, strings(article.getJSONArray("assetCategoryIds"))))) {
                found.add(article);
            }
        }
        String order = q.getOrDefault("order", "publishDate_sortable").replace("_sortable", "");
        Comparator<JSONObject> byOrder = Comparator.comparing(article -> article.optString(order));
        found.sort("true".equals(q.get("orderReverse")) ? byOrder.reversed() : byOrder);

        int delta = Integer.parseInt(q.get("delta"));
        int from = Integer.parseInt(q.get("cur")) * delta;
        Set<String> fields = csv(q.get("fields"));
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + delta, found.size()); i++) {
            page.put(withFields(found.get(i), fields));
        }
        return page;
    }

    /** Bookings of the groups and calendars that overlap the range, in the category, with every keyword. */
    private JSONArray calendarBookings(Map<String, String> q) throws IOException, JSONException {
        Set<String> groups = csv(q.get("groupIds"));
        Set<String> calendars = csv(q.get("calendarIds"));
        Set<String> categories = csv(q.get("categoryIds"));
        long start = Long.parseLong(q.get("startTime"));
        long end = Long.parseLong(q.get("endTime"));
        String[] keywords = q.getOrDefault("keywords", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject stored : list("bookings.json")) {
            JSONObject booking = withTimes(stored);
            String text = (booking.getString("title") + " " + booking.getString("description")).toLowerCase(Locale.ROOT);
            boolean hasKeywords = Arrays.stream(keywords).allMatch(text::contains);
            if (groups.contains(booking.getString("groupId")) && calendars.contains(booking.getString("calendarId"))
                    && booking.getLong("startTime") <= end && booking.getLong("endTime") >= start
                    && (categories.isEmpty() || !Collections.disjoint(categories, strings(booking.getJSONArray("categories"))))
                    && hasKeywords) {
                found.add(booking);
            }
        }
        found.sort(Comparator.comparingLong(booking -> booking.optLong("startTime")));
        return new JSONArray(found);
    }

    /** A copy of the article whose "fields" keeps only the requested ones. */
    private static JSONObject withFields(JSONObject article, Set<String> requested) throws JSONException {
        JSONObject copy = new JSONObject(article.toString());
        JSONObject fields = new JSONObject();
        JSONObject stored = article.getJSONObject("fields");
        for (String name : requested) {
            if (stored.has(name)) {
                fields.put(name, stored.get(name));
            }
        }
        copy.put("fields", fields);
        return copy;
    }

    /**
     * The data gives a booking's times as days from today and a time of day in Madrid
     * ("+5 18:00"), so that they stay in the same place against the app's default range; the
     * answer carries them as epoch milliseconds, as the service does.
     */
    private static JSONObject withTimes(JSONObject booking) throws JSONException {
        JSONObject copy = new JSONObject(booking.toString());
        for (String key : new String[]{"startTime", "endTime"}) {
            String[] when = booking.getString(key).split(" ");
            long millis = LocalDate.now(ZONE).plusDays(Long.parseLong(when[0].replace("+", "")))
                    .atTime(LocalTime.parse(when[1])).atZone(ZONE).toInstant().toEpochMilli();
            copy.put(key, millis);
        }
        return copy;
    }

    private void file(HttpExchange exchange, Path file, String type) throws IOException {
        Path base = data.toAbsolutePath().normalize();
        Path target = file.toAbsolutePath().normalize();
        if (!target.startsWith(base) || !Files.isRegularFile(target)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = target.toString();
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.contains(".pdf")) {
            type = "application/pdf";
        }
        send(exchange, 200, type, Files.readAllBytes(target));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject json(String name) throws IOException, JSONException {
        return new JSONObject(Files.readString(data.resolve(name)));
    }

    private List<JSONObject> list(String name) throws IOException, JSONException {
        JSONArray array = new JSONArray(Files.readString(data.resolve(name)));
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> values = new HashSet<>();
        for (int i = 0; i < array.length(); i++) {
            values.add(array.optString(i));
        }
        return values;
    }

    private static Set<String> csv(String value) {
        Set<String> values = new HashSet<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    values.add(part.trim());
                }
            }
        }
        return values;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
