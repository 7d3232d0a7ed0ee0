/*
 * Acts as a two-argument dialog-button callback whose behaviour is chosen by kind, with first and
 * second holding different types for each kind. Kind 0 opens the reminder editor for a timer, and
 * any other kind runs a positive action, dismisses the dialog and then runs a follow-up action.
 */
package unnamed;

import kotlin.Unit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.torvodor.app.database.TimerEntity;
import com.torvodor.app.ui.reminders.ReminderConfigActivity;
import com.torvodor.app.ui.scanresult.ScanResultDetailFragment;

public final class DialogActionHandler implements Function2 {
   public final int kind;
   public final Object first;
   public final Object second;

   /**
    * The caller must pair kind with matching argument types, because invoke casts first and second
    * without checking and a mismatch throws ClassCastException.
    */
   public DialogActionHandler(int kind, Object first, Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   // kind 0 opens the reminder editor; any other kind runs the positive action, then dismisses
   @Override
   public final kotlin.Unit invoke(Object dialogArg, Object whichArg) {
      switch (kind) {
         case 0:
            Activity receiver = (Activity) this.first;
            TimerEntity entity = (TimerEntity) this.second;
            DialogInterface dialog = (DialogInterface) dialogArg;
            Integer which = (Integer) whichArg;
            int fragmentState = ScanResultDetailFragment.DEFAULT_STATE;
            int configMode = ReminderConfigActivity.DEFAULT_MODE;
            // The timer entity is passed under the REMINDER extra key; this branch returns null,
            // not Unit.
            receiver.startActivity(new Intent(receiver, ReminderConfigActivity.class).putExtra("com.freestylelibre.app.br.extras.REMINDER", entity));
            break;
         default:
            Action positiveAction = (Action) this.first;
            Action dismiss = (Action) this.second;
            DialogInterface dialogType = (DialogInterface) dialogArg;
            ((Integer) whichArg).intValue();
            Preconditions.checkNotNullParameter(positiveAction, "$positiveAction");
            Preconditions.checkNotNullParameter(dismiss, "$dismiss");
            Preconditions.checkNotNullParameter(dialogType, "dialog");
            // The positive action runs while the dialog is still showing, and the second action
            // runs only after dismiss.
            positiveAction.invoke();
            dialogType.dismiss();
            dismiss.invoke();
            return Unit.INSTANCE;
      }
      return null;
   }
}
