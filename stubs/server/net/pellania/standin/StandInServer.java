/*
 * Stand-in for the app's server (test use only). An HTTPS server on 127.0.0.1:443 for the test host
 * zv.test (and app.zv.test), with in-memory state (StandInState) and the endpoints the app's jobs
 * call: the /auth/* login API (AuthApi), Services/ClientServiceV2.svc/Sync2 and the JSON methods
 * (ServiceApi), the file service (FilesApi: upload/0.0/upload, attachment, file, avatar, kb) and the
 * support chat's servicedesk/* (ServiceDeskApi), a task's print page (tasknotelistprint.aspx) and a form's
 * dashboard page (/forms/{id}/dashboard).
 *
 * The JVM that runs the app must resolve zv.test to the loopback and trust the test certificate:
 *   -Djdk.net.hosts.file=stubs/server/tls/hosts
 *   -Djavax.net.ssl.trustStore=stubs/server/tls/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * (the pom's surefire argLine sets these). In the app's login, the DC URL field takes "zv.test".
 */
package net.pellania.standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    public static final String HOST = "zv.test";
    /** What a user types into the login's DC URL field; the app adds https:// and the trailing slash. */
    public static final String DC_URL = "zv.test";
    public static final String BASE_URL = "https://zv.test/";
    public static final String STORE_PASSWORD = "changeit";

    private final StandInState state = new StandInState();
    private final AuthApi auth = new AuthApi(state);
    private final ServiceApi service = new ServiceApi(state);
    private final FilesApi filesApi = new FilesApi(state);
    private final ServiceDeskApi serviceDesk = new ServiceDeskApi(state);
    private final String bindAddress;
    private final int port;
    private HttpsServer server;
    private ExecutorService pool;
    private volatile boolean verbose = Boolean.getBoolean("standin.verbose");

    /** Listens where the test host resolves (the hosts file that jdk.net.hosts.file names maps it to a loopback address). */
    public StandInServer() {
        this(hostAddress(), 443);
    }

    private static String hostAddress() {
        try {
            return java.net.InetAddress.getByName(HOST).getHostAddress();
        } catch (java.io.IOException e) {
            return "127.0.0.1";
        }
    }

    public StandInServer(String bindAddress, int port) {
        this.bindAddress = bindAddress;
        this.port = port;
    }

    public StandInState state() {
        return state;
    }

    /** The last code "emailed" to the address (sign-in / sign-up / activation), or null. */
    public String lastCodeSentTo(String email) {
        return state.lastCodeSentTo(email);
    }

    public StandInServer verbose(boolean on) {
        verbose = on;
        return this;
    }

    public synchronized StandInServer start() throws IOException {
        if (server != null) return this;
        SSLContext ssl = sslContext();
        server = HttpsServer.create(new InetSocketAddress(bindAddress, port), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    /**
     * SunJSSE context from the committed PKCS12 key store. Robolectric puts Conscrypt first among
     * the security providers before each test; the JDK's own TLS classes then fail to initialise
     * (ExceptionInInitializerError in sun.security.ssl.SignatureScheme, "Connection reset" on the
     * client). So Conscrypt is taken out while the JDK's TLS code initialises and put back at its
     * old place afterwards.
     */
    static SSLContext sslContext() throws IOException {
        Provider[] providers = Security.getProviders();
        Provider conscrypt = null;
        int position = 0;
        for (int i = 0; i < providers.length; i++) {
            if ("Conscrypt".equals(providers[i].getName())) {
                conscrypt = providers[i];
                position = i + 1;
            }
        }
        if (conscrypt != null) Security.removeProvider(conscrypt.getName());
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(tlsFile("standin.keystore", "server.p12"))) {
                ks.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            // Both sides once, so that the JDK's handshake classes (SignatureScheme, ...) initialise now.
            javax.net.ssl.SSLEngine server = ctx.createSSLEngine();
            server.setUseClientMode(false);
            server.beginHandshake();
            javax.net.ssl.SSLEngine client = ctx.createSSLEngine(HOST, 443);
            client.setUseClientMode(true);
            client.beginHandshake();
            client.wrap(java.nio.ByteBuffer.allocate(0), java.nio.ByteBuffer.allocate(client.getSession().getPacketBufferSize()));
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("stand-in TLS setup failed", e);
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, position);
        }
    }

    /** stubs/server/tls/<name>, or the file a system property names. */
    static File tlsFile(String property, String name) {
        String p = System.getProperty(property);
        if (p != null) return new File(p);
        File f = new File("stubs/server/tls", name);
        if (!f.exists()) {
            String base = System.getProperty("basedir");
            if (base != null) f = new File(base, "stubs/server/tls/" + name);
        }
        return f;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** One request, already read. */
    static final class Req {
        String method;
        String path;
        String lowerPath;
        final Map<String, String> query = new HashMap<>();
        Headers headers;
        byte[] body;
        final Map<String, String> cookies = new HashMap<>();
        String remote;

        String header(String name) {
            return headers.getFirst(name);
        }
    }

    /** One response. */
    static final class Resp {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] body = new byte[0];
        final List<String[]> headers = new ArrayList<>();

        static Resp json(String json) {
            Resp r = new Resp();
            r.body = json.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Resp status(int code, String text) {
            Resp r = new Resp();
            r.status = code;
            r.contentType = "text/plain; charset=utf-8";
            r.body = text.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        Resp header(String name, String value) {
            headers.add(new String[]{name, value});
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        Req req = null;
        try {
            req = read(ex);
            resp = route(req);
        } catch (Throwable t) {
            t.printStackTrace();
            resp = Resp.status(500, String.valueOf(t));
        }
        if (verbose && req != null) {
            System.out.println("[stand-in] " + req.method + " " + req.path + " -> " + resp.status
                    + (req.body.length > 0 && req.body[0] == '{' ? " req=" + new String(req.body, StandardCharsets.UTF_8)
                            : req.body.length > 0 ? " req=" + req.body.length + " bytes" : "")
                    + (resp.contentType.startsWith("application/json") ? " resp=" + new String(resp.body, StandardCharsets.UTF_8) : ""));
        }
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", resp.contentType);
        for (String[] kv : resp.headers) h.add(kv[0], kv[1]);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(resp.status, head || resp.body.length == 0 ? -1 : resp.body.length);
        if (!head && resp.body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(resp.body);
            }
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        r.path = ex.getRequestURI().getRawPath();
        r.lowerPath = r.path.toLowerCase(Locale.ROOT);
        r.headers = ex.getRequestHeaders();
        r.remote = ex.getRemoteAddress() == null ? null : ex.getRemoteAddress().getAddress().getHostAddress();
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String part : q.split("&")) {
                if (part.isEmpty()) continue;
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                r.query.put(URLDecoder.decode(k, StandardCharsets.UTF_8).toLowerCase(Locale.ROOT),
                        URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            in.transferTo(bos);
            r.body = bos.toByteArray();
        }
        String enc = r.header("Content-Encoding");
        if (enc != null && enc.toLowerCase(Locale.ROOT).contains("gzip") && r.body.length > 0) {
            try (InputStream gin = new GZIPInputStream(new java.io.ByteArrayInputStream(r.body))) {
                r.body = gin.readAllBytes();
            }
        }
        List<String> cookieHeaders = r.headers.get("Cookie");
        if (cookieHeaders != null) {
            for (String line : cookieHeaders) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        return r;
    }

    private Resp route(Req r) {
        String p = r.lowerPath;
        if (p.startsWith("/auth/") || p.startsWith("/activate-code/") || p.startsWith("/invite/p/")) return auth.handle(r);
        if (p.startsWith("/services/clientservicev2.svc/")) {
            String method = r.path.substring("/services/clientservicev2.svc/".length());
            return service.handle(r, method);
        }
        if (p.startsWith("/servicedesk/")) return serviceDesk.handle(r, r.path.substring("/servicedesk/".length()));
        if (p.startsWith("/services/")) return filesApi.handle(r, r.path.substring("/services/".length()));
        if (p.equals("/orglogo") || p.equals("/attachment") || p.equals("/viewpdf") || p.equals("/viewsrc")) {
            return filesApi.handle(r, r.path.substring(1));
        }
        if (p.equals("/tasknotelistprint.aspx")) return taskPrintPage(r);
        if (p.matches("/forms/\\d+/dashboard")) return formDashboard(r, Long.parseLong(p.split("/")[2]));
        if (p.equals("/") || p.equals("/t")) {
            Resp resp = Resp.status(200, "<html><body>stand-in server</body></html>");
            resp.contentType = "text/html; charset=utf-8";
            return resp;
        }
        return Resp.status(404, "not found: " + r.path);
    }

    /** A task's print page (RequestHelper.getPrintTemplateUrl, type 2: ?taskid=): its subject and its comments as HTML. */
    private Resp taskPrintPage(Req r) {
        synchronized (state) {
            StandInState.Person me = ServiceApi.sessionPerson(state, r);
            if (me == null) return Resp.status(401, "not signed in");
            String id = r.query.getOrDefault("taskid", "");
            StandInState.Task t = id.matches("\\d+") ? state.tasks.get(Long.parseLong(id)) : null;
            if (t == null || t.deleted || t.orgId != me.orgId) return Resp.status(404, "no such task");
            StringBuilder html = new StringBuilder("<html><body><h1>").append(html(t.subject)).append("</h1>");
            for (StandInState.Note n : t.notes) html.append("<p>").append(html(J.s(n.params, "Text"))).append("</p>");
            Resp resp = Resp.status(200, html.append("</body></html>").toString());
            resp.contentType = "text/html; charset=utf-8";
            return resp;
        }
    }

    /**
     * A form's dashboard (DashboardPresenter, /forms/{id}/dashboard): the form's name and how many of its tasks the user
     * sees, within the filters of FilterHelper.createFilterQuery (d=, s=) when given.
     */
    private Resp formDashboard(Req r, long formId) {
        synchronized (state) {
            StandInState.Person me = ServiceApi.sessionPerson(state, r);
            if (me == null) return Resp.status(401, "not signed in");
            String name = state.formName(formId);
            if (name == null) return Resp.status(404, "no such form");
            int tasks = 0;
            for (StandInState.Task t : state.formTasks(formId, me.id)) if (madeIn(t, r.query.get("d")) && atStep(t, r.query.get("s"))) tasks++;
            Resp resp = Resp.status(200, "<html><body><h1>" + html(name) + "</h1><p>Tasks: " + tasks + "</p></body></html>");
            resp.contentType = "text/html; charset=utf-8";
            return resp;
        }
    }

    /**
     * Whether the task was made in the period d: tw this week, lw the week before (weeks start as the calendar of the
     * default locale says, as TimeHelper.getCurrentWeekStart), d7 and d30 the last 7 or 30 days with today; none: the
     * last 30 days (the filter screen's default, for which FilterHelper sends no d).
     */
    private static boolean madeIn(StandInState.Task t, String d) {
        if (d == null) d = "d30";
        if (!d.matches("tw|lw|d\\d+")) return true;
        Calendar from = Calendar.getInstance();
        for (int field : new int[]{Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) from.set(field, 0);
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 1);
        if (d.startsWith("d")) {
            from.add(Calendar.DAY_OF_MONTH, 1 - Integer.parseInt(d.substring(1)));
        } else {
            from.add(Calendar.DAY_OF_MONTH, -((from.get(Calendar.DAY_OF_WEEK) - from.getFirstDayOfWeek() + 7) % 7) - (d.equals("lw") ? 7 : 0));
            to = (Calendar) from.clone();
            to.add(Calendar.DAY_OF_MONTH, 7);
        }
        return t.createDate >= from.getTimeInMillis() && t.createDate < to.getTimeInMillis();
    }

    /**
     * Whether the task stands at one of the approval steps s (their indices, separated by spaces; empty: any step): the
     * first step with an approver who has not moved it on (approved: states 1, 2, 4), else the last, as
     * TaskHelper.getCurrentApprovalStep counts.
     */
    private static boolean atStep(StandInState.Task t, String s) {
        if (s == null || s.isBlank()) return true;
        int step = 0;
        steps:
        for (int i = 0; i < t.approvals.size(); i++) {
            for (int person : t.approvals.get(i)) {
                step = i;
                int answer = t.approvalStates.getOrDefault(person, 3);
                if (answer != 1 && answer != 2 && answer != 4) break steps;
            }
        }
        return List.of(s.trim().split("\\s+")).contains(String.valueOf(step));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- alone

    /**
     * Starts the stand-in alone: java ... net.pellania.standin.StandInServer [port] [bind address].
     * Reach it with: curl -k --resolve zv.test:443:127.0.0.1 https://zv.test/auth/check-login -d '{"email":"a@b.test"}'
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        String bind = args.length > 1 ? args[1] : "127.0.0.1";
        System.setProperty("standin.verbose", "true");
        StandInServer s = new StandInServer(bind, port).verbose(true).start();
        System.out.println("stand-in server for " + BASE_URL + " listening on " + bind + ":" + port + " (Ctrl-C stops it)");
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
