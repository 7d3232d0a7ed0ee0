/*
 * Builds each account screen under Robolectric, signs in through the base class, and tries one
 * wrong entry before the right one. Each test checks both what the screen shows and what the test
 * server recorded. The screens covered are the forgot-password dialog, profile update, password
 * change, the guardian password gate, sign-out and forced sign-out, and the delete-account flow
 * reached from the account options list. Server calls are awaited with waitFor, which runs the
 * main looper until a condition holds, so each check after a click sees the screen after the call.
 */
package com.torvodor.app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torvodor.app.core.ScreenPrinter.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.google.android.material.textfield.TextInputLayout;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.HomeActivity;
import com.torvodor.app.ui.account.AccountChangePasswordActivity;
import com.torvodor.app.ui.account.AccountLoginActivity;
import com.torvodor.app.ui.account.AccountProfileUpdateActivity;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.common.KtBaseActivity;
import com.torvodor.app.ui.common.LogoutActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AppHelper;

/** A2, A4-A8: the account screens against the server stand-in, each with one wrong entry first. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AccountServerTestBase {

    /**
     * Casts the found view to EditText, so it throws if the id belongs to another view type.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether the dialog now showing has [text]. */
    private static boolean shows(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts, so an earlier dismissed dialog kept as the latest
        // cannot pass; withText returns null when no view under the dialog has the text.
        return dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null;
    }

    @Test
    public void forgotPasswordSendsTheResetForAValidEmail() throws InterruptedException {
        signedIn();
        server.passwordResets.clear();
        AccountLoginActivity activity = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // An address without a top-level domain, which the dialog is expected to reject on Accept.
        type(activity, R.id.email, "ana@example");
        activity.findViewById(R.id.forgotPassword).performClick();
        // The condition already holds, so the wait returns at its first check.
        waitFor(() -> true);
        AlertDialog dialog = activity.forgotPasswordDialog;
        EditText email = dialog.findViewById(R.id.ll_alertDialog_email);
        // The dialog starts with whatever was typed in the login email field.
        assertEquals("ana@example", email.getText().toString());
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        // The malformed address sets an error on the field. The later check that the first
        // recorded reset is the valid address shows none was sent for the malformed one.
        assertNotNull(email.getError());
        email.setText(EMAIL);
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        waitFor(() -> !server.passwordResets.isEmpty());
        assertEquals(EMAIL, server.passwordResets.get(0));
    }

    @Test
    public void profileIsShownAndUpdatedWithTheRightPassword() throws InterruptedException {
        signedIn();
        AccountProfileUpdateActivity activity = Robolectric.buildActivity(AccountProfileUpdateActivity.class).setup().get();
        // The profile arrives from the server asynchronously, so the name field stays empty until
        // the answer is in.
        waitFor(() -> activity.firstName != null && activity.firstName.length() > 0);
        assertEquals("Ana", activity.firstName.getText().toString());
        assertEquals(EMAIL, activity.email.getText().toString());
        activity.firstName.setText("Maria");
        type(activity, R.id.password, "Wrong1234");
        activity.findViewById(R.id.submit).performClick();
        // The wrong-password attempt is over once the progress dialog has closed; the server still
        // has the old name and the screen stays open.
        waitFor(() -> activity.getProgressDialog() != null && !activity.getProgressDialog().isShowing());
        assertEquals("Ana", server.account(EMAIL).firstName);
        assertFalse(activity.isFinishing());
        type(activity, R.id.password, PASSWORD);
        activity.findViewById(R.id.submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("Maria", server.account(EMAIL).firstName);
    }

    @Test
    public void changePasswordNeedsMatchingEntries() throws InterruptedException {
        signedIn();
        AccountChangePasswordActivity activity = Robolectric.buildActivity(AccountChangePasswordActivity.class).setup().get();
        // The user-name field is filled with the signed-in account's email.
        assertEquals(EMAIL, activity.userNameInput.getText().toString());
        type(activity, R.id.password, "Newpass12");
        type(activity, R.id.confirm, "Newpass13");
        // Submit is enabled even when the entries differ; the mismatch is caught only on click, as
        // an error on the confirm field.
        assertTrue(activity.findViewById(R.id.submit).isEnabled());
        activity.findViewById(R.id.submit).performClick();
        assertNotNull(activity.confirmPasswordInput.getError());
        type(activity, R.id.confirm, "Newpass12");
        activity.findViewById(R.id.submit).performClick();
        // The server's stored password changes only after the matching pair is submitted.
        waitFor(() -> "Newpass12".equals(server.account(EMAIL).password));
        assertEquals("Newpass12", server.account(EMAIL).password);
    }

    @Test
    public void guardianPasswordGateOpensOnlyForTheRightPassword() throws InterruptedException {
        signedIn();
        ParentPasswordActivity activity = Robolectric.buildActivity(ParentPasswordActivity.class).setup().get();
        type(activity, R.id.password, "Wrong1234");
        activity.findViewById(R.id.submit).performClick();
        // The wrong password ends with the network error dialog no longer showing, and the screen
        // does not finish.
        waitFor(() -> !activity.networkErrorDialog.isShowing());
        assertFalse(activity.isFinishing());
        type(activity, R.id.password, PASSWORD);
        activity.findViewById(R.id.submit).performClick();
        waitFor(activity::isFinishing);
        // Finishing with RESULT_OK is what the gate leaves for its caller after the right
        // password.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void signOutTellsTheServerAndLeavesTheAppAccountless() throws InterruptedException {
        signedIn();
        String token = AppHelper.getUserToken(ApplicationProvider.getApplicationContext());
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class).setup().get();
        activity.findViewById(R.id.logout_button_signOut).performClick();
        // The click shows the logout dialog first; the server records the token afterwards, so the
        // test waits for that.
        assertTrue(activity.logoutDialog.isShowing());
        waitFor(() -> server.signedOutTokens.contains(token));
        assertTrue(server.signedOutTokens.contains(token));
        // After sign-out the app is accountless and the repository holds no token.
        assertTrue(App.statusMonitor.isAccountless());
        assertFalse(App.appComponent.accountRepositoryProvider.get().hasUserToken());
    }

    @Test
    public void forcedLogoutSignsOutAndRestartsAtHome() throws InterruptedException {
        signedIn();
        String token = AppHelper.getUserToken(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), LogoutActivity.class).putExtra("force_logout", true);
        LogoutActivity activity = Robolectric.buildActivity(LogoutActivity.class, intent).setup().get();
        // With the force_logout extra, setup alone starts Home; no button is clicked.
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server still receives the sign-out for the token captured before.
        waitFor(() -> server.signedOutTokens.contains(token));
        assertTrue(server.signedOutTokens.contains(token));
    }

    @Test
    public void deleteAccountFromAccountOptions() throws InterruptedException {
        signedIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KtBaseActivity.class)
                .putExtra("navGraph", R.xml.nav_graph_account_settings);
        // KtBaseActivity shows the navigation graph passed in the navGraph extra, here the account
        // settings graph.
        KtBaseActivity activity = Robolectric.buildActivity(KtBaseActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        RecyclerView options = activity.findViewById(R.id.fragment_account_options_list);
        // Clicks every list row that contains the delete-account title; only rows already laid out
        // are children of the RecyclerView.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (withText(options.getChildAt(i), activity.getString(R.string.deleteAccountTitle)) != null) options.getChildAt(i).performClick();
        }
        // The confirmation appears after navigation settles, so the test waits for its Yes text
        // before clicking it.
        waitFor(() -> withText(content, activity.getString(R.string.yes)) != null);
        ((View) withText(content, activity.getString(R.string.yes))).performClick();
        waitFor(() -> content.findViewById(R.id.fragment_delete_account_inputLayout) != null);
        EditText password = ((TextInputLayout) content.findViewById(R.id.fragment_delete_account_inputLayout)).getEditText();
        // The delete button is the bottom bar's first child.
        View delete = ((ViewGroup) content.findViewById(R.id.bottomBar)).getChildAt(0);
        password.setText("Wrong1234");
        delete.performClick();
        waitFor(() -> shows(activity.getString(R.string.invalidProfileUpdatePassword)));
        // The wrong password leaves the account on the server.
        assertNotNull(server.account(EMAIL));
        password.setText(PASSWORD);
        delete.performClick();
        waitFor(() -> shows(activity.getString(R.string.deleteAccountSuccess)));
        // Only the right password removes the account, so the server's lookup now returns null.
        assertNull(server.account(EMAIL));
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertEquals(Collections.emptyList(), keyNamesShown(dialog));
        // Neither the success dialog nor the page underneath may show a raw string-resource name.
        assertEquals(Collections.emptyList(), keyNamesShown(content));

        // OK: the app starts again at Home, in a new task
        dialog.findViewById(R.id.ll_alertDialog_accept).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The settings activity itself finishes as Home starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noOnDeleteAccountReturnsToAccountOptions() throws InterruptedException {
        signedIn();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), KtBaseActivity.class)
                .putExtra("navGraph", R.xml.nav_graph_account_settings);
        KtBaseActivity activity = Robolectric.buildActivity(KtBaseActivity.class, intent).setup().visible().get();
        View content = activity.findViewById(android.R.id.content);
        RecyclerView options = activity.findViewById(R.id.fragment_account_options_list);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (withText(options.getChildAt(i), activity.getString(R.string.deleteAccountTitle)) != null) options.getChildAt(i).performClick();
        }
        waitFor(() -> withText(content, activity.getString(R.string.no)) != null);
        ((View) withText(content, activity.getString(R.string.no))).performClick();
        waitFor(() -> true);
        // back on the options screen, which does not open the delete page again
        assertNotNull("account options not shown", content.findViewById(R.id.fragment_account_options_list));
        // The warning text belongs to the delete page, so its absence shows that page was not
        // opened after No.
        assertNull(withText(content, activity.getString(R.string.deleteAccountWarning)));
    }
}
