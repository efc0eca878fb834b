package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in: the shared part of the stand-in servers. An HTTP or HTTPS server on a loopback address
 * of this machine (the names the code calls map to these addresses through the JVM hosts file
 * stubs/hosts), keeping every request it receives. HTTPS uses the stand-ins' key store
 * (system property stubs.keystore, made by the build with keytool), whose certificate the
 * runs trust through javax.net.ssl.trustStore.
 */
public class StubServer implements Closeable {

    /** One request as the stand-in received it; a gzip body is kept unzipped. */
    public static class Request {
        public String method;
        public String path;
        public String query;
        public Map<String, List<String>> headers;
        public byte[] body;

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + path + (query != null ? "?" + query : "") + " " + bodyText();
        }
    }

    /** Answers one request: a status, and a body (null for none). */
    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    public static class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Response(int status, String contentType, String body) {
            this(status, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8));
        }

        private Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response bytes(int status, String contentType, byte[] body) {
            return new Response(status, contentType, body);
        }
    }

    public final List<Request> received = new CopyOnWriteArrayList<Request>();
    private final HttpServer server;

    public StubServer(String host, int port, boolean https) throws Exception {
        InetSocketAddress address = new InetSocketAddress(host, port);
        if (https) {
            HttpsServer httpsServer = HttpsServer.create(address, 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = httpsServer;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** For a stand-in that is not an HTTP server (a plain socket one): it only keeps what it receives. */
    protected StubServer() {
        server = null;
    }

    public static SSLContext sslContext() throws Exception {
        String password = System.getProperty("stubs.keystore.password", "changeit");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    /** Routes the requests whose path starts with the prefix to the handler; each is kept. */
    public StubServer route(String pathPrefix, final Handler handler) {
        server.createContext(pathPrefix, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    Request request = new Request();
                    request.method = exchange.getRequestMethod();
                    request.path = exchange.getRequestURI().getPath();
                    request.query = exchange.getRequestURI().getRawQuery();
                    request.headers = exchange.getRequestHeaders();
                    InputStream in = exchange.getRequestBody();
                    if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                        in = new GZIPInputStream(in);
                    }
                    request.body = in.readAllBytes();
                    received.add(request);
                    Response response = handler.handle(request);
                    if (response.contentType != null) {
                        exchange.getResponseHeaders().set("Content-Type", response.contentType);
                    }
                    byte[] body = response.body;
                    exchange.sendResponseHeaders(response.status, body == null || body.length == 0 ? -1 : body.length);
                    if (body != null && body.length > 0) {
                        try (OutputStream out = exchange.getResponseBody()) {
                            out.write(body);
                        }
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        return this;
    }

    @Override
    public void close() {
        if (server == null) {
            return;
        }
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }
}
