package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app talks to: the shared frame of the stub servers. It serves HTTP on
 * port 80 and HTTPS on 443 of the address the hosts file gives (127.0.0.1) (certificate in stubs/server/stub.p12) and hands each request to
 * the handler routed for its Host header; an unknown host gets 404.
 */
public final class StubServer {
    /**
     * Robolectric loads these classes once per sandbox, so the routes live in the system properties, which
     * every sandbox of the JVM shares; their presence also marks the servers as started.
     */
    private static final String ROUTES = "stub.server.routes";
    private static final char[] PASSWORD = "changeit".toCharArray();

    private StubServer() {
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperties().containsKey(ROUTES)) {
                return;
            }
            try {
                InetAddress address = InetAddress.getByName("localhost"); // as the hosts file names it
                HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                for (HttpServer server : new HttpServer[] {http, https}) {
                    server.createContext("/", StubServer::dispatch);
                    server.setExecutor(Executors.newCachedThreadPool());
                    server.start();
                }
            } catch (IOException | GeneralSecurityException e) {
                throw new IllegalStateException("stub server cannot start", e);
            }
            System.getProperties().put(ROUTES, new ConcurrentHashMap<String, HttpHandler>());
        }
    }

    public static void route(String host, HttpHandler handler) {
        start();
        routes().put(host.toLowerCase(Locale.ROOT), handler);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> routes() {
        return (Map<String, HttpHandler>) System.getProperties().get(ROUTES);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        HttpHandler handler = routes().get(host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT));
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        } else {
            handler.handle(exchange);
        }
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("stubs/server/stub.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
