/*
 * Serves the files under stubs/server over HTTP on loopback port 8765, mapping each request path
 * to a file in that folder. It runs from construction until stop is called.
 */
package com.vs.pm.engine;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * The config server stand-in of stubs/server, served on loopback at the address CFG_JSON_URL names.
 */
public class ConfigServer {
    private final HttpServer server;

    public ConfigServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            File file = new File("stubs/server", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404 with length -1, which tells HttpServer that no body follows,
            // so writing the empty array adds nothing.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for open exchanges, so the next test can
        // bind the port again.
        server.stop(0);
    }
}
