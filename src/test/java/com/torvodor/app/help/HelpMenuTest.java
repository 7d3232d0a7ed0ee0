/*
 * Accepts the Terms of Use and Privacy Notice agreements, opens HelpActivity and clicks every row
 * of its list. Each click is recorded as the started activity's short class name plus action, or
 * "nothing". The test then checks there are at least eight rows, that every row starts something,
 * that two known web actions appear, and that the event log sits at a position counted back from
 * the end. Last, it launches the captured Terms of Use intent and waits until the agreement
 * sheet's web view loads that agreement's url.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.freestylelibre.app.br.R;
import com.torvodor.app.account.AccountServerTestBase;
import com.torvodor.app.agreements.models.AgreementModel;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.agreements.AgreementBottomSheetActivity;
import com.torvodor.app.ui.agreements.webview.AgreementBottomSheetWebViewFragment;
import com.torvodor.app.ui.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AgreementType;

/** H1: every row of the help menu opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest extends AccountServerTestBase {

    @Test
    public void everyRowOpensItsPage() throws InterruptedException {
        // Terms of Use and Privacy Notice accepted: their rows still show the documents
        for (AgreementType type : new AgreementType[]{AgreementType.TERMS_OF_USE, AgreementType.PRIVACY_NOTICE}) {
            AgreementModel agreement = App.agreementManager.findAgreement(type);
            // The accepted agreement is saved back through agreementManager so that HelpActivity
            // reads the accepted state.
            agreement.accept(true, "en-US", null);
            App.agreementManager.save(agreement);
        }
        Intent open = new Intent(Intent.ACTION_VIEW).setClassName("com.freestylelibre.app.br", HelpActivity.class.getName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().visible().get();
        ListView rows = help.helpItemList;
        List<String> opened = new ArrayList<>();
        Intent terms = null;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // getNextStartedActivity removes one started intent per call, so reading it right
            // after each click pairs every row with exactly the activity it started.
            rows.performItemClick(rows.getChildAt(i), i, i);
            Intent next = shadowOf(help).getNextStartedActivity();
            opened.add(next == null ? "nothing" : next.getComponent().getShortClassName() + " " + next.getAction());
            // The Terms of Use intent is kept for the second half. If no row matched, terms stays
            // null and the sheet below is built without an intent.
            if (next != null && next.getSerializableExtra("EXTRA_AGREEMENT") == AgreementType.TERMS_OF_USE) terms = next;
        }
        System.out.println(opened);
        assertTrue(rows.getAdapter().getCount() >= 8);
        assertTrue(opened.toString(), !opened.contains("nothing"));
        assertEquals(Collections.emptyList(), keyNamesShown(help.getWindow().getDecorView()));
        String web = "com.torvodor.app.ui.common.WebViewActivity ";
        assertTrue(opened.contains(web + "glucoseReadings"));
        assertTrue(opened.contains(web + "showManual"));
        // The event log must be followed by as many rows as there are displayed help sources. For
        // example, 10 rows and 2 displayed sources put it at index 10 - 1 - 2 = 7.
        assertEquals("com.torvodor.app.ui.help.EventLogActivity " + Intent.ACTION_VIEW, opened.get(opened.size() - 1 - countAfterEventLog(help)));

        // the Terms of Use row shows that document
        ActivityController<AgreementBottomSheetActivity> sheet = Robolectric.buildActivity(AgreementBottomSheetActivity.class, terms).setup().visible();
        Fragment host = sheet.get().getSupportFragmentManager().findFragmentById(R.id.main_content);
        // The document fragment is added as a child of the host asynchronously, so the test waits
        // for it before reading it.
        waitFor(() -> !host.getChildFragmentManager().getFragments().isEmpty());
        AgreementBottomSheetWebViewFragment document = (AgreementBottomSheetWebViewFragment) host.getChildFragmentManager().getFragments().get(0);
        waitFor(() -> shadowOf(document.webView).getLastLoadedUrl() != null);
        assertEquals(App.agreementManager.findAgreement(AgreementType.TERMS_OF_USE).url, shadowOf(document.webView).getLastLoadedUrl());
        // Running the sheet through pause, stop and destroy releases it before the test ends.
        sheet.pause().stop().destroy();
    }

    /**
     * Counts the help sources whose shouldDisplay is true, which the assertion above takes to be
     * the rows listed after the event log.
     */
    private static int countAfterEventLog(HelpActivity help) {
        return (int) help.helpSources.stream().filter(s -> s.shouldDisplay()).count();
    }
}
