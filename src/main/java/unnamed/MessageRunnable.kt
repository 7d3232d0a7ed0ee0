/*
 * When run, sets the activity's messageView text to the message. The safe call skips a null view,
 * and kind is not kept.
 */
package unnamed

import com.torvodor.app.ui.help.DoNotDisturbTutorialActivity

/** Shows [message] in the tutorial's message view (run on the UI thread). */
class MessageRunnable(
    @Suppress("UNUSED_PARAMETER") kind: Int,
    private val activity: DoNotDisturbTutorialActivity,
    private val message: String,
) : Runnable {
    override fun run() {
        activity.messageView?.text = message
    }
}
