/*
 * Serialises the new-pen prompts. AlertQueue holds a mutex; each show call takes it and suspends
 * inside NewPenPrompt.showAndWait until that dialog is dismissed, so the next queued prompt
 * appears only afterwards. AlertQueueJob wraps one queue and prompt pair as a suspend block a
 * coroutine builder can run.
 */
package unnamed

import android.app.AlertDialog
import android.content.Intent
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.BaseActivity
import com.torvodor.app.ui.insulinpens.InsulinPenWizardActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Shows queued prompts one at a time: a prompt waits until the one before it is closed. */
class AlertQueue {
    private val mutex = Mutex()

    /**
     * withLock releases the mutex when showAndWait returns or the coroutine is cancelled, so a
     * cancelled prompt does not block the ones after it.
     */
    suspend fun show(prompt: NewPenPrompt) = mutex.withLock { prompt.showAndWait() }
}

/** Queues [prompt] on [queue]. */
class AlertQueueJob(private val queue: AlertQueue, private val prompt: NewPenPrompt, continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    /**
     * Waits for the queue's lock, then for this prompt's dialog to close.
     */
    override suspend fun invoke(scope: CoroutineScope) = queue.show(prompt)
}

/** "New pen found, add it?": yes opens the pen wizard with the scan just made. */
class NewPenPrompt(private val activity: BaseActivity, private val title: String, private val message: String) {
    /**
     * Suspends until the dialog is dismissed by either button or the back key; the dismiss
     * listener resumes only while the continuation is still active, so a cancelled wait is never
     * resumed.
     */
    suspend fun showAndWait() = suspendCancellableCoroutine<Unit> { cont ->
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setIcon(R.drawable.ic_modal_caution)
            .setPositiveButton(R.string.ok) { _, _ ->
                activity.startActivity(
                    Intent(activity, InsulinPenWizardActivity::class.java)
                        .putExtra(InsulinPenWizardActivity.EXTRA_FROM_NEW_PEN_SCAN, true)
                )
            }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { if (cont.isActive) cont.resume(Unit) }
            .show()
        // Cancelling the waiting coroutine closes the dialog, which then runs the dismiss
        // listener.
        cont.invokeOnCancellation { dialog.dismiss() }
    }
}

/** The limit-reached dialog's button: the user has read it. */
object LimitReachedAction : (android.content.DialogInterface, Int) -> Unit {
    override fun invoke(dialog: android.content.DialogInterface, which: Int) = dialog.dismiss()
}
