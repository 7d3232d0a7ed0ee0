package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.NumeraServer;

/** The account server stand-in answers the status codes the app branches on. */
public class NumeraServerTest {
    private NumeraServer server;

    @Before
    public void start() throws IOException {
        server = new NumeraServer().start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String body(String extra) {
        return "{\"domain\":\"torvodor\",\"gatewayType\":\"torvodor.android\",\"applicationId\":\"torvodor-app\"," + extra + "}";
    }

    private int register(String email) throws IOException {
        return call("api/account/register", body("\"email\":\"" + email + "\",\"password\":\"Abcdefg1\",\"firstName\":\"A\","
                + "\"lastName\":\"B\",\"country\":\"BR\",\"dateOfBirth\":\"19900101\"")).get("status").getAsInt();
    }

    private JsonObject login(String email, String password) throws IOException {
        return call("api/account/authenticate", body("\"userName\":\"" + email + "\",\"password\":\"" + password + "\""));
    }

    @Test
    public void registerThenSignInGivesAToken() throws IOException {
        assertEquals(0, register("a@b.c"));
        assertEquals(11, register("a@b.c"));
        JsonObject ok = login("a@b.c", "Abcdefg1");
        assertEquals(0, ok.get("status").getAsInt());
        assertNotNull(ok.getAsJsonObject("result").get("userToken").getAsString());
    }

    @Test
    public void wrongPasswordsEndInALockOut() throws IOException {
        register("c@d.e");
        for (int i = 0; i < 4; i++) {
            assertEquals(25, login("c@d.e", "Wrong123").get("status").getAsInt());
        }
        assertEquals(429, login("c@d.e", "Wrong123").get("status").getAsInt());
        assertEquals(429, login("c@d.e", "Abcdefg1").get("status").getAsInt());
        assertEquals(27, login("nobody@d.e", "Abcdefg1").get("status").getAsInt());
    }

    @Test
    public void oldVersionsAndBadTokensAreRefused() throws IOException {
        server.minimumVersion = "3.0.0";
        assertEquals(37, call("api/version?app=x&version=2.11.2.11107", null).get("status").getAsInt());
        assertEquals(5, call("api/account/profile", body("\"userToken\":\"accountless\"")).get("status").getAsInt());
        server.failNext(20, 1);
        assertEquals(20, call("api/version?app=x&version=9", null).get("status").getAsInt());
        assertEquals(0, call("api/version?app=x&version=9", null).get("status").getAsInt());
    }

    @Test
    public void deleteNeedsThePassword() throws IOException {
        register("d@e.f");
        String token = login("d@e.f", "Abcdefg1").getAsJsonObject("result").get("userToken").getAsString();
        assertEquals(10, call("api/account/delete", body("\"userToken\":\"" + token + "\",\"password\":\"Nope1234\"")).get("status").getAsInt());
        assertEquals(0, call("api/account/delete", body("\"userToken\":\"" + token + "\",\"password\":\"Abcdefg1\"")).get("status").getAsInt());
        assertTrue(server.accounts.isEmpty());
    }
}
