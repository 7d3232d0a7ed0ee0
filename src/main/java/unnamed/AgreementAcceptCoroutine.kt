/*
 * Accepts the terms-of-use and privacy-notice agreements passed to the bottom sheet, then leaves
 * the sheet and can restart the setup wizard. If any entry in agreementStates is false, it only
 * posts true to completionLiveData. Otherwise it marks and saves each qualifying agreement model,
 * posts false, clears the BLE ready flag and sends navigation commands in order: back first, then
 * the wizard start when shouldNavigate is true.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.ui.agreements.AgreementBottomSheetFragment
import com.torvodor.app.ui.settings.SetupWizardActivity

internal fun acceptAgreements(fragment: AgreementBottomSheetFragment) {
    fragment.viewModel.let { viewModel ->
        if (viewModel.agreementStates.contains(false)) {
            viewModel.completionLiveData.postValue(true)
        } else {
            // If args or the list extra is null, nothing is saved, but the completion and
            // navigation steps below still run.
            viewModel.args?.getParcelableArrayList<AgreementModel>("com.freestylelibre.app.br.extras.AGREEMENT_LIST")
                ?.let { agreementModels ->
                    agreementModels.forEach { agreementModel ->
                        when (agreementModel.type) {
                            // Any other agreement type falls to the empty branch and is neither
                            // marked nor saved.
                            AgreementType.TERMS_OF_USE, AgreementType.PRIVACY_NOTICE -> {
                                // Marked accepted with the string from the appLocale resource and
                                // a null third argument, then saved one model at a time.
                                agreementModel.setAccepted(
                                    true,
                                    viewModel.context.getString(R.string.appLocale),
                                    null
                                )
                                App.agreementManager.save(agreementModel)
                            }
                            else -> {}
                        }
                    }
                }
            viewModel.completionLiveData.postValue(false)

            App.bleReady = false
            // Back is set before the optional StartActivity, so observers get the back step first.
            viewModel.navigationLiveData.setValue(NavigationCommand.Back(0))
            if (viewModel.shouldNavigate == true) {
                viewModel.navigationLiveData.setValue(
                    NavigationCommand.StartActivity(
                        SetupWizardActivity::class,
                        true,
                        268468224,
                        4
                    )
                )
            }
        }
    }
}
