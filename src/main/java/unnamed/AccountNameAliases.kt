/*
 * Gives the account and help screens the names they call and maps each one onto an existing type,
 * function or store. Most entries simply pass the call on: type aliases, extension functions, and
 * two launch overloads that run a sign-in or a password check in a given scope. The account flags
 * all go through putAccountFlag, which writes one boolean through the editor from CommonUtils2 and
 * applies it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Names the account screens use for types that exist under other names. */
typealias AppTourSource = ActivityType
typealias HelpClickListener = ClickDispatcher
typealias LateJoinCloseListener = MultiClickListener
typealias LateJoinInfoListener = DispatchingClickListener
typealias SensorSheetClickListener = ClickHandler

/** Puts the source into the intent; read back by fromIntent. */
fun ActivityType.Companion.putSource(intent: Intent, source: ActivityType?): Intent =
    ActivityType.withNextActivity(intent, source)

/**
 * Returns the owner's lifecycle scope, so work launched in it is cancelled when that owner is
 * destroyed.
 */
fun CommonHelpers.Companion.lifecycleScope(owner: LifecycleOwner): CoroutineScope = owner.lifecycleScope

/**
 * The spread operator passes the listeners on as a vararg, not as one array argument.
 */
fun TextLinkUtils.setupLinks(textView: TextView, context: Context, vararg listeners: View.OnClickListener) =
    applyLinks(textView, context, *listeners)

/**
 * The cast is nullable, so a null state comes back as null. A non-null state of another type
 * throws ClassCastException.
 */
fun AccountlessStateManager.getState(): EventType? = currentState as EventType?

fun AccountlessStateManager.setActive(accountless: Boolean) = setAccountless(accountless)

/** Cancels scheduled work by tag. */
object JobCanceller {
    // JvmStatic lets Java callers write JobCanceller.cancel without going through INSTANCE.
    @JvmStatic
    fun cancel(context: Context, tag: String) = WorkScheduler.cancel(context, tag)
}

/** Runs a sign-in attempt in [scope]. */
fun CoroutineLauncher.launch(scope: CoroutineScope, context: CoroutineContext?, block: SignInCoroutine, @Suppress("UNUSED_PARAMETER") mask: Int): Job =
    scope.launch(context ?: EmptyCoroutineContext) { block.run(this) }

/** Runs the guardian password check in [scope]. */
fun CoroutineLauncher.launch(scope: CoroutineScope, context: CoroutineContext?, block: ParentPasswordCheck, @Suppress("UNUSED_PARAMETER") mask: Int): Job =
    scope.launch(context ?: EmptyCoroutineContext) { block.run() }

/** The dialog the handle shows. */
fun AlertDialogs.GenericDialog.dialog(): android.app.AlertDialog? = alertDialog

/** A read-only stored value backed by a provider; set and clear are ignored. */
class ProvidedValue<T>(private val provider: Provider2<T>) : ValueProvider<T> {
    override fun get(): T = provider.get()
    override fun set(value: T) {}
    /**
     * Asks the provider again on each call, so the result follows the provider and not anything
     * passed to set.
     */
    override fun isSet(): Boolean = provider.get() != null
    override fun clear() {}
    /**
     * fromCallable calls the provider once per subscription and then completes, so no later
     * changes are emitted. A null from the provider reaches subscribers as an error in RxJava 2.
     */
    override fun observe(): io.reactivex.Observable<T> = io.reactivex.Observable.fromCallable { provider.get() }
}

/**
 * Same call as setupLinks, under the other name.
 */
fun TextLinkUtils.linkify(textView: TextView, context: Context, vararg listeners: View.OnClickListener) =
    applyLinks(textView, context, *listeners)

fun AlertDialogs.progress(activity: android.app.Activity?, dialogBody: Int, defaultsMask: Int): AlertDialogs.GenericDialog =
    createProgressDialogWithDefaults(activity, dialogBody, defaultsMask)

/** Loads the sensors shown on the about screen. */
fun AboutLoader(activity: com.torvodor.app.ui.help.AboutActivity): suspend CoroutineScope.() -> Unit =
    { activity.setLastThreeSensors() }

/** A main-thread scope for a screen's work. */
fun CommonHelpers.Companion.createDefaultScope(): DefaultScope = DispatcherProvider.createMainScope("CountrySelectionActivity")

/** Submit buttons of the account forms. */
object ButtonUtils {
    /** A submit button starts disabled; the form enables it once its fields are filled. */
    @JvmStatic
    fun setUpSubmitButton(button: View) {
        button.isEnabled = false
    }
}

/** A network error of an account request: the default network error dialog. */
fun AppSettingsManager.Companion.handleRequestError(activity: android.app.Activity?, error: Throwable?,
    action: kotlin.Function2<android.content.DialogInterface?, Int, Unit?>?) =
    showDefaultNetworkErrorDialog(activity, error, action)

/**
 * A null context writes nothing, so every setter below does nothing without a context.
 */
private fun putAccountFlag(context: Context?, key: String, value: Boolean) {
    if (context == null) return
    // apply updates memory at once and writes to disk in the background. When no editor is
    // returned, the write is skipped.
    CommonUtils2.getEditor(context, false)?.putBoolean(key, value)?.apply()
}

/** Stores whether the app runs without an account. */
fun AppSettingsManager.Companion.setAccountless(context: Context?, value: Boolean) =
    putAccountFlag(context, "accountless_state", value)

/** Stores that an account was created on this phone. */
fun AppSettingsManager.Companion.setAccountCreated(context: Context?, value: Boolean) =
    putAccountFlag(context, "account_created", value)

/** Stores whether the first-run setup is complete. */
fun AppSettingsManager.Companion.setOnboardingComplete(context: Context?, value: Boolean) =
    putAccountFlag(context, "onboarding_complete", value)

/** Stores whether data sharing is switched on. */
fun AppSettingsManager.Companion.setDataSharingEnabled(context: Context?, value: Boolean) =
    putAccountFlag(context, "data_sharing_enabled", value)
