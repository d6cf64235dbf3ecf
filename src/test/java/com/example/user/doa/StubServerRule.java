package com.example.user.doa;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/** Runs the server stand-in around each test. */
public class StubServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
