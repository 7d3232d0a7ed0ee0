/*
 * Holds the state of an agreement screen as LiveData fields that a layout can bind to, and carries
 * the user's choice back to the agreement store. Arguments arrive through bindArgs or
 * readArguments, which fill agreementModelLive and the screen flags; prepareAgreement then copies
 * the bound model's url and accepted state into textLive and acceptedLive. submitAgreement records
 * acceptance or rejection on the model, saves it, queues a consent upload for some consent kinds
 * and ends with onDone, which either navigates back or runs finishEvent. Most fields come in pairs
 * where the second name refers to the same MutableLiveData object, so a write through either name
 * is seen through both.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Build
import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ConsentResponseUploadJob

class AgreementViewModel(app: Application) : BaseViewModel(app, ViewModelConfig()) {
    /** What the web sheet does when the agreement is done (set by the fragment). */
    var listener: (() -> Unit)? = null
    /** Whether the alternate document URL may be used. */
    val urlPreference = MutableLiveData(true)
    var useDefaultUrl = false
    val dialogEvents = ObservableState<DialogBoxData>()
    /** Set when the document should scroll back to its top. */
    @JvmField
    val scrollToTopLive = MutableLiveData(false)

    /** Takes the navigation arguments (the agreement to show, whether it comes from the legal notices). */
    fun bindArgs(args: Bundle?) {
        if (args == null) return
        // The current flag is passed as the default, so a bundle without this key keeps the flag
        // as it was instead of resetting it to false.
        isFromLegalNotices = args.getBoolean("isFromLegalNotices", isFromLegalNotices)
        // Only a non-null parcelable replaces the model; when the key is missing,
        // agreementModelLive keeps its earlier value.
        @Suppress("DEPRECATION")
        args.getParcelable<AgreementModel>("agreementModel")?.let { agreementModelLive.setValue(it) }
    }

    /** Shows the agreement's texts; the document itself is loaded once the agreements are current. */
    fun prepareAgreement() {
        loadingLive.setValue(true)
        // The lambda reads listener when it runs, not when it is created, so onDone invokes
        // whatever listener is set at that moment.
        finishEvent = { listener?.invoke() }
        // With no bound model, text and accepted state keep their earlier values; a model without
        // a url shows an empty string.
        agreementModel.value?.let { model ->
            textLive.setValue(model.url ?: "")
            acceptedLive.setValue(model.isAccepted)
        }
    }

    /** A failed document load: the error view shows and the agreements are fetched again. */
    fun setAgreementSyncStatus(error: Throwable) {
        Logger2.debug("Agreement document failed (%s)", error.message)
        // The error view is flagged first, then a fresh fetch of the agreements is asked of the
        // shared agreement manager.
        errorLive.setValue(true)
        App.agreementManager.refresh()
    }

    val acceptedLive = MutableLiveData(false)
    @JvmField
    val accepted = acceptedLive

    val textLive = MutableLiveData("")
    @JvmField
    val text = textLive

    val visibleLive = MutableLiveData(false)
    @JvmField
    val visible = visibleLive

    val enabledLive = MutableLiveData(false)
    @JvmField
    val enabled = enabledLive

    @JvmField
    val checkedLive = MutableLiveData(false)
    @JvmField
    val checked = checkedLive

    val subtitleLive = MutableLiveData("")

    @Suppress("unused")
    @JvmField
    val subtitle = subtitleLive

    val standAloneLive = MutableLiveData(false)

    @Suppress("unused")
    @JvmField
    val standAlone = standAloneLive

    val agreementModelLive = MutableLiveData<AgreementModel>()
    @JvmField
    val agreementModel = agreementModelLive

    val agreementTypeLive = MutableLiveData<AgreementType>()
    val agreementType = agreementTypeLive

    /**
     * Filled from EXTRA_IP_SETUP_INPROGRESS in readArguments; false when the bundle or the key is
     * missing.
     */
    var ipSetupInProgressLive = MutableLiveData(false)

    val reviewLive = MutableLiveData(false)
    @JvmField
    val review = reviewLive

    @JvmField
    val loadingLive = MutableLiveData(false)
    @JvmField
    val loading = loadingLive

    val errorLive = MutableLiveData(false)
    @JvmField
    val error = errorLive

    /**
     * Starts as a no-op, so until prepareAgreement has run, onDone outside the legal-notices path
     * only clears App.bleReady.
     */
    var finishEvent: () -> Unit = {}
    /**
     * Chooses the branch in onDone: true goes back through navigation, false runs finishEvent.
     */
    var isFromLegalNotices: Boolean = false
    @JvmField
    var requiresUserInput: Boolean = false
    @JvmField
    var pendingFlag: Boolean = false
    var agreementUpdated: Boolean = false

    fun onDone() {
        if (isFromLegalNotices) {
            navigationEvents.post(NavigationCommand.Back(0))
        } else {
            // App.bleReady is cleared only on this path; returning to the legal notices leaves it
            // unchanged.
            App.bleReady = false
            finishEvent()
        }
    }

    /**
     * Each flag defaults to false when the bundle is null or the key is absent. Unlike bindArgs,
     * this overwrites agreementModelLive with null when the bundle holds no model, which is what
     * lets the list fallback below run.
     */
    fun readArguments(intentExtras: Bundle?) {
        standAloneLive.setValue(intentExtras?.getBoolean("EXTRA_IS_STAND_ALONE", false) ?: false)
        // API 33 and later use the typed getParcelable overload; older versions use the deprecated
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.agreementModelLive.setValue(
                intentExtras?.getParcelable(
                    "agreementModel",
                    AgreementModel::class.java,
                ),
            )
        } else {
            @Suppress("DEPRECATION")
            this.agreementModelLive.setValue(intentExtras?.getParcelable<AgreementModel>("agreementModel"))
        }
        isFromLegalNotices = intentExtras != null && intentExtras.getBoolean("isFromLegalNotices")
        ipSetupInProgressLive.setValue(intentExtras?.getBoolean("EXTRA_IP_SETUP_INPROGRESS", false) ?: false)
        agreementUpdated = intentExtras?.getBoolean("EXTRA_AGREEMENT_UPDATED", false) ?: false
        requiresUserInput = intentExtras?.getBoolean("EXTRA_REQUIRES_USER_INPUT", false) ?: false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            agreementTypeLive.setValue(intentExtras?.getSerializable("EXTRA_AGREEMENT", AgreementType::class.java))
        } else {
            @Suppress("DEPRECATION")
            agreementTypeLive.setValue(intentExtras?.getSerializable("EXTRA_AGREEMENT") as AgreementType?)
        }
        Logger2.debug("[SAM] Setting args agreementType = $agreementType")

        // Used only when no single model was passed; a missing bundle leaves the model null.
        // The first list entry is taken by default, then replaced by any entry whose type
        // equals the requested agreement type. With several matches, the last one wins.
        if (agreementModel.value == null) {
            val agreementList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intentExtras?.getParcelable("com.freestylelibre.app.br.extras.AGREEMENT_LIST", ArrayList::class.java)
            } else {
                @Suppress("DEPRECATION")
                intentExtras?.getParcelableArrayList<AgreementModel>("com.freestylelibre.app.br.extras.AGREEMENT_LIST")
            }
            if (agreementList != null) {
                // An empty list sets the model to null, and the loop below then has nothing to
                // replace it with.
                agreementModel.setValue(agreementList.firstOrNull() as AgreementModel?)
                @Suppress("UNCHECKED_CAST")
                for (item in agreementList as ArrayList<AgreementModel>) {
                    // Example: for the list A (type X), B (type Y), C (type Y) and requested type
                    // Y, the model becomes A, then B, then C; for requested type Z it stays A.
                    if (item.agreementType == agreementTypeLive.value) {
                        agreementModel.setValue(item)
                    }
                }
            }
        }
    }

    /**
     * Posts a dialog with one OK button whose text is the given string resource.
     */
    fun showMessage(messageId: Int) {
        dialogEvent.set(
            DialogBoxData(
                primaryButtonRes = R.string.ok,
                subtitleRes = messageId,
            ),
        )
    }

    /**
     * When no model is bound nothing is recorded, but onDone still runs, so the screen finishes
     * either way.
     */
    fun submitAgreement(agreed: Boolean) {
        agreementModel.value?.let { model ->
            if (agreed) {
                // Acceptance also records the locale string taken from the app's resources.
                model.accept(true, app.getString(R.string.appLocale), null)
            } else {
                model.reject(true)
            }

            // The model is saved before any upload is queued, so the stored choice holds even for
            // consent kinds that have no upload job.
            App.agreementManager.save(model)

            // Map the consent kind to its upload job source
            when (model.consentType.ordinal) {
                // Only ordinals 2, 3 and 4 map to an upload type; any other ordinal gives null,
                // run is skipped and no job is queued.
                2 ->
                    ConsentResponseUploadJob.ConsentType.HIPAA
                3 ->
                    ConsentResponseUploadJob.ConsentType.RWE
                4 ->
                    ConsentResponseUploadJob.ConsentType.PEN
                else -> null
            }?.run {
                // this@run is the mapped upload type; the job is also told whether the user
                // agreed.
                ConsentResponseUploadJob.enqueue(app, this@run, agreed, false)
            }
        }
        onDone()
    }

    companion object
}
