/*
 * Runs the connection performer against a local HTTP server. The server answers 500 on /error, 304
 * when If-None-Match carries its one tag, and otherwise 200 with that tag and a short body. The
 * test client appends each callback to a shared log, so a single string shows the kind and order
 * of every outcome. A second test passes a socket factory that refuses every socket and records
 * each call.
 */
package com.yandex.metrica.networktasks.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CacheControlHttpsConnectionPerformerTest {
    private HttpServer server;
    private String base;
    private final StringBuilder log = new StringBuilder();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, which is read back to build the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String tag = exchange.getRequestHeaders().getFirst("If-None-Match");
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            // The path is checked first, so /error answers 500 whatever tag is sent.
            if (path.equals("/error")) {
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(500, -1);
            } else if ("\"v1\"".equals(tag)) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                exchange.getResponseHeaders().add("ETag", "\"v1\"");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Client client(String oldETag) {
        return new Client() {
            public String getOldETag() { return oldETag; }
            public void onNotModified() { log.append("304;"); }
            public void onResponse(String eTag, byte[] body) { log.append(eTag).append(' ').append(new String(body, StandardCharsets.UTF_8)).append(';'); }
            public void onError() { log.append("error;"); }
        };
    }

    @Test
    public void reportsOkNotModifiedAndErrors() {
        CacheControlHttpsConnectionPerformer performer = new CacheControlHttpsConnectionPerformer(null);
        // The server gives 200 to any tag other than its own, so this call logs the tag and
        // "hello". Sending that tag back on the next call logs "304;", and /error logs "error;".
        performer.request(base + "/data", client(""));
        performer.request(base + "/data", client("\"v1\""));
        performer.request(base + "/error", client(""));
        // Port 1 on loopback is expected to refuse the connection, and that failure is reported
        // through onError just like the 500.
        performer.request("http://127.0.0.1:1/closed", client(""));
        assertEquals("\"v1\" hello;304;error;error;", log.toString());
    }

    @Test
    public void httpsRequestsGoThroughTheGivenSocketFactory() {
        // refuses every socket, noting that it was asked
        SSLSocketFactory factory = new SSLSocketFactory() {
            public String[] getDefaultCipherSuites() { return new String[0]; }
            public String[] getSupportedCipherSuites() { return new String[0]; }
            public Socket createSocket() throws IOException { return refuse(); }
            public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException { return refuse(); }
            public Socket createSocket(String host, int port) throws IOException { return refuse(); }
            public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
            public Socket createSocket(InetAddress host, int port) throws IOException { return refuse(); }
            public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException { return refuse(); }
        };
        // The https URL makes the performer open its socket through the given factory. Every
        // create call throws, so the request ends in onError.
        new CacheControlHttpsConnectionPerformer(factory).request("https://127.0.0.1:1/closed", client(""));
        // the connection may try twice before the error is reported
        assertTrue(log.toString(), log.toString().matches("(factory;)+error;"));
    }

    private Socket refuse() throws IOException {
        // The attempt is logged before throwing, so the test sees each try even though each one
        // fails.
        log.append("factory;");
        throw new IOException("refused");
    }
}
