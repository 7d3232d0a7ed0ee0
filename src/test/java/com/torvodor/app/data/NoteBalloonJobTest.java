/*
 * After a scan stores a reading, a note from half an hour earlier is saved and the scan result
 * screen is opened. Once the chart has data, the note's marker is highlighted as a tap would do.
 * The balloon must then list exactly that note, and its edit button must start the note editor for
 * a result, with the note attached as an extra.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.ScreenPrinter;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.notes.NotesEntryActivity;
import com.torvodor.app.ui.scanresult.ScanResultActivity;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


/** N2: a tap on a stored note's marker in the glucose graph shows its balloon; the pencil edits the note. */
@RunWith(RobolectricTestRunner.class)
public class NoteBalloonJobTest {
    @Test
    public void noteMarkerShowsBalloonAndPencilOpensTheNote() throws Exception {
        LogbookJobTest.scanOnce();
        // Set before the screen is built, so the screen starts with streaming marked off in App.
        App.streamingActive = false;
        NoteEntity note = new NoteEntity();
        DateTime at = DateTime.now().minusMinutes(30);
        note.timestampUTC = at.getMillis();
        note.timeZoneLocal = at.getZone().getID();
        note.comment = "felt shaky";
        App.appComponent.appDatabaseProvider.get().saveNote(note);

        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class).setup().get();
        // Polls for chart data for up to 500 rounds, each a 20 ms sleep and a main-looper drain,
        // which is about 10 s in all.
        for (int i = 0; i < 500 && screen.chartFragment.chartView.getData() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The assertion expects highlightNote to report that it found the note on the chart; the
        // drain after it lets the balloon be shown.
        assertTrue(screen.chartFragment.chartView.highlightNote(note, true));
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout contents = screen.findViewById(R.id.balloon_contents);
        assertEquals(View.VISIBLE, contents.getVisibility());
        // One child, because the saved note is the only entry at that marker.
        assertEquals(1, contents.getChildCount());
        String shown = String.join(" ", ScreenPrinter.visibleTexts(contents));
        assertTrue(shown, shown.contains("felt shaky"));

        contents.getChildAt(0).findViewById(R.id.noteButton).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(edit);
        // The edit is started for a result with request code 102.
        assertEquals(102, edit.requestCode);
        assertEquals(NotesEntryActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        // The note travels to the editor as a parcelable extra under this key.
        NoteEntity passed = edit.intent.getParcelableExtra("com.freestylelibre.app.br.extras.NOTE");
        assertEquals("felt shaky", passed.comment);
    }
}
