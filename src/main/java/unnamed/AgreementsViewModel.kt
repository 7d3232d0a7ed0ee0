/*
 * Holds the state for a screen that asks the user to accept updated legal agreements. buildItems
 * reads the agreement list passed in args and picks the title, body and condition texts from which
 * agreements that list contains. It turns each privacy notice or terms of use entry into a
 * clickable item and resets agreementStates to one unchecked flag per item. args must be set
 * before buildItems runs. Several public LiveValue fields share one private value, so writing one
 * text updates every field that shares it.
 */
package unnamed

import android.app.Application
import androidx.lifecycle.MutableLiveData
import android.os.Build
import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import java.util.Collections

class AgreementsViewModel(app: Application) : BaseViewModel(app, null) {
    private var termsAccepted: Boolean? = false
    private var noticesUpdated: Boolean? = false
    private val _bodyText = LiveValue<String>()
    /**
     * Same object as _bodyText, so the body text chosen in buildItems shows here.
     */
    @JvmField val privacyNoticeText: LiveValue<String> = _bodyText
    private val _titleText = LiveValue<String>()
    /**
     * privacyNoticeTitle and updateTitle both point at _titleText, so they always hold the same
     * title.
     */
    @JvmField val privacyNoticeTitle: LiveValue<String> = _titleText
    @JvmField val updateTitle: LiveValue<String> = _titleText
    private val _conditionText = LiveValue<String>()
    @JvmField val testAgreementDescription: LiveValue<String> = _conditionText
    @JvmField val testAgreementVisible = LiveValue(false)
    @JvmField val context: Application = app
    /**
     * One flag per built item, all false after each buildItems call.
     */
    var agreementStates: ArrayList<Boolean> = ArrayList()
    var showAll: Boolean? = false
    var agreementUpdated = false
    @JvmField var isUpdate: Boolean? = false
    var listener: AgreementsListener? = null
    var shouldNavigate: Boolean? = false
    val completionLiveData = MutableLiveData<Boolean>()
    val navigationLiveData = MutableLiveData<NavigationCommand>()
    val snackbarErrorLiveData = MutableLiveData<DialogBoxData>()
    val items = MutableLiveData<List<AgreementItem>>()
    private val _nextEnabled = MutableLiveData<Boolean>()
    val nextEnabled: MutableLiveData<Boolean> = _nextEnabled
    private val _checkboxChecked = MutableLiveData(false)
    val checkboxChecked: MutableLiveData<Boolean> = _checkboxChecked
    var args: Bundle? = null
    /**
     * Default action for a rejection is to navigate back; it is a var, so it can be replaced.
     */
    @JvmField var rejectAction: Action<Unit> = Action { navigationLiveData.value = NavigationCommand.Back(0) }

    fun buildItems(): ArrayList<AgreementItem> {
        val agreementList: ArrayList<AgreementModel>?
        var items: ArrayList<AgreementItem> = ArrayList()

        // API 33 and above use the typed getParcelable overload, and older versions use the
        // deprecated getParcelableArrayList. Both read the same extra key and throw a
        // NullPointerException when args has not been set.
        if (Build.VERSION.SDK_INT >= 33) {
            agreementList = (args ?: throw java.lang.NullPointerException(
                "null cannot be cast to non-null type android.os.Bundle")).getParcelable(
                "com.freestylelibre.app.br.extras.AGREEMENT_LIST",
                ArrayList::class.java) as ArrayList<AgreementModel>?
        } else {
            @Suppress("DEPRECATION")
            agreementList =
                (args
                    ?: throw java.lang.NullPointerException(
                        "null cannot be cast to non-null type android.os.Bundle"
                    )).getParcelableArrayList<AgreementModel>("com.freestylelibre.app.br.extras.AGREEMENT_LIST")
        }
        if (agreementList != null) {
            // These locals shadow the fields of the same name; each is true when the passed list
            // contains the manager's agreement of that type, compared with equals.
            val termsAccepted =
                agreementList.contains(App.agreementManager.getAgreement(AgreementType.TERMS_OF_USE))
            val privacyAccepted =
                agreementList.contains(
                    App.agreementManager.getAgreement(AgreementType.PRIVACY_NOTICE)
                )

            // With both agreements present, the combined condition is used, with the
            // notices-update texts only when noticesUpdated is true. Otherwise the reject
            // condition is used with the texts for the single agreement present; a list with
            // neither also gets the privacy notice update texts.
            if (termsAccepted && privacyAccepted) {
                _conditionText.set(app.getString(R.string.privacyNoticeTermsOfUseCondition))
                if (this@AgreementsViewModel.noticesUpdated == true) {
                    _bodyText.set(app.getString(R.string.noticesUpdateBody))
                    _titleText.set(app.getString(R.string.noticesUpdateTitle))
                } else {
                    _bodyText.set(app.getString(R.string.privacyNoticeTermsOfUseBody))
                    _titleText.set(app.getString(R.string.privacyNoticeTermsOfUseTitle))
                }
            } else {
                _conditionText.set(app.getString(R.string.updatedNoticeRejectCondition))
                if (termsAccepted) {
                    _bodyText.set(app.getString(R.string.termsOfUseUpdateBody))
                    _titleText.set(app.getString(R.string.termsOfUseUpdateTitle))
                } else {
                    _bodyText.set(app.getString(R.string.privacyNoticeUpdateBody))
                    _titleText.set(app.getString(R.string.privacyNoticeUpdateTitle))
                }
            }


            for (agreement: AgreementModel in agreementList) {
                // Branches on the enum's declaration position: ordinal 0 builds the privacy notice
                // item and ordinal 1 the terms of use item, while any other type is logged and
                // left out.
                when (agreement.type.ordinal) {
                    0 -> {

                        items.add(
                            buildAgreementItem(
                                agreement,
                                R.string.privacyNoticeTitle,
                                R.string.privacyNoticeAcceptanceCondition
                            )
                        )
                    }

                    1 -> {

                        items.add(
                            buildAgreementItem(
                                agreement,
                                R.string.termsOfUseTitle,
                                R.string.termsOfUseAcceptanceCondition
                            )
                        )
                    }

                    else -> {
                        Logger.log("Error creating agreementList item type of ${agreement.type.name}")
                    }
                }
            }
        }
        // For example, two built items give [false, false]; the states are rebuilt from scratch,
        // so earlier checks are lost.
        agreementStates = ArrayList(Collections.nCopies(items.size, false))
        return items
    }

    /** The agreement host could not be read: the agreements are fetched again. */
    fun setAgreementSyncStatus(error: Throwable) {
        Logger2.debug("Agreement sync failed (%s), retrying", error.message)
        App.agreementManager.refresh()
    }

    /**
     * Strings are resolved when the item is built, and the click handler keeps both the agreement
     * and this view model.
     */
    fun buildAgreementItem(agreement: AgreementModel, titleRes: Int, conditionRes: Int) =
        AgreementItem(
            title = app.getString(titleRes),
            condition = app.getString(conditionRes),
            onClick = AgreementClickHandler(3, agreement, this)
        )

    /**
     * Posts a dialog whose primary Reject button runs the given action; the Cancel button is given
     * no action here.
     */
    fun showRejectDialog(action: Action<Unit>, titleRes: Int) {
        dialogEvent.set(
            DialogBoxData(
                subtitleRes = titleRes,
                primaryButtonRes = R.string.reject,
                primaryButtonAction = { action.get() },
                secondaryButtonRes = R.string.cancel,
                buttonColorRes = R.color.bottomSheetAgreementError
            )
        )
    }


    companion object
}
