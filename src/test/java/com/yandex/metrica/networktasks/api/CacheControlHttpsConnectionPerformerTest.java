package com.yandex.metrica.networktasks.api;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CacheControlHttpsConnectionPerformerTest {
    private HttpServer server;
    private String base;
    private final StringBuilder log = new StringBuilder();

    @Before
    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String tag = exchange.getRequestHeaders().getFirst("If-None-Match");
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            if (path.equals("/error")) {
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
        performer.request(base + "/data", client(""));
        performer.request(base + "/data", client("\"v1\""));
        performer.request(base + "/error", client(""));
        performer.request("http://127.0.0.1:1/closed", client(""));
        assertEquals("\"v1\" hello;304;error;error;", log.toString());
    }
}
