/*
 * Keeps one activity's bottom-sheet area showing at most one of its sheets, or none. The
 * constructor finds every sheet and button once. It wires each close or info button either to a
 * hide-everything call or to clearNewInfo, and then hides every sheet. showBottomSheet is the
 * single switch: each type hides the other sheets, then shows its own sheet and the shared
 * container, while NO_SHEET hides them all. The new-info content also has a BottomSheetBehavior
 * whose starting state follows App.pendingFlag. Swiping it hidden calls clearNewInfo, which writes
 * preferences and sends an "update_bottom_sheet" local broadcast.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.freestylelibre.app.br.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.torvodor.app.core.App
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Shows/Hides Bottom Sheet elements
 */
class BottomSheetController(
        @JvmField val activity: Activity,
        private val sensorSource: SensorSession?
) {
    /**
     * Null when the layout has no scan-to-backfill sheet; init records that once in
     * hasScanToBackfillSheet, which gates its listeners and every later hide.
     */
    @JvmField var scanToBackfillSheet: FrameLayout?
    @JvmField var hasScanToBackfillSheet: Boolean = false
    private var successfulScanSheet: CoordinatorLayout? = null
    @JvmField var lateJoinSheet: CoordinatorLayout? = null
    private var newInfoSheet: CoordinatorLayout? = null
    /**
     * Shared container around the sheets: every showing branch sets it VISIBLE and NO_SHEET sets
     * it GONE.
     */
    @JvmField var bottomSheet: FrameLayout? = null
    private var streamingSensorActivationSheet: CoordinatorLayout? = null

    /**
     * Belongs to the new_info_sheet_layout view, not to any sheet container; it handles expand,
     * collapse and hide of the new-info content and reports the hidden state through the callback
     * set in init.
     */
    private var sheetBehavior: BottomSheetBehavior<*>? = null

    private var scanCompleteCloseButton: ImageView? = null
    /**
     * Visible only when the new-info content starts expanded; gone when it starts collapsed.
     */
    private var newInfoCloseButton: ImageButton? = null

    /** The activity, the new-info sheet and the sheet container under the names the close handler reads. */
    @JvmField val hostActivity: Activity = activity
    /**
     * These initializers run in declaration order, before the init block, so they find the same
     * views that init later stores in the private fields; hostActivity is the same object as
     * activity.
     */
    @JvmField val bottomSheetLayout: CoordinatorLayout? = activity.findViewById(R.id.bottomSheet_new_info)
    /**
     * Same view as bottomSheet.
     */
    @JvmField val overlayView: View? = activity.findViewById(R.id.bottom_sheet)

    /** The names the Home status fragment's scan-to-backfill tick reads: the activity, the overlay (the sheet container) and the other four sheets. */
    @JvmField val parentActivity: Activity = activity
    /**
     * Same view as overlayView and bottomSheet.
     */
    @JvmField val scanToBackfillOverlay: View? = activity.findViewById(R.id.bottom_sheet)
    /**
     * firstSheetLayout through fourthSheetLayout are the same views as successfulScanSheet,
     * lateJoinSheet, newInfoSheet and streamingSensorActivationSheet; they are read once here and
     * never reassigned.
     */
    @JvmField val firstSheetLayout: CoordinatorLayout? = activity.findViewById(R.id.bottomSheet_succesfull_scan)
    @JvmField val secondSheetLayout: CoordinatorLayout? = activity.findViewById(R.id.bottomSheet_late_join)
    @JvmField val thirdSheetLayout: CoordinatorLayout? = activity.findViewById(R.id.bottomSheet_new_info)
    @JvmField val fourthSheetLayout: CoordinatorLayout? = activity.findViewById(R.id.bottomSheet_streaming_sensor_activation)

    /** Hides the scan-to-backfill sheet (with every other sheet). */
    fun dismissScanToBackfill() = showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)

    /**
     * Must end with the NO_SHEET call, so every sheet starts hidden whatever visibility the layout
     * declares.
     */
    init {
        scanToBackfillSheet = activity.findViewById(R.id.bottomSheet_scan_to_backfill)
        // A missing scan-to-backfill view only logs a warning; construction goes on without its
        // listeners.
        hasScanToBackfillSheet = if (scanToBackfillSheet != null) {
            true
        } else {
            Logger2.warning("No scan to back fill bottom sheet")

            false
        }
        successfulScanSheet = activity.findViewById(R.id.bottomSheet_succesfull_scan)
        lateJoinSheet = activity.findViewById(R.id.bottomSheet_late_join)
        newInfoSheet = activity.findViewById(R.id.bottomSheet_new_info)
        bottomSheet = activity.findViewById(R.id.bottom_sheet)
        streamingSensorActivationSheet = activity.findViewById(R.id.bottomSheet_streaming_sensor_activation)

        // BottomSheetBehavior.from throws if the view has no BottomSheetBehavior in
        // CoordinatorLayout params, so construction fails on a layout without it.
        sheetBehavior = BottomSheetBehavior.from(activity.findViewById<View>(R.id.new_info_sheet_layout))
        scanCompleteCloseButton = activity.findViewById(R.id.bottom_sheet_scan_complete_close)

        if (hasScanToBackfillSheet) {
            val scanCloseButton = activity.findViewById<ImageButton>(R.id.button_close_bottomSheet_scan_to_backfill)
            scanCloseButton?.setOnClickListener {
                showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
            }

            // Tapping the help text only records the viewed-prompt analytics event; the sheet
            // stays as it is.
            activity.findViewById<TextView>(R.id.text_help_bottomSheet_scan_to_backfill)?.setOnClickListener {
                logScanToBackfillViewed()
            }
        }

        activity.findViewById<ImageButton>(R.id.bottomSheet_late_join_close)?.setOnClickListener {
            showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
        }

        // The info button stores the active sensor's serial and leaves the late-join sheet
        // showing.
        activity.findViewById<Button>(R.id.item_bottomSheet_late_join_info)?.setOnClickListener {
            openSensorDetails(activity)
        }

        // Both this button and the close button go through clearNewInfo, which does nothing unless
        // App.pendingFlag is set.
        activity.findViewById<Button>(R.id.item_bottomSheet_new_info).setOnClickListener {
            clearNewInfo(activity.baseContext)
        }

        newInfoCloseButton = activity.findViewById(R.id.bottomSheet_new_info_close)
        newInfoCloseButton?.setOnClickListener {
            clearNewInfo(activity.baseContext)
        }

        activity.findViewById<ImageButton>(R.id.streaming_sensor_activation_bottom_sheet_close_button)?.setOnClickListener {
            showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
        }

        // Does the same as the close button above: hides every sheet.
        activity.findViewById<Button>(R.id.streaming_sensor_activation_bottom_sheet_info)?.setOnClickListener {
            showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
        }

        sheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {

            }

            // Only STATE_HIDDEN is acted on, so swiping the content away clears new info just as
            // its buttons do; sliding and other states are ignored.
            override fun onStateChanged(view: View, newState: Int) {

                // Dismiss new info bottom sheet once the user swipes it down
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    clearNewInfo(activity.baseContext)
                }
            }
        })

        // Restore the new info sheet state from App.pendingFlag
        if (App.pendingFlag) {
            // With isHideable set below, the expanded content can be swiped away, which reaches
            // the STATE_HIDDEN branch of the callback.
            sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            newInfoCloseButton?.visibility = View.VISIBLE
        } else {
            sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            App.pendingFlag = false
            newInfoCloseButton?.visibility = View.GONE
        }
        // Set after the starting state so a swipe down past collapsed can reach STATE_HIDDEN and
        // trigger clearNewInfo.
        sheetBehavior?.isHideable = true

        scanCompleteCloseButton?.setOnClickListener {
            showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
        }

        // Hide all bottom sheets at start up
        showBottomSheet(activity.baseContext, BottomSheetTypes.NO_SHEET)
    }

    /**
     * Returns without effect when there is no session or no active sensor; otherwise saves that
     * sensor's serial number through AppSettingsManager as the last late-join serial.
     */
    fun openSensorDetails(context: Context) {
        if (sensorSource == null || sensorSource.activeSensor == null) return

        sensorSource.activeSensor?.let { sensor ->
            AppSettingsManager.setLastLateJoinSerial(context, sensor.serialNumber)
        }
    }

    /**
     * Builds a two-entry map (prompt_name scan_to_backfill, ui_location bottom_sheet) and logs it
     * as a viewed_prompt event; when App.from gives null, only the log lines are written.
     */
    fun logScanToBackfillViewed() {
        Logger2.info("ADCFSLLINK-12035 logging scan to backfill viewed event")

        val shownEvent = hashMapOf(
                "prompt_name" to "scan_to_backfill",
                "ui_location" to "bottom_sheet")
        Logger2.info("ADCFSLLINK-12035 Logging bottom sheet viewed.")

        val app = App.from(activity.baseContext)
        app?.logEvent("viewed_prompt", shownEvent)
    }

    /**
     * Int overload for callers that hold the type as a number; BottomSheetTypes.fromInt turns it
     * into the enum before the same switch runs.
     */
    fun showBottomSheet(context: Context, bottomSheetType: Int) = showBottomSheet(context, BottomSheetTypes.fromInt(bottomSheetType))

    /**
     * Each showing branch first hides the other sheets, then shows the container and its own
     * sheet, so after any call at most one sheet is visible. Example: NEW_INFO after
     * SUCCESSFUL_SCAN hides the successful-scan sheet and shows newInfoSheet. No branch changes
     * sheetBehavior's state.
     */
    fun showBottomSheet(context: Context, bottomSheetType: BottomSheetTypes) {
        Logger2.info("Display bottom sheet type " + bottomSheetType.name)

        when (bottomSheetType) {
            BottomSheetTypes.NO_SHEET -> {
                Logger2.warning("Hide all bottom sheets")

                // The scan-to-backfill sheet is only ever hidden by this method; no type makes it
                // visible.
                if (hasScanToBackfillSheet) scanToBackfillSheet?.visibility = View.GONE
                successfulScanSheet?.visibility = View.GONE
                newInfoSheet?.visibility = View.GONE
                streamingSensorActivationSheet?.visibility = View.GONE
                bottomSheet?.visibility = View.GONE
                lateJoinSheet?.visibility = View.GONE
            }
            BottomSheetTypes.SUCCESSFUL_SCAN -> {
                Logger2.warning("Displaying successful scan bottom sheet")

                // Hide all other bottom sheets
                if (hasScanToBackfillSheet) scanToBackfillSheet?.visibility = View.GONE
                lateJoinSheet?.visibility = View.GONE
                newInfoSheet?.visibility = View.GONE
                streamingSensorActivationSheet?.visibility = View.GONE

                bottomSheet?.visibility = View.VISIBLE
                successfulScanSheet?.visibility = View.VISIBLE

                //Hide successful scan bottom sheet after 5 seconds
                successfulScanSheet?.postDelayed({
                    // The delayed call runs NO_SHEET, not a hide of this sheet alone, so a sheet
                    // shown within those 5000 ms is hidden too; each SUCCESSFUL_SCAN call posts
                    // its own callback.
                    showBottomSheet(context, BottomSheetTypes.NO_SHEET)
                }, 5000)
            }
            BottomSheetTypes.STREAMING_SENSOR_ACTIVATION -> {
                Logger2.warning("Displaying sensor activation bottom sheet")

                // Hide all other bottom sheets
                if (hasScanToBackfillSheet) scanToBackfillSheet?.visibility = View.GONE
                lateJoinSheet?.visibility = View.GONE
                newInfoSheet?.visibility = View.GONE
                successfulScanSheet?.visibility = View.GONE

                bottomSheet?.visibility = View.VISIBLE
                streamingSensorActivationSheet?.visibility = View.VISIBLE
            }
            BottomSheetTypes.LATE_JOIN_TO_SHARING -> {
                Logger2.warning("Displaying late join bottom sheet")

                // Hide all other bottom sheets
                if (hasScanToBackfillSheet) scanToBackfillSheet?.visibility = View.GONE
                successfulScanSheet?.visibility = View.GONE
                newInfoSheet?.visibility = View.GONE
                streamingSensorActivationSheet?.visibility = View.GONE

                bottomSheet?.visibility = View.VISIBLE
                lateJoinSheet?.visibility = View.VISIBLE
            }
            BottomSheetTypes.NEW_INFO -> {
                Logger2.warning("Displaying new info bottom sheet")

                // Hide all other bottom sheets
                if (hasScanToBackfillSheet) scanToBackfillSheet?.visibility = View.GONE
                successfulScanSheet?.visibility = View.GONE
                lateJoinSheet?.visibility = View.GONE
                streamingSensorActivationSheet?.visibility = View.GONE

                newInfoSheet?.visibility = View.VISIBLE
                bottomSheet?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Lets callers toggle the container by activity without a controller instance; it changes only
     * the R.id.bottom_sheet view and leaves each inner sheet's visibility unchanged.
     */
    object BottomSheetCompanion {
        /** Shows or hides the whole bottom sheet area of the screen (hidden while a scan runs). */
        @JvmStatic
        fun setVisible(activity: Activity, visible: Boolean) {
            activity.findViewById<View>(R.id.bottom_sheet)?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    companion object {

        /**
         * Closes the New Info bottom sheet.
         */
        fun clearNewInfo(context: Context?, canForceClear: Boolean = false) {

            // A null context makes the call a no-op.
            if (context == null) return

            // Clears only when App.pendingFlag is set or canForceClear is passed; neither branch
            // resets App.pendingFlag.
            if (App.pendingFlag || canForceClear) {
                Logger2.warning("Clearing new info")

                // Records the current state of feature toggle 82 under
                // previous_app_sensor_streaming.
                val previousAppSensorStreamingEnabled = App.featureToggles.isEnabled(82)
                // The two writes use separate editors, each applied asynchronously by
                // SharedPreferences; a null editor skips its write without error.
                val previousAppSensorStreamingEditor: SharedPreferences.Editor? = CommonUtils2.getEditor(context, false)
                previousAppSensorStreamingEditor?.putBoolean("previous_app_sensor_streaming", previousAppSensorStreamingEnabled)

                previousAppSensorStreamingEditor?.apply()

                val newInfoBottomSheetEditor = CommonUtils2.getEditor(context, false)
                newInfoBottomSheetEditor?.putBoolean("display_new_info_bottom_sheet", false)
                newInfoBottomSheetEditor?.apply()

                // Update bottom sheet
                val intent = Intent("update_bottom_sheet")
                // The broadcast has no extras, and it reaches only receivers registered for
                // update_bottom_sheet with LocalBroadcastManager in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            } else {
                Logger2.warning("Can't clear new info bottom sheet because it has not been expanded yet")
            }
        }
    }
}
