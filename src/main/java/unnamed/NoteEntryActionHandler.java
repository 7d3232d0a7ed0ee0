/*
 * Applies the outcome of the note entry screen inside an RxJava Maybe. The NoteResult's code
 * decides whether the screen closes, asks to delete its note, or saves an edited note and hands it
 * back to the caller. Whatever the code, the notes repository is committed afterwards and the same
 * request is emitted as the success value. An SQLException from the repository goes to the emitter
 * as an error instead.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.pas.PenEntity;
import com.torvodor.app.ui.notes.NotesEntryActivity;

import java.sql.SQLException;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;

/**
 * Handler responsible for processing actions accepted by the NotesEntryActivity.
 */
public final class NoteEntryActionHandler implements MaybeOnSubscribe<NoteResult> {


    public final NotesEntryActivity activity;
    public final NoteResult request;

    public NoteEntryActionHandler(NotesEntryActivity activity, NoteResult request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public final void subscribe(MaybeEmitter<NoteResult> callback) {
        NotesEntryActivity activity = this.activity;
        NoteResult request = this.request;


        try {
            Integer code = (Integer) request.code;
            NoteEntity note = (NoteEntity) request.note;
            // A null code skips every branch but still reaches the commit and the success
            // emission. Codes that match none of the cases below do the same.
            if (code != null) {
                switch (code) {
                    case Activity.RESULT_CANCELED:
                        activity.finish();
                        break;

                    // Code 100 only shows a confirmation dialog and does not finish the screen.
                    // The delete itself runs in DeleteNoteAction when the positive button is
                    // pressed, so the commit below runs before the user answers.
                    case 100:
                        final NoteEntity n = activity.note;

                        new android.app.AlertDialog.Builder(activity)
                                .setTitle(R.string.deleteNote)
                                .setMessage(R.string.deleteNoteConfirmation)
                                .setPositiveButton(R.string.delete, new DeleteNoteAction(activity, n))
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                        break;
                    case 101:
                        // Update the rapid acting flag in the attached pen dose
                        if (note.penDoseEntity != null) {
                            NoteEntity n2 = note;
                            // Spinner position 1 sets the prime flag to true; any other position
                            // clears it. The upload runs only when the dose is attached to a pen,
                            // and it is keyed by that pen's serial number.
                            boolean rapid = activity.primeTypeSpinner.getSelectedItemPosition() == 1;
                            n2.penDoseEntity.setPrime(rapid);
                            PenEntity pen = note.penDoseEntity.getPen();
                            if (pen != null) {
                                CommonUtils.launchDoseUpload(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), pen.getSerialNumber(), note.penDoseEntity.toPenDose(), null, null);
                            }
                        }

                        // Save the modified note to the DB
                        Logger2.log("Save the modified note to the DB");
                        // The request's note is saved together with the activity's current note,
                        // and afterwards the app-wide note-edited flag is set to true.
                        activity.notesRepository.saveNote(note, activity.note);

                        AppSettingsManager.setNoteEdited(activity.getBaseContext(), true);

                        Intent data = new Intent();
                        data.putExtra("com.freestylelibre.app.br.extras.NOTE", note);
                        // The edited note goes back to the calling screen as an extra under result
                        // code 101, just before the screen finishes.
                        activity.setResult(101, data);
                        activity.finish();
                        break;
                }
            }


            activity.notesRepository.commit();
            callback.onSuccess(request);
            callback.onComplete();
        } catch (SQLException e) {
            callback.onError(e);
        }
    }
}
