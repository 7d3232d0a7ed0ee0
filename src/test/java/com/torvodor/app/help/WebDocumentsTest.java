package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.freestylelibre.app.br.R;
import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.ui.common.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;

/** H2: the document actions download their document from the server stand-in and show it; the sensor help actions show their pages. */
@RunWith(RobolectricTestRunner.class)
public class WebDocumentsTest extends AccountServerTestBase {

    /**
     * The intent names the component and sets only an action, with no extras, so the action alone
     * must pick the content.
     */
    static WebViewActivity open(String action) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), WebViewActivity.class).setAction(action);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    static String shownUrl(WebViewActivity screen) {
        // Waits up to 500 rounds of looper idle plus 20 ms, about ten seconds, for a load. An
        // interrupt becomes an AssertionError so the test fails rather than stopping quietly. It
        // returns null if nothing loaded, which the url != null check reports.
        for (int i = 0; i < 500 && shadowOf(screen.getWebView()).getLastLoadedUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return shadowOf(screen.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void documentsAreDownloadedAndShown() throws Exception {
        String[] actions = {"showManual", "showProductInsert", "showInsulinPenUserGuide", "showSafetyInformation", "showQRG", "showQSG"};
        for (String action : actions) {
            String url = shownUrl(open(action));
            assertTrue(action + " -> " + url, url != null && url.startsWith("file://"));
            assertTrue(Files.size(Paths.get(url.substring("file://".length()))) > 0);
        }
    }

    @Test
    public void sensorHelpShowsItsPages() {
        for (String action : new String[] {"applySensor", "scanSensor", "glucoseReadings"}) {
            WebViewActivity screen = open(action);
            ViewPager2 pager = screen.findViewById(R.id.viewPager);
            // The adapter is read right after setup with no wait, so this relies on the pager
            // being filled synchronously during setup.
            assertTrue(action, pager.getAdapter().getItemCount() > 1);
        }
        // A separate instance is opened just to read the title that the glucoseReadings action
        // sets.
        WebViewActivity readings = open("glucoseReadings");
        assertEquals(readings.getString(R.string.helpItemTitleGlucoseHelp), readings.getTitle().toString());
    }
}
