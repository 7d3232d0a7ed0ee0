/*
 * Covers two ways WebViewActivity is opened. The first is the connected-apps page started as the
 * drawer starts it, with web_view_client_type 1. It must first start ParentPasswordActivity for a
 * result, load the sensorInfoProvider url with the saved user token in the x-newyu-token header,
 * and finish when the password result comes back cancelled. The second is a help page built by
 * AlarmNavigator.helpPageIntent, which must load its address and take its title from the string it
 * was given.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.account.ParentPasswordActivity;
import com.torvodor.app.ui.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.AlarmNavigator;
import unnamed.AppSettingsManager;

/** H3: connected apps ask for the guardian password first and send the user's token; the compatible-sensors page opens. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedAppsTest {

    @Test
    public void connectedAppsAskForTheGuardianPasswordAndSendTheToken() {
        App app = ApplicationProvider.getApplicationContext();
        // The token is saved before the activity starts so the header added when the page loads
        // can carry it.
        AppSettingsManager.saveUserToken(app, "token-42");
        // As the drawer opens it.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("url", "")
                .putExtra("alternate_title", app.getString(R.string.menuConnectedApps)).putExtra("web_view_client_type", 1);
        // The intent's url extra is empty, yet the check below expects the sensorInfoProvider url,
        // so this client type takes its address from that provider.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The password screen has to be started for a result: if it was started plainly, this
        // returns null and the next line throws.
        ShadowActivity.IntentForResult password = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ParentPasswordActivity.class.getName(), password.intent.getComponent().getClassName());
        assertEquals(App.appComponent.sensorInfoProvider.get().url, shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals("token-42", shadowOf(page.getWebView()).getLastAdditionalHttpHeaders().get("x-newyu-token"));
        // Without the password the page closes.
        shadowOf(page).receiveResult(password.intent, Activity.RESULT_CANCELED, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void compatibleSensorsPageOpensFromHelp() {
        App app = ApplicationProvider.getApplicationContext();
        Intent intent = AlarmNavigator.helpPageIntent(app, R.string.helpItemTitleCompatibleSensors);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The expected address is read from App.stringTable.lookup(44), so the test follows
        // whatever that table holds rather than a literal.
        assertEquals(App.stringTable.lookup(44), shadowOf(page.getWebView()).getLastLoadedUrl());
        assertEquals(app.getString(R.string.helpItemTitleCompatibleSensors), page.getTitle().toString());
    }
}
