package com.calderex.dreamoji;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves the content server's stand-in, the static files of stubs/server, on this machine at the
 * address the build gives dreamoji.api.url. A test may answer a path with a status or a body of
 * its own.
 */
public class StubServer {
    public static final int PORT = 8765;
    public static final Map<String, Integer> failures = new HashMap<>();
    public static final Map<String, String> answers = new HashMap<>();
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        Path root = Paths.get("stubs/server").toAbsolutePath();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        } catch (BindException e) {
            return; // already served, by another test sandbox or by hand
        }
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = root.resolve(path.substring(1)).normalize();
            Integer status = failures.get(path);
            String answer = answers.get(path);
            if (status == null && (answer != null || file.startsWith(root) && Files.isRegularFile(file))) {
                byte[] body = answer != null ? answer.getBytes("UTF-8") : Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(status == null ? 404 : status, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
