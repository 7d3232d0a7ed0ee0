/*
 * Lists streaming states, each optionally carrying title, message and icon resources and a flag
 * for two-button dialogs. Through DialogAlert.buildDialog, only four states yield a dialog: the
 * one with buttons gets an OK/Cancel dialog wired to the positive and negative actions, the others
 * a single-button dialog built from resources. The two AlertDialogs extensions below adapt those
 * dialog builders to plain Kotlin lambdas.
 */
package unnamed

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.freestylelibre.app.br.R

/**
 * Defaults are blank strings, no icon and no buttons, so constants without arguments carry no
 * dialog content.
 */
enum class StreamingErrorType (
    @StringRes
    val titleRes: Int = R.string.blank,
    @StringRes
    val messageRes: Int = R.string.blank,
    val iconRes: Int = 0,
    private val hasButtons: Boolean = false
): DialogAlert {
    AVAILABLE(),
    MULTIPLE_CAUSES(),
    NOTIFICATIONS_ARE_DISABLED(),
    BLUETOOTH_IS_DISABLED(R.string.streaming_error_bluetooth_off, R.string.streaming_glucose_error_ble_disabled),
    SIGNAL_LOSS_DURATION_IS_TOO_LONG(R.string.signal_loss_title, R.string.streaming_glucose_error_signal_loss),
    INTERNAL_NOTIFICATION_STATE_WRONG(),
    NO_ACTIVE_SENSOR_WITH_ALARMS_SUPPORT(),
    LOCATION_PERMISSION_DISABLED(),
    SOUNDS_AND_VIBRATION_OFF(),
    DND_OVERRIDE_FOR_SERIOUS_LOW_ALARM_DISABLED(),
    BATTERY_OPTIMIZATION_ON(),
    BLUETOOTH_CONNECT_IS_DISABLED(
        titleRes = R.string.enable_bluetooth_connect_title,
        messageRes = R.string.automatic_glucose_reading_nearby_device,
        iconRes = 0,
        hasButtons = true),
    SENSOR_TERMINATED(),
    WARMUP_TRANSITION(R.string.sensor_please_wait_title, R.string.sensor_please_wait_msg);

    /** Alarms cannot reach the user in any state but AVAILABLE. */
    fun isError(): Boolean = this != AVAILABLE

    /**
     * Every other constant makes buildDialog return null.
     */
    fun isDialogAlert(): Boolean =
        this == BLUETOOTH_IS_DISABLED ||
                this == SIGNAL_LOSS_DURATION_IS_TOO_LONG ||
                this == BLUETOOTH_CONNECT_IS_DISABLED ||
                this == WARMUP_TRANSITION

    /**
     * Every constant here has iconRes 0, so this currently returns 0; only ic_info_grey would be
     * suppressed.
     */
    fun getDisplayIconRes(): Int {
        return when (iconRes) {
            R.drawable.ic_info_grey -> 0
            else -> iconRes
        }
    }

    override fun buildDialog(
        activity: FragmentActivity?,
        dismissRunnable: Action<*>?,
        negativeAction: Action<*>,
        positiveAction: Action<*>
    ): AlertDialogs.GenericDialog? {
        if (!isDialogAlert()) return null

        // Only BLUETOOTH_CONNECT_IS_DISABLED sets hasButtons; this branch never runs
        // dismissRunnable.
        return if (hasButtons) {
            AlertDialogs.createOptionDialogWithListeners(
                activity,
                activity?.getString(titleRes),
                activity?.getString(messageRes).toString(),
                false,
                { positiveAction.run() },
                { negativeAction.run() }
            )
        } else {
            AlertDialogs.createDialogFromResources(
                activity,
                titleRes,
                messageRes,
                getDisplayIconRes()
            ) {
                // OK runs the positive action first, then dismissRunnable when one was given.
                positiveAction.run()
                dismissRunnable?.run()
            }
        }
    }
}

/** Two-button (OK / Cancel) dialog whose buttons run the given actions. */
fun AlertDialogs.createOptionDialogWithListeners(
    activity: FragmentActivity?,
    title: String?,
    message: String?,
    cancelable: Boolean,
    positive: () -> Unit,
    negative: () -> Unit
): AlertDialogs.GenericDialog {
    // No icon is passed, and the button labels are fixed to OK and Cancel.
    val dialog = createConfirmDialog(activity, title, message, null, R.string.ok, R.string.cancel,
        { _, _ -> positive() }, { _, _ -> negative() })
    // The earlier show listener is kept and chained, so cancelability is applied when the dialog
    // shows without losing existing show behaviour.
    val shown = dialog.onShowListener
    dialog.onShowListener = { alert -> alert.setCancelable(cancelable); shown?.invoke(alert) }
    return dialog
}

/** [AlertDialogs.createDialogFromResources] with an OK action that needs no dialog arguments. */
fun AlertDialogs.createDialogFromResources(
    activity: FragmentActivity?,
    titleId: Int,
    messageId: Int,
    iconId: Int,
    onOk: () -> Unit
): AlertDialogs.GenericDialog = createDialogFromResources(activity, titleId, messageId, iconId) { _, _ -> onOk() }
