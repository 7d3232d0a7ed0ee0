/*
 * Shows a privacy notice as HTML in a web view with accept and decline buttons, and records the
 * user's answer. Both buttons and logUserAgreementOptInOut lead to handleConsentResponse. It
 * stores the answer and two pending-consent flags in preferences, sends an opt-in or opt-out
 * event, enqueues a consent upload, and then leaves the screen. The way out depends on the
 * navigation arguments. The back callback captures webView as it is when the callback is
 * registered, so showContent must run before that.
 */
package com.torvodor.app.ui.insulinpens.agreements

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import unnamed.navArgs
import com.freestylelibre.app.br.R
import com.torvodor.app.jobs.ConsentResponseUploadJob
import com.torvodor.app.ui.common.BaseActivity
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import unnamed.ActionBarController
import unnamed.AlertDialogs
import unnamed.BaseFragment
import unnamed.IPAgreementFragmentArgs
import android.app.AlertDialog
import unnamed.CommonUtils
import unnamed.CommonUtils2
import unnamed.IpAgreementAcceptBinding
import unnamed.Logger2

class IPAgreementFragment : BaseFragment() {

    /**
     * Navigation arguments: withActionBar is read on creation, and settingsAboutDataPrivacy and
     * isNovoConsent choose the way out after an answer.
     */
    private val args: IPAgreementFragmentArgs by navArgs()

    lateinit var binding: IpAgreementAcceptBinding
    /**
     * Assigned by showContent and null until then.
     */
    var webView: WebView? = null
    /**
     * Dismissed by handleConsentResponse when neither navigation flag is set.
     */
    var errorDialog: AlertDialogs.GenericDialog? = null

