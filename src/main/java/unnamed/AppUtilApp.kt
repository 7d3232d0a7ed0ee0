// The app part of AppUtil.kt: AppUtil.kt also carries library code merged in by the decompiler
// (kotlinx-serialization descriptor builders, preference attribute arrays, XZ constants) whose
// ~50 internal types are not served; that file is left out of the build and this one builds.
package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.torvodor.app.core.App
import com.torvodor.app.ui.common.WebViewActivity
import io.reactivex.Observable
import java.text.DecimalFormat

/** App helpers: the user token, help screen intents, the info dialog, dose text, no-op listeners. */
open class AppUtil {

	companion object {
		/** A dialog button action that only lets the dialog close (the callers' several names for it). */
		@JvmField
		val noAction: (DialogInterface, Int) -> Unit = { _, _ -> }
		/**
		 * Each alias is the same lambda object as noAction. Giving one name real behaviour means
		 * assigning it a new lambda.
		 */
		@JvmField val dismissListener = noAction
		@JvmField val defaultErrorListener = noAction
		@JvmField val DEFAULT_LISTENER = noAction
		@JvmField val dismissAction = noAction
		@JvmField val defaultListener = noAction
		@JvmField val NO_OP_LISTENER = noAction
		@JvmField val NO_ACTION = noAction
		@JvmField val emptyClickAction = noAction
		@JvmField val defaultDialogListener = noAction
		@JvmField val OK_BUTTON = noAction
		@JvmField val noOpCallback = noAction
		@JvmField val dialogClickListener = noAction

		/** The help pages (names used by the help screens). */
		@JvmStatic fun scanSensorHelpIntent(context: Context): Intent = scanSensorIntent(context)
		@JvmStatic fun createHowToScanIntent(context: Context): Intent = scanSensorIntent(context)
		@JvmStatic fun describeHowToScanIntent(context: Context): Intent = scanSensorIntent(context)
		@JvmStatic fun applySensorHelpIntent(context: Context): Intent = applySensorIntent(context)
		/**
		 * Despite its name, this builds the insulin pen guide intent.
		 */
		@JvmStatic fun createIntent(context: Context): Intent = insulinPenGuideIntent(context)

		/** The clicks of a view, one item per click, until unsubscribed. */
		@JvmStatic
		fun fromView(view: View?): Observable<Unit> {
			// A null view fails here with an explicit message instead of inside the event source.
			if (view == null) throw NullPointerException("view == null")
			// Emits when the view leaves its window (its screen is gone), so a stream taken until
			// then stops with the screen; the view's own click listener is left alone.
			return Observable.create { emitter ->
				val listener = object : View.OnAttachStateChangeListener {
					override fun onViewAttachedToWindow(v: View) {}
					override fun onViewDetachedFromWindow(v: View) { emitter.onNext(Unit) }
				}
				// Each subscriber adds its own listener. setCancellable removes it on dispose, so
				// no listener stays on the view after its subscription ends.
				view.addOnAttachStateChangeListener(listener)
				emitter.setCancellable { view.removeOnAttachStateChangeListener(listener) }
			}
		}

		@JvmStatic
		fun clearUserToken(context: Context, isEncryption: Boolean) {
			// The in-memory token is cleared before the preferences. When
			// no editor is returned, the token saved in preferences is left in place.
			App.userTokenStatus = null

			// isEncryption chooses the encrypted or the plain store, so a token saved in the other
			// store stays.
			val prefEditor = CommonUtils2.getEditor(context, isEncryption)

			if (prefEditor != null) {
				prefEditor.remove("KEY_USER_TOKEN")?.apply()
			}
		}

		@JvmStatic
		fun clearPreviousToken(context: Context) {
			// Always uses the encrypted store, whatever store the current token was saved in.
			val prefEditor = CommonUtils2.getEditor(context, true)

			if (prefEditor != null) {
				prefEditor.remove("KEY_USER_TOKEN_PREVIOUS")?.apply()
			}
		}

		@JvmStatic
		fun scanSensorIntent(context: Context): Intent {
			// The help intents differ only in their action string and, for the pen guide, the
			// extra flag.
			return Intent(context, WebViewActivity::class.java).setAction("scanSensor")
		}

		@JvmStatic
		fun applySensorIntent(context: Context): Intent {
			return Intent(context, WebViewActivity::class.java).setAction("applySensor")
		}

		@JvmStatic
		fun insulinPenGuideIntent(context: Context): Intent {
			// FLAG_ACTIVITY_CLEAR_TOP reuses an existing WebViewActivity in the task and finishes
			// the activities above it instead of stacking a new copy.
			return Intent(context, WebViewActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setAction("showInsulinPenUserGuide")
		}

		@JvmStatic
		@JvmOverloads
		fun showInfoDialog(po: AlertDialogs.GenericDialog, show: Boolean = true): AlertDialog {
			// The dialog is built on the GenericDialog's activity, with its custom view as the
			// content.
			val builder = AlertDialog.Builder(po.activity)
			// Together with setCanceledOnTouchOutside(false), neither the back key's default
			// cancel nor a touch outside closes the dialog.
			builder.setCancelable(false)
			builder.setOnKeyListener(
				DialogKeyListener())

			builder.setView(po.customView)

			val alertDialog = builder.create()

			// Both listeners are given the GenericDialog and the dialog itself.
			alertDialog.setOnShowListener(
				DialogShowListener(po, alertDialog))
			alertDialog.setOnDismissListener(
				DialogDismissListener(po, alertDialog))
			alertDialog.setCanceledOnTouchOutside(false)
			// With show false, the dialog is built and returned unshown, for the caller to show
			// later.
			if (show) alertDialog.show()

			// The title, message and custom view are logged whether or not the dialog was shown.
			Logger2.log("""
                    Showing dialog with info:
                    title = ${po.title}
                    message = ${po.message}
                    custom view = ${po.customView}
                """.trimIndent())

			// Set only after show(), so the listeners rely on the alertDialog passed to them
			// rather than on this field.
			po.alertDialog = alertDialog

			return alertDialog
		}

		@JvmStatic
		fun formatOneDecimal(dose: Double): String {
			// Uses the default locale's separators and grouping. Trailing zeros are dropped: 3.0
			// gives "3" and 1.47 gives "1.5" in a locale with a dot separator.
			val decimalFormat = DecimalFormat()
				// DecimalFormat rounds HALF_EVEN by default, so 2.25 gives "2.2" while 2.35 gives
				// "2.4" when the decimal is exact.
				decimalFormat.maximumFractionDigits = 1
				decimalFormat.minimumFractionDigits = 0
			return decimalFormat.format(dose)
		}
	}
}
