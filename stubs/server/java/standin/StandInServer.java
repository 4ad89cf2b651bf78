/*
 * Stand-in of the game's backend, for tests and the start command: one HTTPS server (JDK HttpsServer) for
 * the app's four host names, in memory, seeded from standin/seed.json. Routes are in Api; state and rules
 * in Store. Flags: -Dstandin.keystore (PKCS12, password "changeit"), -Dstandin.address, -Dstandin.port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.Function;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** One received request, as sent (raw path and query, and the Authorization values, none is an empty list). */
    public static final class Request {
        public final String method, host, path, query, body;
        public final List<String> authorization;

        Request(String method, String host, String path, String query, String body, List<String> authorization) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.authorization = authorization == null ? new ArrayList<>() : authorization;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    /** A test's own answer to a request: a status and a raw body; a null body drops the connection unanswered. */
    public static final class Answer {
        public final int code;
        public final String body;

        public Answer(int code, String body) {
            this.code = code;
            this.body = body;
        }
    }

    private static StandInServer instance;

    private final Store store = new Store();
    private final Api api = new Api(store);
    private final List<Request> requests = new ArrayList<>();
    private final int port;
    private volatile Function<Request, Answer> override;

    private StandInServer(int port) {
        this.port = port;
    }

    /**
     * Starts the one server of this JVM (later calls return it). Each Robolectric sandbox (a test with its own
     * shadows) loads its own copy of this class: the port is bound once, and the copy started last answers.
     */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                StandInServer s = new StandInServer(Integer.getInteger("standin.port", 443));
                s.store.load();
                s.listen();
                instance = s;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.getProperties().put("standin.handler", (HttpHandler) instance::handle);
        return instance;
    }

    private void listen() throws Exception {
        if (System.getProperties().containsKey("standin.handler")) {
            return;
        }
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("standin.keystore")))) {
            ks.load(in, pw);
        }
        // the JDK provider: under Robolectric another provider may come first
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetAddress address = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", ex -> ((HttpHandler) System.getProperties().get("standin.handler")).handle(ex));
        // started from a daemon thread, the server's dispatcher thread is a daemon too: it never keeps the JVM alive
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /**
     * Until the next reset, a request for which answers gives an Answer gets it instead of the stand-in's
     * (answers runs on the server's thread, so it may also wait before the request is answered).
     */
    public void override(Function<Request, Answer> answers) {
        override = answers;
    }

    /** Back to the seed state; forgets sessions, the request log and any override. */
    public void reset() {
        override = null;
        synchronized (store) {
            store.load();
        }
        synchronized (requests) {
            requests.clear();
        }
    }

    public Store store() {
        return store;
    }

    public int port() {
        return port;
    }

    /** A copy of the requests received since the last reset, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            byte[] body = buf.toByteArray();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            Request r = new Request(ex.getRequestMethod(), host, ex.getRequestURI().getRawPath(),
                    ex.getRequestURI().getRawQuery(), new String(body, StandardCharsets.UTF_8),
                    ex.getRequestHeaders().get("Authorization"));
            synchronized (requests) {
                requests.add(r);
            }
            Function<Request, Answer> answers = override;
            Answer own = answers == null ? null : answers.apply(r);
            if (own != null) {
                if (own.body != null) {
                    byte[] out = own.body.getBytes(StandardCharsets.UTF_8);
                    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    ex.sendResponseHeaders(own.code, out.length);
                    try (OutputStream os = ex.getResponseBody()) {
                        os.write(out);
                    }
                }
                return;
            }
            Api.Reply reply;
            synchronized (store) {
                reply = api.answer(r, ex.getRequestHeaders(), body);
            }
            byte[] out = Api.GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            if (reply.token != null) {
                ex.getResponseHeaders().set("Authorization", reply.token);
            }
            ex.sendResponseHeaders(reply.code, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                byte[] out = "{\"status\":{\"code\":500,\"msg\":\"Server error\"}}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(500, out.length);
                ex.getResponseBody().write(out);
            } catch (Exception ignored) {
                // the response was already started
            }
        } finally {
            ex.close();
        }
    }
}
