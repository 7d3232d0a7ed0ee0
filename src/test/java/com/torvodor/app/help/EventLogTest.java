/*
 * Logs one SAS_SENSOR_EXPIRED event through EventLogService and opens EventLogActivity. It waits
 * for the list adapter, which arrives asynchronously, then checks there is exactly one row and
 * that the empty view is hidden. It also checks that the row shows the expected code text and the
 * title ErrorResources gives that error.
 */
package com.torvodor.app.help;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.ui.help.EventLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ErrorCodes;
import unnamed.ErrorResources;

/** H5: the event log lists the logged errors with their code and title. */
@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    @Test
    public void loggedErrorsAreListed() throws Exception {
        App app = ApplicationProvider.getApplicationContext();
        EventLogService.logEvent(app, ErrorCodes.ErrorCode.SAS_SENSOR_EXPIRED.eventLogId);
        EventLogActivity log = Robolectric.buildActivity(EventLogActivity.class).setup().get();
        // Polls up to 500 times 20 ms for the adapter, idling the main looper so the loaded result
        // can be delivered. If the adapter is still null afterwards, getCount throws a
        // NullPointerException.
        for (int i = 0; i < 500 && log.eventList.getAdapter() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ListAdapter rows = log.eventList.getAdapter();
        // Exactly one row relies on the log holding nothing before the logEvent call above.
        assertEquals(1, rows.getCount());
        assertEquals(View.GONE, log.emptyView.getVisibility());
        View row = rows.getView(0, null, log.eventList);
        // The code column is the view with id pen_dose_code; for this error it must read "505".
        assertEquals("505", ((TextView) row.findViewById(R.id.pen_dose_code)).getText().toString());
        assertEquals(log.getString(ErrorResources.getErrorTitleRes(ErrorCodes.ErrorCode.SAS_SENSOR_EXPIRED)),
                ((TextView) row.findViewById(R.id.title)).getText().toString());
    }
}
