package unnamed

import android.app.Application
import android.os.Build
import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.jobs.ConsentResponseUploadJob

class AgreementViewModel(private val app: Application) : BaseViewModel(app, ViewModelConfig()) {
    /**
     * Each ...Live holder is also exposed under a second name that refers to the same object.
     */
    val acceptedLive = oi2(false)
    val accepted = acceptedLive

    val textLive = oi2("")
    val text = textLive

    val visibleLive = oi2(false)
    val visible = visibleLive

    val enabledLive = oi2(false)
    val enabled = enabledLive

    val checkedLive = oi2(false)
    val checked = checkedLive

    val subtitleLive = oi2("")

    @Suppress("unused")
    val subtitle = subtitleLive

    val standAloneLive = oi2(false)

    @Suppress("unused")
    val standAlone = standAloneLive

    val agreementModelLive = oi2<AgreementModel>()
    val agreementModel = agreementModelLive

    val agreementTypeLive = oi2<AgreementType>()
    val agreementType = agreementTypeLive

    var ipSetupInProgressLive = oi2(false)

    val reviewLive = oi2(false)
    val review = reviewLive

    val loadingLive = oi2(false)
    val loading = loadingLive

    val errorLive = oi2(false)
    val error = errorLive

    /**
     * Defaults to a no-op, so onDone does nothing beyond clearing App.bleReady until this is
     * assigned.
     */
    var finishEvent: () -> Unit = {}
    var isFromLegalNotices: Boolean = false
    var requiresUserInput: Boolean = false
    var pendingFlag: Boolean = false
    var agreementUpdated: Boolean = false

    /**
     * Coming from legal notices, the screen navigates back. Otherwise App.bleReady is cleared and
     * finishEvent runs.
     */
    fun onDone() {
        if (isFromLegalNotices) {
            navigationEvent.k(NavigationCommand.Back(0))
        } else {
            App.bleReady = false
            finishEvent()
        }
    }

    fun readArguments(intentExtras: Bundle?) {
        // Every boolean read here defaults to false when the bundle or the key is missing.
        standAloneLive.j(intentExtras?.getBoolean("EXTRA_IS_STAND_ALONE", false) ?: false)
        // API 33 adds the class-typed getParcelable and getSerializable. Older releases use the
        // deprecated untyped forms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.agreementModelLive.j(
                intentExtras?.getParcelable(
                    "agreementModel",
                    AgreementModel::class.java,
                ),
            )
        } else {
            @Suppress("DEPRECATION")
            this.agreementModelLive.j(intentExtras?.getParcelable<AgreementModel>("agreementModel"))
        }
        isFromLegalNotices = intentExtras != null && intentExtras.getBoolean("isFromLegalNotices")
        ipSetupInProgressLive.j(intentExtras?.getBoolean("EXTRA_IP_SETUP_INPROGRESS", false) ?: false)
        agreementUpdated = intentExtras?.getBoolean("EXTRA_AGREEMENT_UPDATED", false) ?: false
        requiresUserInput = intentExtras?.getBoolean("EXTRA_REQUIRES_USER_INPUT", false) ?: false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            agreementTypeLive.j(intentExtras?.getSerializable("EXTRA_AGREEMENT", AgreementType::class.java))
        } else {
            @Suppress("DEPRECATION")
            agreementTypeLive.j(intentExtras?.getSerializable("EXTRA_AGREEMENT") as AgreementType?)
        }
        f24.a("[SAM] Setting args agreementType = $agreementType")

        // Used only when no single model was passed, and it needs a non-null bundle because of the
        // cast. The first list entry is taken by default, then replaced by any entry whose type
        // equals the requested agreement type. With several matches, the last one wins.
        if (agreementModel.d() == null) {
            val agreementList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (intentExtras as Bundle).getParcelable("com.freestylelibre.app.br.extras.AGREEMENT_LIST", ArrayList::class.java)
            } else {
                @Suppress("DEPRECATION")
                (intentExtras as Bundle).getParcelableArrayList<AgreementModel>("com.freestylelibre.app.br.extras.AGREEMENT_LIST")
            }
            if (agreementList != null) {
                // An empty list leaves the model null.
                agreementModel.j(agreementList.firstOrNull() as AgreementModel?)
                @Suppress("UNCHECKED_CAST")
                for (item in agreementList as ArrayList<AgreementModel>) {
                    if (item.agreementType == agreementTypeLive.d()) {
                        agreementModel.j(item)
                    }
                }
            }
        }
    }

    fun showMessage(messageId: Int) {
        dialogEvent.j(
            DialogBoxData(
                positiveId = R.string.ok,
                messageId = messageId,
            ),
        )
    }

    /**
     * With no model loaded nothing is saved or uploaded, but onDone still runs.
     */
    fun submitAgreement(agreed: Boolean) {
        agreementModel.d()?.let { model ->
            if (agreed) {
                model.accept(true, app.getString(R.string.appLocale), null)
            } else {
                model.reject(true)
            }

            // Saved before the upload is scheduled, whether the agreement was accepted or
            // rejected.
            App.agreementManager.save(model)

            // Map the consent kind to its upload job source
            when (model.consentType.ordinal) {
                // The mapping depends on the declaration order of the consentType enum, so
                // reordering that enum changes which job runs. Ordinals outside 2 to 4 schedule no
                // upload.
                2 ->
                    ConsentResponseUploadJob.Source.HIPAA
                3 ->
                    ConsentResponseUploadJob.Source.RWE
                4 ->
                    ConsentResponseUploadJob.Source.PEN
                else -> null
            }?.run {
                ConsentResponseUploadJob.schedule(app, this@run, agreed, false)
            }
        }
        onDone()
    }

    companion object
}
