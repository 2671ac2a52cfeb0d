/*
 * Stand-in for the school transport REST backend (stubs/, not the real server): a small HTTP
 * server on loopback, in memory, seeded from seed.json beside this file. It stores what the app
 * sends and answers with the envelope the app reads ({"Message", "Result", "StatusCode"}); every
 * path but the login answers 401 to a missing or unknown token. Run only by the tests and the start.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {

    /**
     * One request: its path below /api/, the part of it after the route's prefix, and its query and
     * form values (a repeated key keeps each value).
     */
    static class Req {
        String method, path, rest, lang;
        Map<String, List<String>> query = new HashMap<>(), form = new HashMap<>();
        JsonObject user;

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? "" : v.get(0);
        }

        List<String> all(String key) {
            return form.getOrDefault(key, new ArrayList<>());
        }

        String f(String key) {
            List<String> v = form.get(key);
            return v == null ? "" : v.get(0);
        }
    }

    /** An answer: HTTP status and JSON body. */
    static class Reply {
        final int code;
        final JsonObject body = new JsonObject();

        Reply(int code, String message, JsonElement result) {
            this.code = code;
            body.addProperty("Message", message);
            if (result != null) body.add("Result", result);
            body.addProperty("StatusCode", code);
        }
    }

    interface Route {
        Reply handle(Req r);
    }

    private static ApiServer running;

    /** Every request since the last start(), as "METHOD path?query", for the tests to read. */
    public static final List<String> log = new CopyOnWriteArrayList<>();

    /** Statuses the tests have "METHOD path" answered with in place of its route's, as a server fault. */
    public static final Map<String, Integer> faults = new ConcurrentHashMap<>();

    JsonObject data;
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, Route> routes = new LinkedHashMap<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    final HttpServer http;
    Users users;

    /**
     * Starts the stand-in once per class loader on a free loopback port and points the app's
     * Rest.Config at it through the "busway.api" property; returns that base URL. Each call
     * starts its data again from the seed.
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new ApiServer();
            System.setProperty("busway.api", running.baseUrl());
        }
        synchronized (running) {
            try (InputStreamReader in = new InputStreamReader(
                    ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
                running.data = new JsonParser().parse(in).getAsJsonObject();
            }
            running.pictures.clear();
            log.clear();
            faults.clear();
        }
        return running.baseUrl();
    }

    ApiServer() throws IOException {
        routes.put("POST account/Login", this::login);
        routes.put("GET buses/Options", r -> ok("", lookups(r, "Drivers")));
        routes.put("GET nofifications/Options", r -> ok("", lookups(r, "UserType")));
        routes.put("GET account/Settings", r -> ok("", lookups(r, "Cities", "Related", "TripsStatus")));
        users = new Users(this);
        new Groups(this, users);
        new Buses(this);
        new Absences(this);
        new Ads(this);
        new Notifications(this);
        new Chats(this);
        new Trips(this);
        new Account(this);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/pictures/", this::picture);
        http.start();
    }

    String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    /** Serves a stored picture, without a token, as Picasso asks for it. */
    void picture(HttpExchange ex) throws IOException {
        byte[] image = pictures.get(ex.getRequestURI().getPath().substring("/pictures/".length()));
        ex.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (image != null) os.write(image);
        }
    }

    /**
     * Keeps a picture sent as Base64 (line breaks allowed) and answers its absolute URL; an empty
     * one answers the given URL, so an edit without a new picture keeps the old one.
     */
    String picture(String base64, String old) {
        if (base64.isEmpty()) return old;
        String name = "p" + (pictures.size() + 1) + ".jpg";
        pictures.put(name, Base64.getMimeDecoder().decode(base64));
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/pictures/" + name;
    }

    void serve(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getRawPath().substring("/api/".length());
        r.lang = ex.getRequestHeaders().getFirst("Accept-Language");
        log.add(r.method + " " + r.path + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
        parse(ex.getRequestURI().getRawQuery(), r.query);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), r.form);
        String token = ex.getRequestHeaders().getFirst("Authorization");
        r.user = token == null ? null : sessions.get(token);

        Reply reply;
        Route route = route(r);
        if (faults.containsKey(r.method + " " + r.path)) {
            reply = new Reply(faults.get(r.method + " " + r.path), "Server error", null);
        } else if (route == null) {
            reply = new Reply(404, "Not found", null);
        } else if (r.user == null && !r.path.equals("account/Login")) {
            reply = new Reply(401, "The session has ended, please log in again", null);
        } else {
            synchronized (this) {
                reply = route.handle(r);
            }
        }
        byte[] out = new Gson().toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * The route registered for "METHOD path", or for the longest "METHOD prefix/" of the path, whose
     * remainder goes to Req.rest.
     */
    Route route(Req r) {
        String key = r.method + " " + r.path;
        while (true) {
            if (routes.containsKey(key)) {
                r.rest = (r.method + " " + r.path).substring(key.length());
                return routes.get(key);
            }
            int slash = key.lastIndexOf('/', key.endsWith("/") ? key.length() - 2 : key.length() - 1);
            if (slash < 0) return null;
            key = key.substring(0, slash + 1);
        }
    }

    static void parse(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    static Reply ok(String message, JsonElement result) {
        return new Reply(200, message, result);
    }

    /** A refused form: 400 with the reason under "Result", as the app's forms read it. */
    static Reply bad(String reason) {
        Reply reply = new Reply(400, reason, null);
        reply.body.addProperty("Result", reason);
        return reply;
    }

    /**
     * One page of 7 of the items in the envelope's paged shape, or 404 past the last page (an
     * empty list answers 404 on page 1).
     */
    static Reply page(Req r, List<JsonObject> items) {
        int page = r.q("page").isEmpty() ? 1 : Integer.parseInt(r.q("page"));
        int from = (page - 1) * 7;
        if (page < 1 || from >= items.size()) return new Reply(404, "No more data", null);
        JsonArray data = new JsonArray();
        items.subList(from, Math.min(from + 7, items.size())).forEach(data::add);
        JsonObject result = new JsonObject();
        result.addProperty("TotalItemCount", items.size());
        result.addProperty("TotalPages", (items.size() + 6) / 7);
        result.addProperty("Page", page);
        result.addProperty("PageSize", 7);
        result.add("Data", data);
        return ok("", result);
    }

    /** The stored items of a list in the data, such as "Users", each a JSON object. */
    List<JsonObject> list(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) items.add(e.getAsJsonObject());
        return items;
    }

    /** The item of the list with the given ID, or null. */
    JsonObject find(String list, String id) {
        for (JsonObject item : list(list))
            if (item.get("ID").getAsString().equals(id)) return item;
        return null;
    }

    /** A new item's ID: one past the list's highest. */
    int nextId(String list) {
        int id = 0;
        for (JsonObject item : list(list)) id = Math.max(id, item.get("ID").getAsInt());
        return id + 1;
    }

    /** Takes the item with the given ID out of its list; false when there was none. */
    boolean remove(String list, String id) {
        JsonArray items = data.getAsJsonArray(list);
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).getAsJsonObject().get("ID").getAsString().equals(id)) {
                items.remove(i);
                return true;
            }
        return false;
    }

    /** The name of a lookup list's item (Cities, Related, ...), or "". */
    String lookupName(String list, JsonElement id) {
        JsonObject item = id == null || id.isJsonNull() ? null : find(list, id.getAsString());
        return item == null ? "" : item.get("Name").getAsString();
    }

    static String name(JsonObject user, String lang) {
        return user.get("ar".equals(lang) ? "FullNameAr" : "FullNameEn").getAsString();
    }

    Reply login(Req r) {
        if (r.f("UserName").isEmpty() || r.f("Password").isEmpty())
            return bad("The user name and the password are required");
        for (JsonElement e : data.getAsJsonArray("Users")) {
            JsonObject user = e.getAsJsonObject();
            if (!user.get("UserName").getAsString().equals(r.f("UserName"))
                    || !user.get("Password").getAsString().equals(r.f("Password"))) continue;
            // The school app is for the school's admins (RoleID 1) alone.
            if (r.f("SchoolApp").equals("true") && !user.get("RoleID").getAsString().equals("1"))
                return new Reply(403, "This account can't use the school app", null);
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            JsonObject result = new JsonObject();
            result.addProperty("Token", token);
            for (String key : new String[]{"FullNameAr", "FullNameEn", "FirebaseKey", "UserType", "Address"})
                result.add(key, user.get(key));
            result.addProperty("UserID", user.get("ID").getAsString());
            result.add("City", user.get("Regin"));
            return ok("Welcome " + name(user, r.lang), result);
        }
        return new Reply(401, "Wrong user name or password", null);
    }

    /** The named lookup lists as {"ID", "Name"[, "Color"]} items, built from the current data. */
    JsonObject lookups(Req r, String... lists) {
        JsonObject result = new JsonObject();
        for (String list : lists) {
            JsonArray items = new JsonArray();
            if (list.equals("Drivers")) {
                for (JsonElement e : data.getAsJsonArray("Users")) {
                    JsonObject user = e.getAsJsonObject();
                    if (user.get("RoleID").getAsString().equals("2")) items.add(item(user.get("ID"), name(user, r.lang)));
                }
            } else if (list.equals("Buses")) {
                for (JsonElement e : data.getAsJsonArray("Buses"))
                    items.add(item(e.getAsJsonObject().get("ID"), e.getAsJsonObject().get("BusNo").getAsString()));
            } else {
                items = data.getAsJsonArray(list);
            }
            result.add(list, items);
        }
        return result;
    }

    static JsonObject item(JsonElement id, String name) {
        JsonObject item = new JsonObject();
        item.add("ID", id);
        item.addProperty("Name", name);
        return item;
    }
}
