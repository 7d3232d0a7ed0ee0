/*
 * Fires the cancel button inside the given view, logs the outcome, then shows a reset-sent notice
 * whose dismiss listener receives the original dialog.
 */
package unnamed

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.widget.Button
import com.freestylelibre.app.br.R

fun showPasswordResetDialog(
  v: View,
  activity: Activity,
  dialog: AlertDialog,
) = run {
  // A missing button makes the logged value null.
  val cancelAction = v.findViewById<View>(R.id.ll_alertDialog_cancel) as Button?
  val cancelActionPerformed = cancelAction?.callOnClick()
  Logger2.info("cancel listener called? $cancelActionPerformed; succeeded")

  AlertDialogs.createInfoDialog(
      activity,
      0,
      R.string.passwordResetSent,
      PasswordResetDismissListener(dialog))
      .show()
}
