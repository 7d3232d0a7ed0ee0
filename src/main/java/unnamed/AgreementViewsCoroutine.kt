/*
 * Prepares the agreement screen: it binds the views, then hides the selector layout and top text.
 * It wires accept and decline to logUserAgreementOptInOut with true and false. It builds the
 * progress and error dialogs that AgreementWebViewClient shows, then hands the client a URL made
 * from two config values and the locale.
 */
package unnamed

import android.view.View
import android.widget.TextView
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.agreements.IPAgreementFragment

private suspend fun IPAgreementFragment.agreementViewsCoroutine() {
    //Init views
    webView = binding.webView
    contentLayout = binding.root.findViewById(R.id.agreement_selectors)
    acceptButton = binding.acceptButton
    declineButton = binding.declineButton

    contentLayout?.visibility = View.GONE

    binding.root.findViewById<TextView>(R.id.topText).visibility = View.GONE

    declineButton?.text = T(R.string.researchAgreement_optIn)

    acceptButton?.setOnClickListener { logUserAgreementOptInOut(true) }
    declineButton?.setOnClickListener { logUserAgreementOptInOut(false) }

    val progressDialog = AlertDialogs.createProgressDialogWithDefaults(
        L(),
        R.string.loading, 24,
    )
    errorDialog = AlertDialogs.createInfoDialog(
        L(),
        0,
        R.string.networkingErrorMessage,
        { _, _ -> onFinished() },
    )

    val webViewPageClient = AgreementWebViewClient(
        activity = L(),
        progressDialog = progressDialog,
        listener = webView,
        onLoaded = { },
        errorDialog = errorDialog,
    )

    val page = App.featureToggles.getConfigValue(73)
    // The URL is the base value, then the locale, "/", and the page value.
    val url = App.featureToggles.getConfigValue(69) + getSupportedLocale() + "/" + page
    handleReportRecommendation("Loading web page $url")
    // Calls onPageStarted directly with no favicon; no loadUrl call is made here.
    webViewPageClient.onPageStarted(webView, url, null)
}
