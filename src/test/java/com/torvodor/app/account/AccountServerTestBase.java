/*
 * Shared set-up for the account tests. Before the first test in a class it starts the test account
 * server on a free port and publishes that port as numera.port, and after the last test it stops
 * the server. Between tests it clears the cached user token and any forced failures. It also
 * offers helpers to wait on the main looper, to register and sign in a fresh account, and to find
 * string-resource names shown as text.
 */
package com.torvodor.app.account;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.Gates;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.network.AccountRepository;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import kotlinx.coroutines.GlobalScope;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import stubs.server.NumeraServer;

/** Starts the account server stand-in on a free port before the app (and its config) starts. */
public abstract class AccountServerTestBase {
    protected static final String EMAIL = "ana@example.org";
    protected static final String PASSWORD = "Abcdefg1";
    /**
     * Shared by all tests of a class; one server lives from startServer to stopServer.
     */
    protected static NumeraServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        TestKeyStore.install();
        int port;
        // Port 0 asks the system for a free port; the socket is closed again so the server can
        // bind that same port right after.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The property also lets other code find the port again, as the agreement test does with
        // Integer.getInteger when it restarts the server.
        System.setProperty("numera.port", String.valueOf(port));
        server = new NumeraServer().start(port);
    }

    /** The token cached in memory would otherwise make the next test's app start signed in. */
    @After
    public void forgetToken() {
        App.userTokenStatus = "";
        // failures a test forced but did not use up would hit the next test's calls
        server.forcedCount.set(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until [done] holds (at most about 8 s): server calls and jobs run on other threads. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        Gates.idleUntil(done);
    }

    /** A fresh account {@link #EMAIL} on the stand-in, signed in on the app. */
    protected static AccountRepository signedIn() {
        AccountRepository repository = App.appComponent.accountRepositoryProvider.get();
        // Clearing the accounts first means the registration never meets an existing account with
        // the same email.
        server.accounts.clear();
        repository.register(GlobalScope.INSTANCE, null, "Ana", "Lima", null, null, PASSWORD, EMAIL,
                new LocalDate(1990, 1, 1), "BR", false).blockingFirst();
        // Unlike AccountRepositoryTest's helper, this does not check the login result.
        repository.login(GlobalScope.INSTANCE, ApplicationProvider.getApplicationContext(), EMAIL, PASSWORD,
                false, false, true, true).blockingFirst();
        return repository;
    }

    /** Texts under [root] that are a string's own name spelled out, as "Delete account title" or "Hipaa auth". */
    public static List<String> keyNamesShown(View root) {
        Set<String> names = new HashSet<>();
        for (Field name : R.string.class.getFields()) {
            // Turns a field name into words: a space goes before each capital that follows a
            // lower-case letter or digit, underscores become spaces, and everything is
            // lower-cased, so deleteAccountTitle becomes "delete account title".
            names.add(name.getName().replaceAll("([a-z0-9])([A-Z])", "$1 $2").replace('_', ' ').toLowerCase());
        }
        return ScreenPrinter.visibleTexts(root).stream()
                .filter(text -> names.contains(text.toLowerCase()) && KEY_WORD.matcher(text.toLowerCase()).find())
                .collect(Collectors.toList());
    }

    /** Words of names that read as placeholders; other names spelled out ("Date of birth") are real texts. */
    private static final Pattern KEY_WORD = Pattern.compile("\\b(title|message|header|body|condition|statement|value|success|auth|menu|opt in)\\b");
}
