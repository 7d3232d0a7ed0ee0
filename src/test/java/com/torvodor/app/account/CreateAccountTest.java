/*
 * Drives account creation for a minor end to end. The country screen's start intent feeds the name
 * and birth date screen. That screen's start intent, carrying the minor flag, feeds the
 * registration form, and the test then checks the account the test server holds. Each screen is
 * built from the intent the previous one started, so extras travel as they would on a phone. Waits
 * cover the screens that move on only after the server replies.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.ui.account.RegistrationActivity;
import com.torvodor.app.ui.common.AppConfigurationDownloadActivity;
import com.torvodor.app.ui.setup.CountrySelectionActivity;
import com.torvodor.app.ui.setup.NameAndBirthDateActivity;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.NumeraServer;

/** A3: country, name and birth date (the server's age check), then the registration form. */
@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest extends AccountServerTestBase {

    @Test
    public void minorRegistersWithGuardianNames() throws InterruptedException {
        // Starts from an empty account list, so the lookup by email at the end can only find the
        // account this run creates.
        server.accounts.clear();
        CountrySelectionActivity country = Robolectric.buildActivity(CountrySelectionActivity.class).setup().get();
        // No country is picked, so the intent carries the screen's default, which the assertion
        // below expects.
        country.findViewById(R.id.next).performClick();
        Intent next = shadowOf(country).getNextStartedActivity();
        assertEquals("BR", next.getStringExtra("country_code"));

        NameAndBirthDateActivity names = Robolectric.buildActivity(NameAndBirthDateActivity.class, next).setup().get();
        ((EditText) names.findViewById(R.id.firstName)).setText("Bia");
        ((EditText) names.findViewById(R.id.lastName)).setText("Reis");
        // Sixteen years back from today gives the same age on any day the test runs, so the minor
        // path is taken.
        names.setBirthDate(LocalDate.now().minusYears(16));
        names.findViewById(R.id.submit).performClick();
        // peek leaves the intent in place, so polling does not consume it and the next line still
        // gets it.
        waitFor(() -> shadowOf(names).peekNextStartedActivity() != null);
        Intent registration = shadowOf(names).getNextStartedActivity();
        assertTrue(registration.getBooleanExtra("isMinor", false));

        // visible() makes the views shown, which the visible-text check below relies on.
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, registration).setup().visible().get();
        // the box that must be ticked to register says what it accepts
        assertTrue(ScreenPrinter.visibleTexts(form.getWindow().getDecorView()).contains(form.getString(R.string.termsOfUseAcceptanceStatement)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.firstNameParentField).getVisibility());
        ((EditText) form.findViewById(R.id.firstNameParent)).setText("Rita");
        ((EditText) form.findViewById(R.id.lastNameParent)).setText("Reis");
        ((EditText) form.findViewById(R.id.email)).setText("bia@example.org");
        ((EditText) form.findViewById(R.id.password)).setText(PASSWORD);
        ((EditText) form.findViewById(R.id.confirm)).setText(PASSWORD);
        // The choice is answered only when the form shows it, so the test holds whether or not the
        // form offers it.
        if (form.findViewById(R.id.accountRegistrationRadioButtons).getVisibility() == View.VISIBLE) {
            form.findViewById(R.id.no).performClick();
        }
        ((CheckBox) form.findViewById(R.id.agreementCheckBox)).setChecked(true);
        // Submit is expected to be enabled once every field is filled and the agreement is ticked.
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        form.findViewById(R.id.submit).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);

        // The test server's record shows that both the child's first name and the guardian's first
        // name were sent.
        NumeraServer.Account account = server.account("bia@example.org");
        assertNotNull(account);
        assertEquals("Bia", account.firstName);
        assertEquals("Rita", account.guardianFirstName);
        // Each getNextStartedActivity call takes one started intent off the record, so this call
        // and the next one see two different screens.
        assertNotNull(shadowOf(form).getNextStartedActivity());
        // no configuration yet: its download opened first, under the next screen
        assertEquals(AppConfigurationDownloadActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }
}
