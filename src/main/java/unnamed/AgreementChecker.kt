/*
 * Loads the stored agreements, then syncs them with the host on an io thread through
 * AgreementRepository, and hands the outcome to queued AgreementCallbacks on the main thread.
 * initialize fills the repository from storage before the first refresh starts. The ready and
 * failure flags record the last outcome. runWhenReady answers at once from those flags;
 * addListener and checkForNewAgreements instead queue a callback, which is notified once and
 * dropped after the next refresh ends.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.torvodor.app.agreements.models.AgreementModel
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's view of the agreements: reads them from the device, refreshes them from the agreement
 * host in the background and tells waiting callers once the refresh is done.
 */
class AgreementChecker(
    @JvmField val disposables: Disposables,
    @JvmField val localeProvider: LocaleSource,
    @JvmField val sources: AgreementSources,
    @JvmField val repository: AgreementRepository,
    @JvmField val logger: LogSink,
    @JvmField val locale: String,
) {
    /**
     * CopyOnWriteArrayList lets callers add from any thread while the main-thread delivery
     * iterates a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<AgreementCallback>()
    private val mainThread = Handler(Looper.getMainLooper())

    @Volatile
    private var ready = false

    /** Why the last refresh failed; null while it runs or once it succeeded. */
    @Volatile
    private var failure: Throwable? = null

    /** Hours between two checks for new agreement documents. */
    @JvmField
    val checkIntervalHours = 24

    /** Time of the last check for new documents. */
    @JvmField
    var lastCheckTime = 0L

    /** The stored check time, kept in the app's preferences. */
    val preferences by lazy { AgreementCheckPreferences(com.torvodor.app.core.App.appPreferences) }

    fun initialize() {
        repository.load()
        refresh()
    }

    fun getAgreement(type: AgreementType): AgreementModel? = repository.get(type)

    fun getAll(): List<AgreementModel> = repository.getAll()

    fun save(model: AgreementModel) = repository.save(model)

    fun clear() = repository.clear()

    fun findAgreement(type: AgreementType): AgreementModel? = getAgreement(type)

    fun saveAgreement(model: AgreementModel) = save(model)

    fun clearAgreements() = clear()

    /** Privacy notice and terms of use that the user has not accepted in their current version. */
    val unUpdatedAgreements: ArrayList<AgreementModel>
        get() = ArrayList(getAll().filter { it.type.ordinal <= 1 && it.settings.enabled && !it.isAccepted })

    /** True once the agreements are refreshed from the host. */
    fun isReady(): Boolean = ready

    /** Reads the agreement host again; listeners hear the outcome. */
    fun refresh() {
        // Both flags are cleared before the read starts, so runWhenReady queues callers until this
        // refresh ends instead of replaying the previous outcome.
        ready = false
        failure = null
        Completable.fromAction { repository.sync() }
            .subscribeOn(Schedulers.io())
            .subscribe({
                // The check time is recorded in memory and in preferences before notifyReady runs,
                // so notified listeners already see the new time.
                lastCheckTime = System.currentTimeMillis()
                preferences.lastCheckTime.set(lastCheckTime)
                notifyReady()
            }, { error ->
                logger.error("Agreement refresh failed", error)
                // The error is kept so that later runWhenReady calls get the same error at once
                // and addListener starts a new read.
                failure = error
                mainThread.post { listeners.forEach { it.onError(error) }; listeners.clear() }
            })
    }

    /** Forced reset: forgets the stored agreements and when they were last checked. */
    fun reset() {
        // reset starts no read itself, so isReady stays false until a later refresh succeeds.
        ready = false
        clear()
        lastCheckTime = 0L
        preferences.lastCheckTime.clear()
    }

    fun checkForNewAgreements(callback: AgreementCallback) {
        // Unlike addListener, this always starts a new read, even while one is under way.
        listeners.add(callback)
        refresh()
    }

    /** [callback] hears the refresh under way; after a failed one, the host is read again for it. */
    fun addListener(callback: AgreementCallback) {
        listeners.add(callback)
        if (failure != null) refresh()
    }

    /** Runs [callback] now when ready or when the refresh failed, else once the refresh finishes. */
    fun runWhenReady(callback: AgreementCallback) {
        // failure is read once, so the check and the onError call use the same value even if
        // refresh clears it from another thread.
        val failed = failure
        if (ready) callback.onSuccess() else if (failed != null) callback.onError(failed) else addListener(callback)
    }

    fun notifyReady() {
        ready = true
        mainThread.post { listeners.forEach { it.onSuccess() }; listeners.clear() }
    }
}
