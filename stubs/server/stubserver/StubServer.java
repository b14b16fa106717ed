// Replacement, for tests and the start command, of the distributor's server that is not available here: HTTP front, sessions, login and two-factor codes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The distributor's server as the app calls it: the Dispatcher lists, the contracts of the function
 * list (served at http://host/Contract) and the legacy cgi-bin .pl calls, with data from one data file.
 * Start with {@link #start}, stop with {@link #stop}; {@link #log} holds what it logged (also on stdout).
 */
public final class StubServer {
    static final String T1OK = "TIER_I_STATUS=\"OK\"", T2OK = "TIER_II_STATUS=\"OK\"", LOK = "TierI_Status=\"OK\"";
    static final String COOKIE_E = ".ASPXAUTHMobile", COOKIE_L = "IMGlobalWebAuthCookieMobile", COOKIE_SM = "SMSESSION";
    static final int MAX_CODE_ATTEMPTS = 3;

    private final HttpServer http;
    private final ExecutorService pool;
    final Shop shop;
    private final Replies replies;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile String outage;
    private volatile long sessionLifetimeMs = 3_600_000L, codeLifetimeMs = 600_000L;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Set<String>> savedDevices = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    static final class Session { String token, user, country; boolean loggedIn; long expires; }
    static final class Code { String code; long created; int attempts; }

    /** One request: parameters are looked up ignoring case, as the app spells them both ways. */
    static final class Req {
        String method, path, host, body = "";
        final Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final Map<String, String> cookies = new HashMap<>();
        String p(String key) { return q.getOrDefault(key, ""); }
        String base() { return "http://" + host; }
    }

    static final class Reply {
        int status = 200; String type = "text/plain; charset=utf-8"; byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();
        Reply cookie(String name, String value) { headers.add(new String[]{"Set-Cookie", name + "=" + value + "; path=/"}); return this; }
    }

    private StubServer(int port, Path data) throws IOException {
        shop = new Shop(data);
        replies = new Replies(shop, this::log);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the given data file. */
    public static StubServer start(int port, Path dataFile) throws IOException {
        StubServer s = new StubServer(port, dataFile);
        s.http.start();
        s.log("stub server listening on http://127.0.0.1:" + s.port() + " with " + dataFile);
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** The lines logged so far (requests, logins, 2FA codes, orders), oldest first. */
    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    /** Outage switch for tests: non-null answers every call with TIER_I_STATUS="ServiceUnavailable" and this text. */
    public void setOutage(String textOrNull) { outage = textOrNull; }

    public void setSessionLifetimeSeconds(long seconds) { sessionLifetimeMs = seconds * 1000; }

    public void setCodeLifetimeSeconds(long seconds) { codeLifetimeMs = seconds * 1000; }

    /** Ends every session now (as if they had timed out). */
    public synchronized void expireSessions() { sessions.values().forEach(s -> s.expires = 0); log("all sessions expired"); }

    void log(String line) { log.add(line); System.out.println("[stubserver] " + line); }

    /** Runs until killed: args port (default 0 = any) and data file (default stubs/server/data.txt). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/server/data.txt"));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply rep;
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            r.host = host == null || host.isBlank() ? "127.0.0.1:" + port() : host;
            parseQuery(ex.getRequestURI().getRawQuery(), r.q);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String c : h.split(";")) {
                    int i = c.indexOf('=');
                    if (i > 0) r.cookies.put(c.substring(0, i).strip(), c.substring(i + 1).strip());
                }
            synchronized (this) { rep = route(r); }
        } catch (RuntimeException e) {
            rep = text(500, "TIER_I_STATUS=\"ERROR\"", "TIER_II_ERROR=\"" + e + "\"");
        }
        log(r.method + " " + r.path + " -> " + rep.status);
        for (String[] h : rep.headers) ex.getResponseHeaders().add(h[0], h[1]);
        ex.getResponseHeaders().set("Content-Type", rep.type);
        ex.sendResponseHeaders(rep.status, rep.body.length == 0 ? -1 : rep.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(rep.body); }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static Reply text(String... lines) { return text(200, lines); }

    static Reply text(int status, String... lines) { return text(status, Arrays.asList(lines)); }

    static Reply text(List<String> lines) { return text(200, lines); }

    static Reply text(int status, List<String> lines) {
        Reply r = new Reply(); r.status = status;
        r.body = (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Reply json(String body) {
        Reply r = new Reply(); r.type = "application/json; charset=utf-8"; r.body = body.getBytes(StandardCharsets.UTF_8);
        return r;
    }

    static Reply redirect(String location) {
        Reply r = text(302, "Session expired, please log in again: " + location);
        r.headers.add(new String[]{"Location", location});
        return r;
    }

    // ---------------------------------------------------------------- routing

    private Reply route(Req r) {
        String path = r.path;
        if (outage != null) return outageReply(r);
        if (path.startsWith("/Dispatcher/Countrylist")) return replies.countries();
        if (path.startsWith("/Dispatcher/FunctionList")) return replies.functions(r);
        if (path.startsWith("/cgi-bin/mobile.dev/m_get_login.pl")) return replies.branches();
        if (path.startsWith("/cgi-bin/mobile.30/") && path.endsWith(".pl"))
            return legacy(r, path.substring("/cgi-bin/mobile.30/".length(), path.length() - 3));
        if (path.startsWith("/img/") && path.endsWith(".png")) return Replies.png(path.substring(5, path.length() - 4));
        if (path.startsWith("/datasheet/") || path.startsWith("/tracking/")) return replies.page(r);
        String name = path.replaceAll("^/+|/+$", "");
        for (String[] f : shop.rows("functions")) if (f[0].equals(name)) return contract(r, name);
        return text(404, "TIER_I_STATUS=\"ERROR\"", "TIER_II_ERROR=\"Unknown call " + name + "\"");
    }

    private boolean isJsonCall(Req r) {
        return r.path.contains("GetStatesList")
                || r.path.contains("GetOrderDetails") && ("USA".equals(r.p("country")) || "CA".equals(r.p("country")));
    }

    private Reply outageReply(Req r) {
        if (isJsonCall(r))
            return json("{\"PAGERESULT\":{\"TIER_I_STATUS\":\"ServiceUnavailable\",\"TIER_I_ERRORMESSAGE\":" + Replies.js(outage) + "}}");
        return text("TIER_I_STATUS=\"ServiceUnavailable\"", outage);
    }

    private Reply contract(Req r, String name) {
        switch (name) {
            case "CreateSession": {
                Session s = newSession(r.p("country"));
                return text("S;" + s.token, T1OK, T2OK);
            }
            case "DoLogin": return doLogin(r);
            case "GetStatesList": return replies.states(r.p("country"));
            default: break;
        }
        Session s = session(r);
        Shop.User u = s == null ? null : shop.users.get(s.user);
        if (u == null) return refused(r);
        if (u.has("locked") && !name.equals("ReadLocalSettingsList"))
            return text("TIER_I_STATUS=\"ERROR\"", "TIER_II_STATUS=\"ERROR\"", "TIER_II_STATUSCODE=\"423\"",
                    "TIER_II_STATUSDESCRIPTION=\"User " + u.id + " is locked\"");
        return replies.contract(r, name, u);
    }

    private Reply legacy(Req r, String name) {
        switch (name) {
            case "m_get_sessionid": {
                Session s = newSession("");
                return text("SID;" + s.token, LOK);
            }
            case "m_login": return legacyLogin(r);
            default: break;
        }
        Session s = session(r);
        Shop.User u = s == null ? null : shop.users.get(s.user);
        if (u == null) {
            log("session refused: " + r.method + " " + r.path);
            return redirect("/cgi-bin/mobile.30/m_login.pl");
        }
        if (u.has("locked") && !name.equals("m_get_settings")) return text("TierI_Status=\"ERROR\"", "STATUSTEXT=User is locked");
        return replies.legacy(r, name, u);
    }

    /** An unknown or expired session, answered as the app expects for the caller's environment. */
    private Reply refused(Req r) {
        log("session refused: " + r.method + " " + r.path);
        Shop.Country c = shop.countries.get(r.p("country"));
        String env = c == null ? "E" : c.env;
        if (env.equals("D")) return redirect("/cgi-bin/mobile.30/m_login.pl");
        String code = env.equals("L") ? "403" : "401", text = "Session expired or not logged in";
        if (env.equals("E") && isJsonCall(r))
            return json("{\"PAGERESULT\":{\"TIER_I_STATUS\":\"ERROR\",\"TIER_II_STATUS\":\"ERROR\",\"TIER_II_STATUSCODE\":\""
                    + code + "\",\"TIER_II_STATUSDESCRIPTION\":\"" + text + "\",\"TIER_I_ERRORMESSAGE\":\"" + text + "\"}}");
        return text("TIER_I_STATUS=\"ERROR\"", "TIER_II_STATUS=\"ERROR\"", "TIER_II_STATUSCODE=\"" + code + "\"",
                "TIER_II_STATUSDESCRIPTION=\"" + text + "\"");
    }

    // ---------------------------------------------------------------- sessions

    private Session newSession(String country) {
        Session s = new Session();
        byte[] b = new byte[16];
        random.nextBytes(b);
        s.token = HexFormat.of().formatHex(b);
        s.country = country;
        s.expires = System.currentTimeMillis() + sessionLifetimeMs;
        sessions.put(s.token, s);
        return s;
    }

    /** The logged-in session named by the sid parameter or one of the auth cookies the app sends back. */
    private Session session(Req r) {
        long now = System.currentTimeMillis();
        for (String t : new String[]{r.p("sid"), r.cookies.get(COOKIE_E), r.cookies.get(COOKIE_L), r.cookies.get(COOKIE_SM)}) {
            Session s = t == null ? null : sessions.get(t);
            if (s != null && s.loggedIn && s.expires > now) return s;
        }
        return null;
    }

    /** Logs the user in on the session the client already holds (sid, then cookie), or on a new one. */
    private Session bind(Req r, Shop.User u) {
        Session s = sessions.get(r.p("sid"));
        for (String c : new String[]{COOKIE_E, COOKIE_L, COOKIE_SM})
            if (s == null && r.cookies.get(c) != null) s = sessions.get(r.cookies.get(c));
        if (s == null) s = newSession(u.country);
        s.user = u.id; s.country = u.country; s.loggedIn = true;
        s.expires = System.currentTimeMillis() + sessionLifetimeMs;
        return s;
    }

    // ---------------------------------------------------------------- login

    private Reply doLogin(Req r) {
        Map<String, String> cred = new HashMap<>();
        for (String line : r.body.split("\n")) {
            int i = line.indexOf(':');
            if (i > 0) cred.put(line.substring(0, i).strip(), line.substring(i + 1).replace("\r", ""));
        }
        Shop.User u = shop.users.get(cred.getOrDefault("username", ""));
        String country = r.p("country");
        if (u == null || !u.password.equals(cred.get("password")) || !u.country.equals(country)) {
            log("login failed for " + cred.get("username") + " (" + country + ")");
            return text("0;LOGIN FAILED", "TIER_I_STATUS=\"ERROR\"", "TIER_II_STATUS=\"ERROR\"",
                    "TIER_II_STATUSDESCRIPTION=\"Invalid user name or password\"");
        }
        if (u.has("2fa")) {
            String problem = twoFactor(u, r);
            if (problem != null)
                return text("0;SECURITY CODE REQUIRED", T1OK, "TIER_II_STATUS=\"ERROR\"", "TIER_II_STATUSCODE=\"9999\"",
                        "TIER_II_STATUSDESCRIPTION=\"" + problem + "\"");
        }
        Session s = bind(r, u);
        log("login ok for " + u.id + " (" + country + ")" + (u.has("locked") ? ", user is locked" : ""));
        Shop.Country c = shop.countries.get(country);
        return text("0;LOGIN OK", T1OK, T2OK, "TIER_II_STATUSDESCRIPTION=\"Login successful\"")
                .cookie("E".equals(c.env) ? COOKIE_E : COOKIE_L, s.token);
    }

    /** Null when the two-factor check is passed, else the status description the app reads. */
    private String twoFactor(Shop.User u, Req r) {
        String device = r.p("deviceid").strip();
        if (device.isEmpty()) return "DeviceId is blank or empty";
        if (savedDevices.getOrDefault(u.id, Set.of()).contains(device)) return null;
        String key = u.id + "|" + device, given = r.p("securitycode").strip();
        if ("true".equalsIgnoreCase(r.p("resendcode")) || given.isEmpty()) {
            Code c = new Code();
            c.code = String.format("%06d", random.nextInt(1_000_000));
            c.created = System.currentTimeMillis();
            codes.put(key, c);
            log("2FA code for " + u.id + ": " + c.code);
            return "Sending new SecurityCode email";
        }
        Code c = codes.get(key);
        if (c == null || System.currentTimeMillis() - c.created > codeLifetimeMs) {
            codes.remove(key);
            return "Security Code is expired";
        }
        if (c.attempts >= MAX_CODE_ATTEMPTS)
            return "Security code validation attempts <" + c.attempts + "> reached the limit <" + MAX_CODE_ATTEMPTS + ">, request a new code";
        if (!c.code.equals(given)) {
            c.attempts++;
            log("2FA code rejected for " + u.id + ", attempt " + c.attempts);
            return "Security code validation attempts <" + c.attempts + "> of <" + MAX_CODE_ATTEMPTS + "> failed";
        }
        codes.remove(key);
        if ("true".equalsIgnoreCase(r.p("saveid"))) {
            savedDevices.computeIfAbsent(u.id, k -> new HashSet<>()).add(device);
            log("2FA device saved for " + u.id);
        }
        return null;
    }

    private Reply legacyLogin(Req r) {
        Shop.User u = shop.users.get(r.p("uid"));
        Session s = sessions.get(r.p("sid"));
        Shop.Country c = u == null ? null : shop.countries.get(u.country);
        if (u == null || s == null || !u.password.equals(r.p("KEY")) || !"D".equals(c.env)) {
            log("legacy login failed for " + r.p("uid"));
            return text(LOK, "STATUSTEXT=LOGIN FAILED");
        }
        bind(r, u);
        log("legacy login ok for " + u.id + (u.has("locked") ? ", user is locked" : ""));
        return text(LOK, "STATUSTEXT=LOGIN OK");
    }
}
