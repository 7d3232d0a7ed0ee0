package unnamed

import android.content.Context
import android.content.Intent
import com.torvodor.app.jobs.SignOutUploadJob
import java.lang.ref.WeakReference
import unnamed.AppHelper.isSignoutReported
import unnamed.AppHelper.resolveUserToken
import unnamed.AppSettingsManager.Companion.saveUserToken
import unnamed.AppSettingsManager.Companion.setPreviousUserToken
import unnamed.AppSettingsManager.Companion.setReportSignout
import unnamed.CommonUtils2.getEditor
import unnamed.CommonUtils2.openPreferences

class AccountlessStateManager(
	@JvmField val contextRef: WeakReference<Context>,
	private val analytics: SettingsStore
) {
	/** current state, held by a [StateHolder] delegate */
	var currentState by StateHolder()

	companion object

	/** Counts of various event types. Never cleaned. */
	private val eventCounts: MutableMap<Any, Int> = mutableMapOf()

	/**
	 * Records a new event of the specified type.
	 */
	@Synchronized
	fun recordEvent(event: EventType) {
		// Update the count for this event type
		if (eventCounts.containsKey(event.key)) {
			eventCounts[event.key]?.let { c ->
				eventCounts[event.key] = c + 1
			}
		} else {
			eventCounts[event.key] = 1
		}
	}

	/**
	 * False when the context has been collected or no preferences are returned.
	 */
	val isAccountless: Boolean
		// Check value; it will be false if it hasn't been set
		get() = openPreferences(contextRef.get(), false)?.getBoolean("accountless_state", false) ?: false

	/** The name the NFC routing and pen settings use for [isAccountless]. */
	fun isActive(): Boolean = isAccountless

	/** The name the settings list uses for [isAccountless]. */
	fun isWithoutAccount(): Boolean = isAccountless

	/** Skipping the account means using the app without one. */
	fun setAccountSkipped(skipped: Boolean) = setAccountless(skipped)

	/** Same as [recordEvent]. */
	fun record(event: EventType) = recordEvent(event)

	/** Same as [recordEvent]. */
	fun reportEvent(event: EventType) = recordEvent(event)

	/** Signing out leaves the app without an account. */
	fun setSignedOut(signedOut: Boolean) = setAccountless(signedOut)

	/**
	 * Performs a full new accountless state switch
	 */
	fun setAccountless(enable: Boolean) {
		if (enable) {
			contextRef.get()?.let { ctx ->
					getEditor(ctx, false)?.apply {
						putBoolean("accountless_state", true)
						apply()
					}
					// The current token must be saved as previous before it is overwritten with
					// "accountless".
					setPreviousUserToken(ctx, resolveUserToken(ctx, true))
					saveUserToken(ctx, "accountless")
					ctx.sendBroadcast(
						Intent("com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE")
					)
					// The reported flag is set before enqueueing, so repeated switches enqueue the
					// upload only once.
					if (!isSignoutReported(ctx)) {
						setReportSignout(ctx, true)
						SignOutUploadJob.enqueue(ctx,false)
					} else {
						Logger2.d("Already in account-less state, don't upload state change")
					}
					// The sign-out event is tracked on every switch, reported or not.
					analytics.track("event_sign_out").send()
					Logger2.i("Setting to accountless mode")
				} ?: Logger2.w("Context was GCd - not enabling accountless")
		} else {
			// Disabling only clears the flag; tokens and the sign-out report flag stay as they
			// are.
			contextRef.get()?.let { ctx ->
				getEditor(ctx, false)?.apply {
					putBoolean("accountless_state", false)
					apply()
				}
				analytics.track("event_sign_in").send()
				ctx.sendBroadcast(
					Intent("com.freestylelibre.app.br.action.UPLOAD_STATUS_CHANGE")
				)
				Logger2.i("Back to account mode")
			} ?: Logger2.w("Context was GCd - not disabling accountless")
		}
	}
}
