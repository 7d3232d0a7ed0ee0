/*
 * Two dialog button callbacks share one function object, chosen by kind. Kind 0 starts a coroutine
 * on the insulin settings fragment's lifecycle scope to save the insulin choice. Any other kind
 * saves an edited note from the notes entry activity, then closes the activity with the note as
 * its result.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.services.EventLogService;
import com.torvodor.app.ui.insulinpens.penlist.settings.insulin.IPSettingsInsulinFragment;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.sql.SQLException;
import java.util.regex.Pattern;

public final class DialogClickHandler2
implements kotlin.jvm.functions.Function2<Object, Object, kotlin.Unit> {
public final int kind;
public final Object owner;
public final Object captured;

public DialogClickHandler2(int n, Object object, Object object2) {
    this.kind = n;
    this.owner = object;
    this.captured = object2;
}

@Override
public final kotlin.Unit invoke(Object object, Object object2) {
    settingsDialog: {
        if (this.kind != 0) break settingsDialog;
        IPSettingsInsulinFragment fragment = (IPSettingsInsulinFragment)this.owner;
        View button = (View)this.captured;
        DialogInterface dialog = (DialogInterface)object;
        ((Integer)object2).intValue();
        int n2 = IPSettingsInsulinFragment.defaultIndex;
        NullChecks.checkNotNullParameter(fragment, "this$0");
        NullChecks.checkNotNullParameter(button, "$button");
        NullChecks.checkNotNullParameter(dialog, "dialog");
        // The save runs asynchronously in a coroutine, and the dialog is passed to it instead of
        // being dismissed here.
        CoroutineBuilders.launchWithDefaults(CoroutineUtils.getLifecycleScope(fragment), null, new SaveInsulinCoroutine(fragment, button, dialog, null), 3);
        return UnitResult.INSTANCE;
    }
    NotesEntryActivity activity = (NotesEntryActivity)this.owner;
    NoteEntity noteEntity = (NoteEntity)this.captured;
    DialogInterface d = (DialogInterface)object;
    Integer which = (Integer)object2;
    Pattern decimalPattern = NotesEntryActivity.decimalPattern;
    activity.getClass();
    try {
        // keeps the SQLException handler valid for the compiler
        if (false) {
            throw (SQLException) null;
        }
        if (noteEntity.penDoseEntity != null) {
            // Spinner position 1 marks the dose as primed; any other position clears the flag.
            boolean bl = activity.primeTypeSpinner.getSelectedItemPosition() == 1;
            noteEntity.penDoseEntity.setPrimed(bl);
            PenEntity penEntity2 = noteEntity.penDoseEntity.getPenEntity();
            // The dose is uploaded only when it is linked to a pen, using that pen's serial number
            // with the dose amount, timestamp and note id.
            if (penEntity2 != null) {
                CommonUtils.launchDoseUpload(CoroutineUtils.getLifecycleScope(activity), penEntity2.getSerialNumber(), noteEntity.penDoseEntity.getPenDose(), noteEntity.penDoseEntity.getTimestamp(), noteEntity.penDoseEntity.getNoteId());
            }
        }
        activity.notesRepository.saveNote(noteEntity, activity.note);
        AppSettingsManager.setNoteEdited(activity.getBaseContext(), true);
        activity.notesRepository.commit();
    }
    catch (SQLException sQLException) {
        EventLogService.logError(activity, sQLException.getErrorCode());
        Logger2.error("SQL Exception: %s", sQLException.getMessage());
    }
    Intent returnIntent = new Intent();
    returnIntent.putExtra("com.freestylelibre.app.br.extras.NOTE", noteEntity);
    // Result code 101 with the note attached is returned whether or not the save succeeded.
    activity.setResult(101, returnIntent);
    activity.finish();
    return null;
}
}
