/*
 * Calls the account repository directly, without screens, against the test server, and checks both
 * what it returns and what the server recorded. Each test starts from a freshly registered,
 * signed-in account made by signedIn. The tests then cover profile reading with password change
 * and reset, a wrong password followed by a forced token failure, and a version check the server
 * rejects.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.network.AccountRepository;
import com.torvodor.app.network.PasswordValidator;

import kotlinx.coroutines.GlobalScope;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppHelper;
import unnamed.ErrorCodes;

/** Sign in, profile, password change, sign-out and the status-code branches against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest extends AccountServerTestBase {

    /**
     * Unlike the base class helper, this takes the email and asserts that login reported success,
     * so a failed sign-in stops the test here rather than later.
     */
    private AccountRepository signedIn(String email) {
        App app = ApplicationProvider.getApplicationContext();
        AccountRepository repository = App.appComponent.accountRepositoryProvider.get();
        server.accounts.clear();
        repository.register(GlobalScope.INSTANCE, null, "Ana", "Lima", null, null, "Abcdefg1", email,
                new LocalDate(1990, 1, 1), "BR", false).blockingFirst();
        assertTrue(repository.login(GlobalScope.INSTANCE, app, email, "Abcdefg1", false, false, true, true).blockingFirst());
        return repository;
    }

    @Test
    public void signInProfileAndPasswordChange() {
        AccountRepository repository = signedIn("ana@example.org");
        assertTrue(repository.hasUserToken());
        PasswordValidator.AccountData profile = repository.getProfile().blockingFirst().data;
        assertEquals("Ana", profile.firstName);
        assertEquals(new LocalDate(1990, 1, 1), profile.dateOfBirth);
        assertTrue(repository.changePassword("Newpass12").blockingFirst());
        // The server's account record shows the new password was actually sent, not just that the
        // call returned true.
        assertEquals("Newpass12", server.account("ana@example.org").password);
        assertTrue(repository.resetPassword("ana@example.org").blockingFirst());
        assertEquals("ana@example.org", server.passwordResets.get(0));
    }

    @Test
    public void wrongPasswordAndForcedLogout() {
        AccountRepository repository = signedIn("bo@example.org");
        App app = ApplicationProvider.getApplicationContext();
        try {
            // The account was signed in with another password, so this login must throw ErrorCodes
            // rather than return false.
            repository.login(GlobalScope.INSTANCE, app, "bo@example.org", "Wrong1234", false, false, true, true).blockingFirst();
            fail();
        } catch (ErrorCodes expected) {
            assertEquals(ErrorCodes.ErrorCode.NS_INVALID_PASSWORD, expected.code);
        }
        // Arranges a forced failure on the server that the next profile read meets.
        server.failNext(5, 1);
        try {
            repository.getProfile().blockingFirst();
            fail();
        } catch (ErrorCodes expected) {
            assertEquals(ErrorCodes.ErrorCode.NS_INVALID_TOKEN, expected.code);
        }
        // A token failure also drops the stored token, both in the repository and in the app's
        // saved value.
        assertFalse(repository.hasUserToken());
        // Replacing "null" makes a null token and an empty one both compare equal to the empty
        // string.
        assertEquals("", String.valueOf(AppHelper.getUserToken(app)).replace("null", ""));
    }

    @Test
    public void invalidVersionRaisesTheFlag() {
        AccountRepository repository = App.appComponent.accountRepositoryProvider.get();
        server.minimumVersion = "9.0.0";
        try {
            // blockingGet rethrows the error the check emits, which must be ErrorCodes with the
            // invalid-version code.
            repository.checkVersion().blockingGet();
            fail();
        } catch (ErrorCodes expected) {
            assertEquals(ErrorCodes.ErrorCode.NS_INVALID_VERSION, expected.code);
        } finally {
            // Restored in finally so the raised minimum cannot make later tests fail their version
            // check.
            server.minimumVersion = "2.0.0";
        }
        // The repository keeps the rejection in a flag that is still set after the call.
        assertTrue(repository.invalidVersionFlag.get());
    }
}
