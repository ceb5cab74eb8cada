/*
 * Wraps the JDK HttpServer on a free loopback port. One handler serves every path through the root
 * context. A cached thread pool runs exchanges, so a slow handler does not block other requests.
 * send writes one complete response, rss builds a minimal feed, and close stops the server without
 * waiting.
 */
package com.belvibex.newsAlarm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Test helper: an HTTP server on 127.0.0.1 for feeds and mp3 files; it also answers requests
 * that reach it as a proxy, so no test leaves this machine.
 */
public final class TestServer implements AutoCloseable {
    private final HttpServer server;

    public TestServer(HttpHandler handler) throws IOException {
        // Port 0 lets the system pick a free port, which port() reads back. A backlog of 0 uses
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    public static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // For HttpExchange, -1 means no body, while 0 would mean a chunked body. An empty array is
        // therefore sent with no content at all.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            // Closing the body stream completes the exchange.
            out.write(body);
        }
    }

    public static byte[] rss(String... items) {
        // Each argument becomes one item element, inserted as raw XML without escaping; for
        // example, rss("<title>A</title>") gives a single item.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Feed</title>");
        for (String item : items) {
            xml.append("<item>").append(item).append("</item>");
        }
        return xml.append("</channel></rss>").toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
