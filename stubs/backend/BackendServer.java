// Stand-in for the app's backend (the PlayToFeet server): the HTTP server, its router and the content framework's routes.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An in-memory HTTP server on the loopback address that answers the app the way its backend
 * does: the OAuth2 password grant, the CMS items, images and videos, and the api/PlayTwoFeet
 * routes (PlayTwoFeetApi). Every api/ route needs a bearer token from the grant.
 */
public class BackendServer {
    static final int MAX_FAILURES = 5;
    static final long LOCKOUT_MILLIS = 60000;
    static final int TOKEN_SECONDS = 86399;

    /** A request as the routes see it: path groups, body, form or query fields and the caller. */
    static class Request {
        String method, body, user;
        Matcher path;
        Map<String, String> form = new HashMap<>();
        HttpExchange exchange;

        int intArg(int group) {
            return Integer.parseInt(path.group(group));
        }

        <T> T json(Class<T> type) {
            T value = Store.GSON.fromJson(body, type);
            if (value == null) throw new IllegalArgumentException("a JSON body is required");
            return value;
        }

        <T> T json(java.lang.reflect.Type type) {
            T value = Store.GSON.fromJson(body, type);
            if (value == null) throw new IllegalArgumentException("a JSON body is required");
            return value;
        }
    }

    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            String text = value instanceof JsonElement ? value.toString() : Store.GSON.toJson(value);
            return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply ok() {
            return new Reply(200, null, new byte[0]);
        }

        static Reply none() {
            return new Reply(204, null, new byte[0]);
        }

