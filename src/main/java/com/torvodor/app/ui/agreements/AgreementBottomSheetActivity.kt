/*
 * Starts the agreements screen and hands it the agreement list through static companion fields,
 * not through intent extras. A caller first builds the intent with createIntent or
 * createStandAloneIntent, which fill those fields, and then starts it. onCreate reads the fields
 * back, sorts the list with AgreementFilter and sets a navigation graph on the main_content host,
 * passing the values as arguments. The graph it picks depends on which of two boolean extras the
 * intent carries. The fields outlive each launch, so any value a factory does not set stays as the
 * previous call left it.
 */
package com.torvodor.app.ui.agreements

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R
import com.torvodor.app.agreements.models.AgreementModel
import com.torvodor.app.core.App
import com.torvodor.app.ui.common.ThemedActivity
import unnamed.AgreementFilter
import unnamed.AgreementType
import unnamed.Logger2
import unnamed.toArrayList

class AgreementBottomSheetActivity : ThemedActivity() {

    companion object IntentFactory {
        /** The companion under the name Java callers use. */
        @JvmField val Companion: IntentFactory = this
        /**
         * Shared between the factories and onCreate. When it is null or empty, onCreate sets no
         * graph at all.
         */
        @JvmField var agreements: List<AgreementModel>? = null
        @JvmField var intent: Intent? = null
        @JvmField var fragmentManager: FragmentManager? = null
        @JvmField var showAll = false
        @JvmField var agreementUpdated = false
        @JvmField var singleAgreementMode = false
        @JvmField var ipSetupInProgress = false
        @JvmField var progressDialog: ProgressDialog? = null

        /** Same as [createIntent]. */
        @JvmStatic
        fun newIntent(activity: Activity?, isBottomSheet: Boolean, showAll: Boolean, agreementUpdated: Boolean,
                      ipSetupInProgress: Boolean, agreements: List<AgreementModel>?) =
            createIntent(activity, isBottomSheet, showAll, agreementUpdated, ipSetupInProgress, agreements)

        /**
         * Returns null when activity is null, and then no companion field is changed. Every call
         * resets singleAgreementMode to false, so the standalone graph later receives
         * EXTRA_REQUIRES_USER_INPUT as true.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
                activity: Activity?,
                isBottomSheet: Boolean = false,
                showAll: Boolean = false,
                agreementUpdated: Boolean = false,
                ipSetupInProgress: Boolean = false,
                agreements: List<AgreementModel>?,
                dialog: ProgressDialog? = null
        ) = activity?.run {
            Intent(
                    this,
                    AgreementBottomSheetActivity::class.java
            ).also { intent ->
                if (isBottomSheet) {
                    // Exactly one of the two extras is set. onCreate checks
                    // EXTRA_SHOW_BOTTOM_SHEET first.
                    intent.putExtra("EXTRA_SHOW_BOTTOM_SHEET", true)
                } else {
                    intent.putExtra("EXTRA_IS_STAND_ALONE", true)
                }
                singleAgreementMode = false
                IntentFactory.ipSetupInProgress = ipSetupInProgress
                IntentFactory.showAll = showAll
                IntentFactory.agreementUpdated = agreementUpdated
                // toList makes a copy, so later changes to the caller's list do not reach the
                // activity.
                IntentFactory.agreements = agreements?.toList()
                // While IP setup is in progress only NOVO agreements are kept
                if (IntentFactory.ipSetupInProgress) {
                    IntentFactory.agreements = IntentFactory.agreements?.filter { item ->
                        item.agreementType == AgreementType.NOVO
                    }
                }
                // Either agreement fragment dismisses this dialog in its onDestroyView.
                IntentFactory.progressDialog = dialog
            }
        }

        @JvmStatic
        fun createStandAloneIntent(activity: Activity?, agreementType: AgreementType): Intent? {
            return activity?.run {
                Intent(this, AgreementBottomSheetActivity::class.java).also {
                    it.putExtra("EXTRA_IS_STAND_ALONE", true)
                    it.putExtra("EXTRA_AGREEMENT", agreementType)
                }
            }?.also {
                singleAgreementMode = true
                agreementUpdated = false
                // Every agreement, accepted or not: the sheet shows the one of EXTRA_AGREEMENT's type.
                this.agreements = toArrayList(App.agreementManager.getAll())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_agreement_bottom_sheet)
        // Stored so that the standalone branch below reads them through the companion.
        IntentFactory.fragmentManager = supportFragmentManager
        IntentFactory.intent = getIntent()
        if (getIntent().getBooleanExtra("EXTRA_SHOW_BOTTOM_SHEET", false)) {
            // The sort uses AgreementFilter as the comparator, and the sorted result is copied
            // into an ArrayList so it can go into the argument bundle.
            val data = IntentFactory.agreements?.sortedWith(AgreementFilter())?.let(::toArrayList)
            if (data != null && data.isNotEmpty()) {
                val args = bundleOf(
                        "EXTRA_AGREEMENT_UPDATED" to agreementUpdated,
                        "EXTRA_SHOW_ALL" to showAll,
                        "EXTRA_IS_STAND_ALONE" to false,
                        "com.freestylelibre.app.br.extras.AGREEMENT_LIST" to data
                )
                // If no fragment is found at main_content, onCreate returns here and no graph is
                // set.
                NavHostFragment.findNavController(
                        supportFragmentManager.findFragmentById(R.id.main_content) ?: return
                ).run {
                    setGraph(navInflater.inflate(R.xml.nav_graph_bottom_sheet_agreements), args)
                }
            }

        } else if (getIntent().getBooleanExtra("EXTRA_IS_STAND_ALONE", false)) {
            val agreements = IntentFactory.agreements?.sortedWith(AgreementFilter())?.let(::toArrayList)
            if (agreements != null && agreements.isNotEmpty()) {
                val args = bundleOf(
                        "EXTRA_AGREEMENT_UPDATED" to agreementUpdated,
                        "EXTRA_IS_STAND_ALONE" to true,
                        "EXTRA_IP_SETUP_INPROGRESS" to ipSetupInProgress,
                        "EXTRA_REQUIRES_USER_INPUT" to !singleAgreementMode,
                        "EXTRA_AGREEMENT" to (IntentFactory.intent?.getSerializableExtra("EXTRA_AGREEMENT") as? AgreementType),
                        "com.freestylelibre.app.br.extras.AGREEMENT_LIST" to agreements
                )
                IntentFactory.fragmentManager?.run {
                    NavHostFragment.findNavController(
                            findFragmentById(R.id.main_content) ?: return@run
                    ).run {
                        setGraph(navInflater.inflate(R.xml.nav_graph_bottom_sheet_standalone_agreements), args)
                    }
                } ?: run {
                    Logger2.log("ERROR: Support fragment manager needs to be set!")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume. The web view sheet clears it in onPause unless that sheet was
        // opened from legal notices.
        App.isAgreementFlowActive = true
    }
}
