/*
 * Fills in the note and manual reading entry screens as a user would, taps done, and checks what
 * the database holds afterwards. Reopening a stored note through the edit intent must show its
 * values, and saving it must change that note in place rather than add one. settle is the shared
 * wait after done: it drains the main looper with short sleeps until the activity is finishing.
 * The range tests check that values past their limits set a field error and keep done from saving.
 */
package com.torvodor.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.torvodor.app.core.App;
import com.torvodor.app.database.ManualBgEntity;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.ui.notes.ManualBgEntryActivity;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.FoodType;

/** N1 a note entered and reopened, N3 a manual reading saved from its screen. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobTest {
    /**
     * Runs up to 500 rounds of a looper drain and a 20 ms sleep, about 10 s, and ends early once
     * the activity is finishing. A final drain runs whatever finishing posted. If the activity
     * never finishes, the callers' isFinishing assertions fail.
     */
    static void settle(android.app.Activity activity) throws InterruptedException {
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noteIsSavedAndShownAgainWhenReopened() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // An hour ago with milliseconds cleared. The stored timestamp must equal these millis
        // exactly.
        DateTime at = DateTime.now(DateTimeZone.UTC).minusHours(1).withMillisOfSecond(0);
        NotesEntryActivity entry = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.newInsertIntentAt(context, at)).setup().get();
        // Food and fast insulin are switched on before their fields are filled.
        entry.foodCheckBox.performClick();
        // The spinner positions follow FoodType's declaration order, so the ordinal selects the
        // type.
        entry.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        entry.foodCarbsField.setText("45");
        entry.fastInsulinCheckBox.performClick();
        entry.rapidInsulinField.setText("4.5");
        entry.commentField.setText("pasta");
        // Lets posted validation run before the enabled state of done is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.doneButton.isEnabled());
        entry.doneButton.performClick();
        settle(entry);
        assertTrue(entry.isFinishing());

        List<NoteEntity> notes = App.appComponent.appDatabaseProvider.get().getAllNotes();
        assertEquals(1, notes.size());
        NoteEntity stored = notes.get(0);
        assertEquals(at.getMillis(), stored.timestampUTC);

        NotesEntryActivity edit = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.newEditIntent(context, stored, null, null)).setup().get();
        assertTrue(edit.foodCheckBox.isChecked());
        assertEquals(FoodType.LUNCH, edit.foodTypeAdapter.getItem(edit.foodTypeSpinner.getSelectedItemPosition()));
        assertEquals("45", edit.foodCarbsField.getText().toString());
        assertEquals("4.5", edit.rapidInsulinField.getText().toString());
        assertEquals("pasta", edit.commentField.getText().toString());

        edit.commentField.setText("pasta, salad");
        edit.doneButton.performClick();
        settle(edit);
        notes = App.appComponent.appDatabaseProvider.get().getAllNotes();
        // The edit replaced the note: there is still one, it has the new comment, and its carbs
        // are unchanged.
        assertEquals(1, notes.size());
        assertEquals("pasta, salad", notes.get(0).comment);
        assertEquals(45d, notes.get(0).foodCarbs, 0.001);
    }

    @Test
    public void foodNoteWithoutCarbsTakesCarbsWhenEdited() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        DateTime at = DateTime.now(DateTimeZone.UTC).minusHours(1).withMillisOfSecond(0);
        NotesEntryActivity entry = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.newInsertIntentAt(context, at)).setup().visible().get();
        entry.foodCheckBox.performClick();
        entry.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        entry.doneButton.performClick();
        settle(entry);
        NoteEntity stored = App.appComponent.appDatabaseProvider.get().getAllNotes().get(0);
        // A food note saved with no carbs stores null rather than zero.
        assertNull(stored.foodCarbs);

        NotesEntryActivity edit = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.newEditIntent(context, stored, null, null)).setup().visible().get();
        edit.foodCarbsField.setText("30");
        // The type is switched to DINNER and back to LUNCH before saving. The carbs typed first
        // must survive both changes and be stored as 30.
        edit.foodTypeSpinner.setSelection(FoodType.DINNER.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        edit.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.doneButton.isEnabled());
        edit.doneButton.performClick();
        settle(edit);
        assertTrue(edit.isFinishing());
        List<NoteEntity> notes = App.appComponent.appDatabaseProvider.get().getAllNotes();
        assertEquals(1, notes.size());
        assertEquals(30d, notes.get(0).foodCarbs, 0.001);
    }

    @Test
    public void manualReadingInRangeIsSavedAndOutOfRangeIsRefused() throws Exception {
        DateTime at = DateTime.now(DateTimeZone.UTC).minusMinutes(5);
        // The time is passed as a serializable Joda DateTime extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ManualBgEntryActivity.class)
                .putExtra("com.freestylelibre.app.br.extras.DATE_TIME", at);
        ManualBgEntryActivity screen = Robolectric.buildActivity(ManualBgEntryActivity.class, intent).setup().get();
        // 700 is above the accepted maximum of 600, so done puts an error on the field instead of
        // saving.
        screen.numberInput.setText("700");
        screen.doneButton.performClick();
        assertTrue(screen.numberInput.getError() != null);

        // 135 lies within 20 to 600, so done saves the reading and closes the screen.
        screen.numberInput.setText("135");
        screen.doneButton.performClick();
        settle(screen);
        assertTrue(screen.isFinishing());
        List<ManualBgEntity> stored = App.appComponent.appDatabaseProvider.get().getAllManualBg();
        assertEquals(1, stored.size());
        assertEquals(135, stored.get(0).value, 0.001);
    }

    @Test
    public void outOfRangeInsulinAndCarbsAreRefused() {
        NotesEntryActivity entry = Robolectric.buildActivity(NotesEntryActivity.class,
                NotesEntryActivity.newInsertIntentAt(ApplicationProvider.getApplicationContext(), DateTime.now())).setup().get();
        entry.fastInsulinCheckBox.performClick();
        // 201 units is refused and 200 is accepted, so 200 is the highest allowed value; the check
        // runs when the looper is drained.
        entry.rapidInsulinField.setText("201");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(entry.rapidInsulinField.getError());
        assertFalse(entry.doneButton.isEnabled());
        entry.rapidInsulinField.setText("200");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(entry.rapidInsulinField.getError());
        assertTrue(entry.doneButton.isEnabled());

        entry.foodCheckBox.performClick();
        entry.foodTypeSpinner.setSelection(FoodType.LUNCH.ordinal());
        // 1000 g of carbs is refused with a field error.
        entry.foodCarbsField.setText("1000");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(entry.foodCarbsField.getError());
    }
}