        static Reply error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("Message", message);
            return json(status, o);
        }
    }

    interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static class Route {
        String method;
        Pattern path;
        boolean open;
        Handler handler;
    }

    final Store store;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, int[]> failures = new HashMap<>();
    private final Map<String, Long> lockedUntil = new HashMap<>();
    private final Map<String, byte[]> images = Placeholders.bodyMaps();
    private final Map<String, byte[]> videos = Placeholders.videos();
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer(Store store) {
        this.store = store;
        route("POST", "token", true, this::token);
        route("GET", "api/Items/(\\d+)", false, r -> {
            JsonObject item = store.items.get(r.intArg(1));
            return item == null ? Reply.error(404, "No item " + r.intArg(1)) : Reply.json(item);
        });
        route("GET", "api/Items/(\\d+)/Next", false, r -> {
            if (!store.items.containsKey(r.intArg(1))) return Reply.error(404, "No item " + r.intArg(1));
            Integer next = store.nextItems.get(r.intArg(1));
            return next == null ? Reply.none() : Reply.json(store.items.get(next));
        });
        route("POST", "api/DeviceTokens", false, r -> {
            JsonObject token = r.json(JsonObject.class);
            List<JsonObject> tokens = store.user(r.user).deviceTokens;
            if (!tokens.contains(token)) tokens.add(token);
            return Reply.ok();
        });
        route("POST", "api/LoginInfo", false, r -> {
            store.user(r.user).logins.add(r.json(JsonObject.class));
            return Reply.ok();
        });
        route("GET", "Images/([^/]+)", true, r -> file(images.get(r.path.group(1)), "image/png"));
        route("GET", "Videos/?", true, this::videoList);
        route("GET", "Videos/([^/]+)", true, r -> file(videos.get(r.path.group(1)), "video/mp4"));
        PlayTwoFeetApi.register(this, store);
    }

    /** Adds a route; path is a regular expression for the whole path after the base URL. */
    void route(String method, String path, boolean open, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.path = Pattern.compile(path);
        route.open = open;
        route.handler = handler;
        routes.add(route);
    }

    /** Starts a server with the seed data on the given port of the loopback address (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(Store.load());
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.pool = Executors.newCachedThreadPool();
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The port of BASE_URL in src/main/res/raw/config, the setting that points the app at this server. */
    public static int configuredPort() throws IOException {
        File config = new File("src/main/res/raw/config");
        if (config.isFile()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(config)) {
                properties.load(in);
            }
            int configured = URI.create(properties.getProperty("BASE_URL")).getPort();
            if (configured > 0) return configured;
        }
        return 8380;
    }

    /** Starts on args[0], else on the port of BASE_URL in src/main/res/raw/config (8380). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        BackendServer server = start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + server.getPort() + "/");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (IllegalArgumentException | com.google.gson.JsonParseException | IllegalStateException e) {
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, String.valueOf(e));
        }
        if (reply.type != null) exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.status == 204) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        boolean pathKnown = false;
        for (Route route : routes) {
            Matcher matcher = route.path.matcher(path);
            if (!matcher.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(exchange.getRequestMethod())) continue;
            Request request = new Request();
            request.exchange = exchange;
            request.method = route.method;
            request.path = matcher;
            request.body = read(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), request.form);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) parseForm(request.body, request.form);
            synchronized (store) {
                request.user = caller(exchange.getRequestHeaders().getFirst("Authorization"));
                if (!route.open && request.user == null) return Reply.error(401, "Authorization has been denied for this request.");
                return route.handler.handle(request);
            }
        }
        return pathKnown ? Reply.error(405, "Method not allowed") : Reply.error(404, "No route for " + path);
    }

    /** The user of a valid "Bearer" token, else null. */
    private String caller(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        Store.Grant grant = store.grants.get(authorization.substring(7).trim());
        if (grant == null || grant.expires.isBeforeNow()) return null;
        return grant.user;
    }

    /** The OAuth2 resource owner password grant with the client's id and secret in the form. */
    private Reply token(Request r) {
        Map<String, String> f = r.form;
        if (!"password".equals(f.get("grant_type"))) return oauthError(400, "unsupported_grant_type", "Only the password grant is supported.");
        String secret = f.get("client_id") == null ? null : store.clients.get(f.get("client_id"));
        if (secret == null || !secret.equals(f.get("client_secret"))) return oauthError(400, "invalid_client", "The client id or secret is incorrect.");
        String name = f.get("username") == null ? "" : f.get("username").toLowerCase(Locale.ROOT);
        Long locked = lockedUntil.get(name);
        if (locked != null && locked > System.currentTimeMillis()) {
            return oauthError(429, "too_many_attempts", "Too many failed attempts. Try again later.");
        }
        if (locked != null) {
            lockedUntil.remove(name);
            failures.remove(name);
        }
        Store.User user = store.userByEmail(name);
        if (user == null || !user.Password.equals(f.get("password"))) {
            int[] count = failures.get(name);
            if (count == null) failures.put(name, count = new int[1]);
            if (++count[0] >= MAX_FAILURES) lockedUntil.put(name, System.currentTimeMillis() + LOCKOUT_MILLIS);
            return oauthError(400, "invalid_grant", "The user name or password is incorrect.");
        }
        failures.remove(name);
        Store.Grant grant = new Store.Grant();
        grant.user = user.Id;
        DateTime issued = Store.nowUtc();
        grant.expires = issued.plusSeconds(TOKEN_SECONDS);
        String token = UUID.randomUUID().toString().replace("-", "");
        store.grants.put(token, grant);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        // The refresh token is a random value that is stored nowhere, and the token route accepts
        // only the password grant, so this stub can never redeem it, whereas under OAuth2 a
        // refresh token is sent back in a refresh_token grant to get a new access token.
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("userName", user.Email);
        o.addProperty(".issued", http(issued));
        o.addProperty(".expires", http(grant.expires));
        return Reply.json(o);
    }

    private static String http(DateTime time) {
        return DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'").withLocale(Locale.US).print(time);
    }

    private static Reply oauthError(int status, String error, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("error_description", description);
        return Reply.json(status, o);
    }

    private static Reply file(byte[] bytes, String type) {
        return bytes == null ? Reply.error(404, "No such file") : new Reply(200, type, bytes);
    }

    /** The video files: a JSON list of names when JSON is asked for, else an HTML page of links. */
    private Reply videoList(Request r) {
        String accept = r.exchange.getRequestHeaders().getFirst("Accept");
        if (accept != null && accept.contains("application/json")) return Reply.json(new ArrayList<>(videos.keySet()));
        StringBuilder html = new StringBuilder("<html><body><ul>");
        for (String name : videos.keySet()) html.append("<li><a href=\"").append(name).append("\">").append(name).append("</a></li>");
        return new Reply(200, "text/html; charset=utf-8", html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