    lateinit var contentLayout: LinearLayout
    lateinit var acceptButton: Button
    lateinit var declineButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.ip_agreement_accept,
            container,
            false
        )
        // Ties binding observers to the view's lifecycle rather than the fragment's, so they stop
        // when the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        activity?.setTitle(getString(R.string.novo_insulinPenSettings_data_privacy))

        // Inside this block, showContent assigns the web view before the back callback captures
        // it; reversing the order would capture null and disable web history navigation.
        lifecycleScope.launch {
            if (args.withActionBar) {
                ActionBarController.ActionBarHelper.showActionBar(this@IPAgreementFragment)
            }
            showContent()

            initAgreementViews()

            // Handle WebView back navigation
            val currentWebView = webView
            // The callback is registered with viewLifecycleOwner, so it is removed with the view.
            // Back first steps through the web view's history. When there is none, the callback
            // disables itself before calling onBackPressed; otherwise the dispatcher would send
            // the press straight back to this same callback.
            activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
                if (currentWebView != null && currentWebView.canGoBack()) {
                    currentWebView.goBack()
                } else {
                    isEnabled = false
                    activity?.onBackPressed()
                }
            }
        }

        return binding.root
    }

    /**
     * Resumes the web view, and does nothing while showContent has not yet set it.
     */
    private suspend fun initAgreementViews() = coroutineScope {
        webView?.onResume()
    }

    /** The names the agreement page loader uses: the string and host lookups. */
    fun T(resId: Int): String = getString(resId)

    fun L(): FragmentActivity = requireActivity()

    fun getSupportedLocale(): String = CommonUtils2.getSupportedLocale()

    /**
     * Passing the message as an argument to a %s format keeps any % characters in it from being
     * read as format tokens.
     */
    fun handleReportRecommendation(message: String) = Logger2.info("%s", message)

    /** An accept or decline tap on the agreement page. */
    fun logUserAgreementOptInOut(accepted: Boolean) = handleConsentResponse(this, accepted)

    /** The page could not be loaded: the error dialog was closed, so the flow goes back. */
    fun onFinished() {
        activity?.onBackPressed()
    }

    /** The notice in the web view, and the accept and decline buttons. */
    private fun showContent() {
        webView = binding.webView.apply {
            // The notice comes from a string resource and is loaded as inline HTML with a null
            // base URL.
            loadDataWithBaseURL(null, getString(R.string.novo_insulinPenSettings_privacyNotice), "text/html", "utf-8", null)
        }
        acceptButton = binding.acceptButton.apply { setOnClickListener { handleConsentResponse(this@IPAgreementFragment, true) } }
        declineButton = binding.declineButton.apply { setOnClickListener { handleConsentResponse(this@IPAgreementFragment, false) } }
    }

    companion object {

        init {
            bundleOf(
                "penScanResults" to null,
                "selectedPen" to null,
                "insulinType" to null,
                "insulinBrand" to null,
                "settingsAboutDataPrivacy" to true,
                "isNovoConsent" to false
            ).apply {
                putBoolean("settingsAboutDataPrivacy", false)
                putBoolean("isNovoConsent", true)
            }
        }

        /** The name the decline click uses for [handleConsentResponse]. */
        @JvmStatic
        fun onAgreementAnswered(fragment: IPAgreementFragment, didUserAcceptNovo: Boolean) =
            handleConsentResponse(fragment, didUserAcceptNovo)

        /**
         * Steps run in this order: the answer is saved, the event is sent, the pending flags are
         * updated, the upload is enqueued, and only then does navigation leave the screen. A null
         * editor skips that preference write. A non-BaseActivity host skips the event.
         * requireContext throws if the fragment is detached.
         */
        @JvmStatic
        fun handleConsentResponse(fragment: IPAgreementFragment, didUserAcceptNovo: Boolean) {
            val ctx = fragment.requireContext()
            val act = fragment.activity
            val preferences = (act as? BaseActivity)?.preferences

            CommonUtils2.getEditor(ctx, false)?.let { editor ->
                editor.putBoolean("did_user_accept_novo", didUserAcceptNovo)
                editor.apply()
            }

            // For example, true sends "consent_optin" and false sends "consent_optout".
            val event = when (didUserAcceptNovo) {
                true -> "consent_optin"
                false -> "consent_optout"
            }

            preferences?.event(event)?.let {
                val consentType = "novopen"
                it.addAttribute("consent_type", consentType)

                if (consentType == "rwe") {
                    // Track RWE participation
                    preferences.setUserProperty(
                        "consent_rwe", when (event == "consent_optin") {
                            true -> "true"
                            false -> "false"
                        }
                    )
                }

                it.send()
            }

            // The pending flag is cleared and has_set_pending_novo_consent is set, each through
            // its own editor and apply.
            CommonUtils2.getEditor(ctx, false)?.run {
                putBoolean("pending_novo_consent", false)
                apply()
            }
            CommonUtils2.getEditor(ctx, false)?.run {
                putBoolean("has_set_pending_novo_consent", true)
                apply()
            }

            // Schedule the consent upload
            ConsentResponseUploadJob.enqueue(ctx, ConsentResponseUploadJob.ConsentType.PEN, didUserAcceptNovo, false)

            Logger2.info("didUserAcceptNovo=$didUserAcceptNovo; upload should happen soon")

            // Go back to correct flow
            when {
                // settingsAboutDataPrivacy is checked first, so when both flags are true the back
                // stack is popped and the pen list is not opened.
                fragment.args.settingsAboutDataPrivacy -> {
                    fragment.findNavController().popBackStack()
                }

                fragment.args.isNovoConsent -> {
                    val insulinPenListIntent = Intent(ctx, InsulinPenListActivity::class.java)
                    CommonUtils.startActivityLogged(insulinPenListIntent, fragment.activity, 1)
                    // Finishing the host activity keeps back from returning to the agreement after
                    // the pen list opens.
                    fragment.activity?.finish()
                }

                else -> {
                    fragment.errorDialog?.dismiss()
                }
            }
        }
    }
}
