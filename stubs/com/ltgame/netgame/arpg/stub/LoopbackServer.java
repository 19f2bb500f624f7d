/*
 * Stand-in plumbing: a small HTTP server on loopback (127.0.0.1) that the replacement servers of
 * stubs/ are built on. Each route answers a request's path, query and body with a text reply.
 */
package com.ltgame.netgame.arpg.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class LoopbackServer {
    public interface Route {
        String answer(String query, String body) throws Exception;
    }

    private final HttpServer server;

    /** port 0 takes any free port. */
    public LoopbackServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    public LoopbackServer route(String path, Route route) {
        server.createContext(path, exchange -> {
            byte[] reply;
            int status = 200;
            try (InputStream in = exchange.getRequestBody()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                reply = route.answer(exchange.getRequestURI().getRawQuery(), body).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        return this;
    }

    public LoopbackServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A data file of stubs/, read from the project's root. */
    public static String readData(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs", path)), StandardCharsets.UTF_8);
    }
}
