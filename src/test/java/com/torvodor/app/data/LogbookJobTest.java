/*
 * Drives the logbook through real scans and saved notes. scanOnce registers a sensor that reads as
 * started some minutes ago, then activates, selects and scans it, so a scan reading is stored. The
 * first test saves a note and a manual reading next to that scan, checks that the list shows three
 * rows, and opens the detail of the note and of the scan. The second attaches a note to the scan,
 * adds another note two minutes earlier, and checks that moving the graph's highlight from the
 * first note to the second changes what the detail screen shows.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.RealTimeGlucose;
import com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimestampType;
import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.core.Gates;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.logbook.LogbookDetailActivity;
import com.torvodor.app.ui.logbook.LogbookListActivity;
import com.torvodor.app.ui.logbook.LogbookListFragment;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSession;
import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.LogbookEntry;
import unnamed.SensorSession;

/** G10: the logbook lists today's scan, note and manual reading, and a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class LogbookJobTest {
    static final byte[] SENSOR_UID = {(byte) 0xE0, (byte) 0xA4, 1, 2, 3, 4, 5, 9};

    /** A sensor started ageMinutes ago, read once (its scan is stored); its tag is returned for another scan. */
    static Tag scanOnce(long ageMinutes) throws Exception {
        // The stored value is the start time in milliseconds, now minus ageMinutes, followed by
        // "|NONE"; commit writes it synchronously, so the entry is in place before the next line
        // runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("simulated_sensor_devices", 0).edit()
                .putString("E0A40102030405" + "09", (System.currentTimeMillis() - ageMinutes * 60_000L) + "|NONE").commit();
        Tag tag = Tag.createMockTag(SENSOR_UID, new int[]{5}, new Bundle[]{new Bundle()}, 0L);
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        // Activation is given three serial callbacks that answer true, answer false and do
        // nothing; the sensor it returns is made current before scanSensor reads the same tag.
        session.selectSensor(session.activateSensor(tag, null, serial -> true, serial -> false, serial -> { }));
        session.scanSensor(tag);
        return tag;
    }

    static Tag scanOnce() throws Exception {
        return scanOnce(180);
    }

    @Test
    public void todaysEntriesAreListedAndANoteOpensItsDetail() throws Exception {
        scanOnce();
        AppSession db = App.appComponent.appDatabaseProvider.get();
        DateTime now = DateTime.now();
        NoteEntity note = new NoteEntity();
        note.timestampUTC = now.minusMinutes(2).getMillis();
        note.timeZoneLocal = now.getZone().getID();
        note.comment = "long walk";
        db.saveNote(note);
        db.saveManualBg(new ManualBgEntity(140, now.minusMinutes(1).withZone(DateTimeZone.UTC)));

        LogbookListActivity activity = Robolectric.buildActivity(LogbookListActivity.class).setup().get();
        LogbookListFragment fragment = (LogbookListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.logbook_fragment);
        ListView list = fragment.getLogbookList();
        // Waits up to 500 rounds of 30 ms, idling the main looper each round, until the list has
        // an adapter.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListAdapter rows = list.getAdapter();
        assertNotNull(rows);
        // Three rows: the scan, the note and the manual reading.
        assertEquals(3, rows.getCount());
        int noteRow = -1;
        int scanRow = -1;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Each row gets a fresh view from a null convertView, so no row's texts come from
            // another row's view; every text goes into shown, which the assertions print on
            // failure.
            List<String> row = ScreenPrinter.visibleTexts(rows.getView(i, null, list));
            shown.addAll(row);
            Object record = ((LogbookEntry<?>) rows.getItem(i)).getRecord();
            if (record instanceof NoteEntity && "long walk".equals(((NoteEntity) record).comment)) {
                noteRow = i;
            }
            // Scan rows also carry a NoteEntity, told apart from plain notes by its non-null
            // realTimeGlucose.
            if (record instanceof NoteEntity && ((NoteEntity) record).realTimeGlucose != null) {
                scanRow = i;
            }
        }
        assertTrue(shown.toString(), noteRow >= 0);
        assertTrue(shown.toString(), shown.contains("140") && shown.contains(activity.getString(R.string.note)));

        // The click is expected to start LogbookDetailActivity; Robolectric only records started
        // intents, so the test builds the detail itself from the captured one.
        list.performItemClick(rows.getView(noteRow, null, list), noteRow, noteRow);
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogbookDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        LogbookDetailActivity detail = Robolectric.buildActivity(LogbookDetailActivity.class, detailIntent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.getNoteDescriptionView().getText().toString().contains("long walk"));
        assertEquals(detail.getString(R.string.editNote), detail.getNoteButton().getText().toString());
        // the note's balloon on the graph shows the note
        View balloon = detail.findViewById(R.id.balloon_scroll);
        // The balloon fills during later main-looper work, so the test waits for the comment to
        // appear before asserting it.
        Gates.idleUntil(() -> ScreenPrinter.visibleTexts(balloon).toString().contains("long walk"));
        assertTrue(ScreenPrinter.visibleTexts(balloon).toString().contains("long walk"));

        // a scan row's detail shows the reading
        String value = GlucoseFormatter.formatGlucose(((NoteEntity) ((LogbookEntry<?>) rows.getItem(scanRow)).getRecord()).realTimeGlucose.getGlucoseValue(), GlucoseUnit.MG_PER_DECILITER);
        list.performItemClick(rows.getView(scanRow, null, list), scanRow, scanRow);
        LogbookDetailActivity scan = Robolectric.buildActivity(LogbookDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        View screen = scan.getWindow().getDecorView();
        Gates.idleUntil(() -> ScreenPrinter.visibleTexts(screen).contains(value));
        assertTrue(ScreenPrinter.visibleTexts(screen).toString(), ScreenPrinter.visibleTexts(screen).contains(value));
    }

    @Test
    public void notesMarkerAfterANoteOnAScanShowsThatNote() throws Exception {
        scanOnce();
        SensorSession session = App.appComponent.sensorSessionProvider.get();
        DateTime now = DateTime.now();
        // Reads back the scan just stored by asking for UTC-stamped readings from one hour ago to
        // one minute ahead and taking the first.
        RealTimeGlucose<DateTime> reading = session.getRealTimeGlucoseBetween(now.minusHours(1), now.plusMinutes(1), TimestampType.UTC, null).get(0);
        NoteEntity onScan = new NoteEntity(reading);
        onScan.comment = "after lunch";
        NoteEntity walk = new NoteEntity();
        // 120,000 ms places the walk note two minutes before the scan.
        walk.timestampUTC = reading.getTimestampUTC().getMillis() - 120_000L;
        walk.timeZoneLocal = now.getZone().getID();
        walk.comment = "long walk";
        AppSession db = App.appComponent.appDatabaseProvider.get();
        db.saveNote(onScan);
        db.saveNote(walk);

        LogbookListActivity list = Robolectric.buildActivity(LogbookListActivity.class).setup().get();
        // The list activity serves only as the context for newIntent; the detail opens on the note
        // attached to the scan.
        LogbookDetailActivity detail = Robolectric.buildActivity(LogbookDetailActivity.class, LogbookDetailActivity.newIntent(list, onScan)).setup().visible().get();
        Gates.idleUntil(() -> detail.getChartFragment().chartView.getData() != null);
        assertTrue(detail.getChartFragment().chartView.highlightNote(onScan, true));
        // Waits until the static selectedNote is the scan's note, the one carrying a reading,
        // before the highlight moves to the walk note.
        Gates.idleUntil(() -> LogbookDetailActivity.selectedNote.realTimeGlucose != null);
        assertTrue(detail.getChartFragment().chartView.highlightNote(walk, true));
        ShadowLooper.idleMainLooper();
        // After the switch the note header stays visible, but the scan's value must no longer
        // appear anywhere on the screen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notedetail_header).getVisibility());
        assertFalse(ScreenPrinter.visibleTexts(detail.getWindow().getDecorView()).contains(GlucoseFormatter.formatGlucose(reading.getGlucoseValue(), GlucoseUnit.MG_PER_DECILITER)));
    }
}
