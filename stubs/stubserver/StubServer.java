/*
 * Stand-in for the app's REST backend, which can't be had: a small working server on 127.0.0.1
 * (JDK HttpServer + Gson) for every route the SDK calls. It keeps users, access tokens and the
 * models it is sent in memory, checks the access_token of every call (401 unknown, 403 another
 * user's) and answers with what it stores. Q tag and challenge templates come from templates.json
 * beside this class. Start: new StubServer().start(port) (0 picks a free port), or main(port).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer implements HttpHandler {
    /** The token the app sends when it creates an account, before anyone has logged in. */
    public static final String CREATE_USER_TOKEN = "YOUR_CREATE_USER_TOKEN";
    /** Date format of the SDK's JSON and of the vital delete path. */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    /** Date.toString(), which Retrofit sends for the vital query's startDate and endDate. */
    private static final String QUERY_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";
    private static final Gson GSON = new Gson();
    private static final Pattern USER_ROUTE = Pattern.compile(
            "/user/([^/]+)/(profile|preferences|accessToken|qtagtemplates|challengetemplates)");
    /** Model collections: name and path (group 1 the user id, group 2 an item id or taken date). */
    private static final String[][] COLLECTIONS = {
            {"vital", "/vital/([^/]+)(?:/([^/]+))?"},
            {"location", "/location/([^/]+)(?:/([^/]+))?"},
            {"medication", "/medication/([^/]+)(?:/([^/]+))?"},
            {"challenge", "/user/([^/]+)/challenge(?:/([^/]+))?"},
            {"tagtemplate", "/user/([^/]+)/tagtemplates?(?:/([^/]+))?"},
            {"debug", "/user/([^/]+)/debug()"},
            {"exportReport", "/user/([^/]+)/exportReport()"}};

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> models = new HashMap<>();
    private final JsonArray qTagTemplates;
    private final JsonArray challengeTemplates;

    public StubServer() {
        JsonObject data = GSON.fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("templates.json"), StandardCharsets.UTF_8), JsonObject.class);
        qTagTemplates = data.getAsJsonArray("qTagTemplates");
        challengeTemplates = data.getAsJsonArray("challengeTemplates");
    }

    /** Listens on 127.0.0.1:port (0 for any free port) and returns the port it got. */
    public int start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server listening on http://127.0.0.1:" + port);
    }

    /** An answer other than 200. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int code = HttpURLConnection.HTTP_OK;
        Object body;
        try {
            body = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()), ex);
        } catch (Fail f) {
            code = f.code;
            body = f.getMessage();
        } catch (RuntimeException e) {
            // Unreadable JSON, credentials or dates
            code = HttpURLConnection.HTTP_BAD_REQUEST;
            body = "Bad request: " + e;
        }
        byte[] bytes = body == null ? new byte[0]
                : (body instanceof JsonElement ? GSON.toJson((JsonElement) body) : body.toString()).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body instanceof JsonElement ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(body == null ? HttpURLConnection.HTTP_NO_CONTENT : code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String path, Map<String, String> q, HttpExchange ex) throws IOException {
        String token = q.get("access_token");
        if ("POST".equals(method) && "/authenticate".equals(path)) {
            return login(ex.getRequestHeaders().getFirst("Authorization"));
        }
        if ("POST".equals(method) && "/user/password".equals(path)) {
            if (userByEmail(q.get("email")) == null) {
                throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "No user with e-mail " + q.get("email"));
            }
            return "Password reset instructions sent to " + q.get("email");
        }
        if ("POST".equals(method) && "/user/profile".equals(path)) {
            return createUser(token, readObject(ex));
        }
        if ("GET".equals(method) && "/user/search".equals(path)) {
            authorize(token, null);
            JsonObject user = userByEmail(q.get("email"));
            if (user == null) {
                throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "No user with e-mail " + q.get("email"));
            }
            authorize(token, user.get("id").getAsString());
            return withoutPassword(user);
        }
        Matcher m = USER_ROUTE.matcher(path);
        if (m.matches()) {
            authorize(token, m.group(1));
            JsonObject user = users.get(m.group(1));
            switch (method + " " + m.group(2)) {
                case "GET profile":
                    return withoutPassword(user);
                case "PUT profile":
                    for (Map.Entry<String, JsonElement> e : readObject(ex).entrySet()) {
                        if (!"id".equals(e.getKey()) && !"password".equals(e.getKey())) {
                            user.add(e.getKey(), e.getValue());
                        }
                    }
                    return withoutPassword(user);
                case "PUT preferences":
                    JsonObject preferences = user.has("preferences") && user.get("preferences").isJsonObject()
                            ? user.getAsJsonObject("preferences") : new JsonObject();
                    for (Map.Entry<String, JsonElement> e : readObject(ex).entrySet()) {
                        preferences.add(e.getKey(), e.getValue());
                    }
                    user.add("preferences", preferences);
                    return preferences;
                case "DELETE accessToken":
                    tokens.remove(token);
                    return null;
                case "GET qtagtemplates":
                    return qTagTemplates;
                case "GET challengetemplates":
                    return challengeTemplates;
            }
        }
        for (String[] c : COLLECTIONS) {
            m = Pattern.compile(c[1]).matcher(path);
            if (m.matches()) {
                authorize(token, m.group(1));
                return collection(c[0], method, m.group(1), m.group(2), q, ex);
            }
        }
        throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "No route " + method + " " + path);
    }

    /** Create (one or a list, replacing models with the same id), list, update and delete. */
    private Object collection(String kind, String method, String userId, String item, Map<String, String> q, HttpExchange ex)
            throws IOException {
        Map<String, JsonObject> items = models.get(kind + "/" + userId);
        if (items == null) {
            models.put(kind + "/" + userId, items = new LinkedHashMap<>());
        }
        if ("POST".equals(method)) {
            JsonElement body = readJson(ex);
            for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : single(body)) {
                JsonObject model = e.getAsJsonObject();
                if (!model.has("id")) {
                    model.addProperty("id", UUID.randomUUID().toString());
                }
                items.put(model.get("id").getAsString(), model);
            }
            return body;
        }
        if ("GET".equals(method) && (item == null || item.isEmpty())) {
            List<JsonObject> list = new ArrayList<>(items.values());
            if ("vital".equals(kind)) {
                final Date start = queryDate(q.get("startDate")), end = queryDate(q.get("endDate"));
                List<JsonObject> inRange = new ArrayList<>();
                for (JsonObject v : list) {
                    Date taken = taken(v);
                    if ((start == null && end == null) || (taken != null
                            && (start == null || !taken.before(start)) && (end == null || !taken.after(end)))) {
                        inRange.add(v);
                    }
                }
                // Newest first, so a limit keeps the latest readings
                inRange.sort(Comparator.comparing(StubServer::taken, Comparator.nullsLast(Comparator.<Date>reverseOrder())));
                int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : inRange.size();
                list = inRange.subList(0, Math.min(limit, inRange.size()));
            }
            JsonArray array = new JsonArray();
            for (JsonObject model : list) {
                array.add(model);
            }
            return array;
        }
        JsonObject body = "PUT".equals(method) ? readObject(ex) : null;
        String key = keyOf(items, kind, item, body);
        if (key == null || !("PUT".equals(method) || "DELETE".equals(method))) {
            throw new Fail(HttpURLConnection.HTTP_NOT_FOUND, "No " + kind + " " + (item != null ? item : body) + " for user " + userId);
        }
        if (body == null) {
            return items.remove(key);
        }
        body.addProperty("id", key);
        items.put(key, body);
        return body;
    }

    /** The stored model a PUT or DELETE addresses: by the id in the path or body, a vital also by its taken date. */
    private static String keyOf(Map<String, JsonObject> items, String kind, String item, JsonObject body) {
        String id = item != null ? item : body != null && body.has("id") ? body.get("id").getAsString() : null;
        if (id != null && items.containsKey(id)) {
            return id;
        }
        if ("vital".equals(kind)) {
            Date taken = body == null ? parseDate(item, DATE_FORMAT) : taken(body);
            for (Map.Entry<String, JsonObject> e : items.entrySet()) {
                if (taken != null && taken.equals(taken(e.getValue()))) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private String login(String authorization) {
        if (authorization != null && authorization.startsWith("Basic ")) {
            String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8).split(":", 2);
            JsonObject user = userByEmail(credentials[0]);
            if (user != null && credentials.length == 2 && user.has("password")
                    && credentials[1].equals(user.get("password").getAsString())) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, user.get("id").getAsString());
                return token;
            }
        }
        throw new Fail(HttpURLConnection.HTTP_UNAUTHORIZED, "Wrong e-mail or password");
    }

    private JsonObject createUser(String token, JsonObject user) {
        if (!CREATE_USER_TOKEN.equals(token) && !tokens.containsKey(token)) {
            throw new Fail(HttpURLConnection.HTTP_UNAUTHORIZED, "Unknown access token");
        }
        String email = user.has("email") ? user.get("email").getAsString().trim() : "";
        String password = user.has("password") ? user.get("password").getAsString() : "";
        if (email.isEmpty() || password.length() < 6) {
            throw new Fail(HttpURLConnection.HTTP_BAD_REQUEST, "An e-mail and a password of at least six characters are required");
        }
        if (userByEmail(email) != null) {
            throw new Fail(HttpURLConnection.HTTP_CONFLICT, "A user with e-mail " + email + " already exists");
        }
        String id = UUID.randomUUID().toString();
        user.addProperty("id", id);
        user.addProperty("email", email);
        if (!user.has("preferences")) {
            user.add("preferences", new JsonObject());
        }
        users.put(id, user);
        return withoutPassword(user);
    }

    /** 401 for an unknown token, 403 for a token of another user than userId (when given). */
    private void authorize(String token, String userId) {
        String owner = token == null ? null : tokens.get(token);
        if (owner == null) {
            throw new Fail(HttpURLConnection.HTTP_UNAUTHORIZED, "Unknown access token");
        }
        if (userId != null && !userId.equals(owner)) {
            throw new Fail(HttpURLConnection.HTTP_FORBIDDEN, "The access token is not for user " + userId);
        }
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject user : users.values()) {
            if (email != null && user.has("email") && email.trim().equalsIgnoreCase(user.get("email").getAsString())) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject withoutPassword(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray array = new JsonArray();
        array.add(e);
        return array;
    }

    private static JsonElement readJson(HttpExchange ex) {
        JsonElement body = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonElement.class);
        if (body == null) {
            throw new Fail(HttpURLConnection.HTTP_BAD_REQUEST, "A JSON body is required");
        }
        return body;
    }

    private static JsonObject readObject(HttpExchange ex) {
        return readJson(ex).getAsJsonObject();
    }

    private static Date taken(JsonObject model) {
        return model.has("takenDate") && !model.get("takenDate").isJsonNull()
                ? parseDate(model.get("takenDate").getAsString(), DATE_FORMAT) : null;
    }

    /** A query date as Retrofit sends it (Date.toString()) or in the JSON date format. */
    private static Date queryDate(String text) {
        if (text == null) {
            return null;
        }
        Date date = parseDate(text, DATE_FORMAT);
        if (date == null) {
            date = parseDate(text, QUERY_DATE_FORMAT);
        }
        if (date == null) {
            throw new Fail(HttpURLConnection.HTTP_BAD_REQUEST, "Not a date: " + text);
        }
        return date;
    }

    private static Date parseDate(String text, String format) {
        try {
            return text == null ? null : new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }
}
