package com.torvodor.app.account;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.NumeraServer;

/** Starts the account server stand-in on a free port before the app (and its config) starts. */
public abstract class AccountServerTestBase {
    protected static NumeraServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("numera.port", String.valueOf(port));
        server = new NumeraServer().start(port);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }
}
