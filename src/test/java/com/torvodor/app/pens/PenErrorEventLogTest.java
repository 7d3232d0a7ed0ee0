/*
 * Checks that storing a pen read whose only dose carries the interrupted-dose status bit puts
 * exactly one event into the app database's latest pen doses. That event's code must map back to
 * the same error. The dose is built from the last dose of a fresh read and stored as a one-dose
 * read, so the event list holds just that entry.
 */
package com.torvodor.app.pens;

import static org.junit.Assert.assertEquals;

import com.freestylelibre.penabstractionservice.nfc.PenReader;
import com.freestylelibre.penabstractionservice.nfc.results.PenDose;
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults;
import com.novonordisk.digitalhealth.novopen.sdk.Dose;
import com.torvodor.app.core.App;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ErrorCodes;
import unnamed.EventItem;

/** A stored dose's pen error reaches the event log under its own error code, read back by that code. */
@RunWith(RobolectricTestRunner.class)
public class PenErrorEventLogTest {

    @Test
    public void doseErrorIsLoggedAndReadBackByCode() throws Exception {
        PenScanResults read = PenReader.read(null, System.currentTimeMillis());
        PenDose last = read.getDoses().get(read.getDoses().size() - 1);
        // Reuses the last dose's id and times, with new values for the second and third arguments
        // and a status holding only the interrupted-dose mask.
        PenDose interrupted = new PenDose(0, last.getDoseId(), 1f, 10, last.getRelativeTimeStamp(), last.getElapsedSeconds(),
                last.getTimestamp(), last.getTimestampUTC(), last.getDoseScanTimestamp(), Dose.PenStatus.INTERRUPTED_DOSE.getMask(),
                true, null, read.getPenData(), true, false);
        App.cacheRepository.storePen(new PenScanResults(read.getPenData(), Collections.singletonList(interrupted)));

        // Reads straight from the application's database rather than through the cache repository
        // that did the storing.
        List<EventItem> events = ((App) RuntimeEnvironment.getApplication()).appDatabase.getLatestPenDoses();
        assertEquals(1, events.size());
        EventItem event = events.get(0);
        // fromCode turns the stored code back into the enum, so this checks that the error
        // round-trips through the log.
        assertEquals(ErrorCodes.ErrorCode.ST_INTERRUPTED_DOSE, ErrorCodes.ErrorCode.fromCode(event.code));
        // The event log shows it as "E04.1": category 4, bit 1.
        assertEquals("E", event.type);
        assertEquals(4, event.dose);
    }
}
