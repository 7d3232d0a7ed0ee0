/*
 * Drives the sign-in screen under Robolectric against the test account server. An account is
 * registered through the repository, then the screen is built and shown. The test fills the email
 * and password fields, ticks the agreement box and submits. A first submit with a wrong password
 * must raise an alert with the invalid-password text. A second submit with the right password must
 * store a new user token that the server maps back to the account's email.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.ui.account.AccountLoginActivity;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.GlobalScope;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AppHelper;

/** A1: sign in from the sign-in screen against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginScreenTest extends AccountServerTestBase {

    @Test
    public void signIn() throws InterruptedException {
        server.accounts.clear();
        // Clearing the server's accounts first lets this registration succeed every run, and
        // blockingFirst waits until the server has answered.
        App.appComponent.accountRepositoryProvider.get().register(GlobalScope.INSTANCE, null, "Ana", "Lima", null, null,
                "Abcdefg1", "ana@example.org", new LocalDate(1990, 1, 1), "BR", false).blockingFirst();
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().visible().get();
        // Runs the queued main-thread work so the laid-out texts can be read.
        ShadowLooper.idleMainLooper();
        // the box that enables Submit says what ticking it accepts
        List<String> shown = ScreenPrinter.visibleTexts(activity.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.termsOfUseAcceptanceStatement)));
        // No visible text may be a string resource's own name spelled out, which is what
        // keyNamesShown reports.
        assertEquals(Collections.emptyList(), keyNamesShown(activity.getWindow().getDecorView()));
        EditText email = activity.findViewById(R.id.email);
        EditText password = activity.findViewById(R.id.password);
        email.setText("ana@example.org");
        password.setText("Abcdefg1");
        // Filling both fields is not enough to enable Submit.
        assertFalse(activity.findViewById(R.id.submit).isEnabled());
        // Feature 87: the agreement box must be ticked too.
        ((android.widget.CheckBox) activity.findViewById(R.id.agreementCheckBox)).setChecked(true);
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        // String.valueOf turns a missing token into "null", so the later comparison works even
        // when no token was stored before.
        String before = String.valueOf(AppHelper.getUserToken(activity));
        // A wrong password once: the server's refusal is shown as the invalid-password error, which says
        // the password is not valid rather than that it breaks the rules.
        password.setText("Wrongpass1");
        activity.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ScreenPrinter.visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.invalidPasswordErrorMessage)));
        // Pins the exact wording, so a change to the resource text fails here.
        assertEquals("The password is not valid.", activity.getString(R.string.invalidPasswordErrorMessage));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        password.setText("Abcdefg1");
        activity.findViewById(R.id.submit).performClick();
        // Sign-in is done once the stored token differs from the one captured before the first
        // submit.
        waitFor(() -> !String.valueOf(AppHelper.getUserToken(activity)).equals(before));
        String token = AppHelper.getUserToken(activity);
        assertNotNull(token);
        assertEquals("ana@example.org", server.tokens.get(token));
    }
}
