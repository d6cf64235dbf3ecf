package com.example.user.doa;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetSocketAddress;

import stubserver.StubServer;

/** Runs the server stand-in around each test. */
public class StubServerRule extends ExternalResource {
    private StubServer server;
    private HttpServer failing;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
    }

    /** From now on every request gets this HTTP status with an empty body. */
    public void answerEveryRequestWith(int status) throws IOException {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", String.valueOf(failing.getAddress().getPort()));
    }

    /** From now on no request reaches a server: each one fails to connect. */
    public void refuseConnections() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Override
    protected void after() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }
}
