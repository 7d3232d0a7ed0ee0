package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.torvodor.app.ui.help.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** H1: every row of the help menu opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HelpMenuTest {

    @Test
    public void everyRowOpensItsPage() {
        Intent open = new Intent(Intent.ACTION_VIEW).setClassName("com.freestylelibre.app.br", HelpActivity.class.getName());
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
        ListView rows = help.helpItemList;
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            Intent next = shadowOf(help).getNextStartedActivity();
            opened.add(next == null ? "nothing" : next.getComponent().getShortClassName() + " " + next.getAction());
        }
        System.out.println(opened);
        assertTrue(rows.getAdapter().getCount() >= 8);
        assertTrue(opened.toString(), !opened.contains("nothing"));
        String web = "com.torvodor.app.ui.common.WebViewActivity ";
        assertTrue(opened.contains(web + "glucoseReadings"));
        assertTrue(opened.contains(web + "showManual"));
        assertEquals("com.torvodor.app.ui.help.EventLogActivity " + Intent.ACTION_VIEW, opened.get(opened.size() - 1 - countAfterEventLog(help)));
    }

    private static int countAfterEventLog(HelpActivity help) {
        return (int) help.helpSources.stream().filter(s -> s.shouldDisplay()).count();
    }
}
