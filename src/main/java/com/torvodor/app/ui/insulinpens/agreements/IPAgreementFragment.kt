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
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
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
import unnamed.IPAgreementViewModel
import unnamed.IpAgreementAcceptBinding
import unnamed.Logger2
import unnamed.getEditor
import unnamed.startActivityLogged

class IPAgreementFragment : BaseFragment() {

    private val viewModel: IPAgreementViewModel by viewModels { viewModelFactory }
    private val args: IPAgreementFragmentArgs by navArgs()
    override val navController: ActionBarController by lazy { requireActivity() as ActionBarController }

    private lateinit var binding: IpAgreementAcceptBinding
    private var webView: WebView? = null
    private lateinit var errorDialog: AlertDialogs.GenericDialog

    private lateinit var contentLayout: LinearLayout
    private lateinit var acceptButton: Button
    private lateinit var declineButton: Button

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
        // Lets bound LiveData update the layout only while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner

        activity?.setTitle(T(R.string.novo_insulinPenSettings_data_privacy))

        // Runs on the fragment's lifecycleScope, not the view's, so it is cancelled only when the
        // fragment is destroyed.
        lifecycleScope.launch {
            if (!args.withActionBar) {
                showContent()
            } else {
                hostActivity()?.let { showActionBar() }
            }

            // When hosted by the pen list activity, that activity sets up its own action bar.
            // Anywhere else, both action bar flags are turned off and toolbar navigation clicks
            // are replaced by a no-op.
            if (this@IPAgreementFragment.activity?.localClassName == InsulinPenListActivity().javaClass.name) {
                (this@IPAgreementFragment.activity as BaseActivity).setupActionBar()
            } else {
                val baseActivity = activity as BaseActivity
                val actionBar = baseActivity.supportActionBar
                if (actionBar != null) {
                    actionBar.t(false)
                    actionBar.o(false)
                    baseActivity.toolbar.setNavigationOnClickListener { }
                }
            }

            initAgreementViews()

            // Handle WebView back navigation
            val currentWebView = webView
            // Checks WebView history first; once there is none, the callback disables itself
            // before calling onBackPressed so the activity's default back handling runs instead of
            // re-entering this callback. Tied to viewLifecycleOwner, so it is removed with the
            // view.
            hostActivity()?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner) {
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

    private suspend fun initAgreementViews() = coroutineScope {
        webView?.onResume()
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

        @JvmStatic
        fun handleConsentResponse(fragment: IPAgreementFragment, didUserAcceptNovo: Boolean) {
            val ctx = fragment.O()
            val act = fragment.activity
            val preferences = (act as? BaseActivity)?.preferences

            // If no editor is returned the choice is not stored locally, but the upload below is
            // still enqueued with the same value.
            ctx.getEditor(false)?.let { editor ->
                editor.putBoolean("did_user_accept_novo", didUserAcceptNovo)
                editor.apply()
            }

            val event = when (didUserAcceptNovo) {
                true -> "consent_optin"
                false -> "consent_optout"
            }

            preferences?.event(event)?.let {
                val consentType = "novopen"
                it.put("consent_type", consentType)

                if (consentType == "rwe") {
                    // Track RWE participation
                    preferences.setProperty(
                        "consent_rwe", when (event == "consent_optin") {
                            true -> "true"
                            false -> "false"
                        }
                    )
                }

                it.send()
            }

            // Pending is cleared and has-set is marked even when the analytics event could not be
            // built.
            fragment.O().getEditor(false)?.run {
                putBoolean("pending_novo_consent", false)
                apply()
            }
            fragment.O().getEditor(false)?.run {
                putBoolean("has_set_pending_novo_consent", true)
                apply()
            }

            // Schedule the consent upload
            ConsentResponseUploadJob.enqueue(fragment.O(), ConsentResponseUploadJob.ConsentType.PEN, didUserAcceptNovo, false)

            Logger2.info("didUserAcceptNovo=$didUserAcceptNovo; upload should happen soon")

            // Go back to correct flow
            when {
                fragment.args.settingsAboutDataPrivacy -> {
                    fragment.findNavController().popBackStack()
                }

                fragment.args.isNovoConsent -> {
                    val insulinPenListIntent =
                        fragment.penListIntentProvider.value?.get() as Intent?
                    startActivityLogged(insulinPenListIntent, fragment.activity, 1)
                }

                else -> {
                    fragment.errorDialog.dismiss()
                }
            }
        }
    }
}
