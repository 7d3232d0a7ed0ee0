/*
 * Explains what an account offers with a two-row benefits list (backup and sharing) and three
 * buttons for creating an account, signing in or skipping. The screen's source is read from the
 * launching intent in onCreate. The companion builds intents that either record that source
 * through ActivityType.withNextActivity or set a back-button flag instead. A skip dialog, when one
 * is held, is dismissed before the activity is destroyed.
 */
package com.torvodor.app.ui.account

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ListView
import com.freestylelibre.app.br.R
import unnamed.Action
import unnamed.ActivationCloseListener
import unnamed.ActivityType
import unnamed.BenefitInfo
import unnamed.BenefitsAdapter
import unnamed.ClickHandler
import unnamed.DialogUtils
import unnamed.ViewClickRouter

/** What an account gives; create one, sign in, or go on without an account. */
class AccountBenefitsActivity : AccountActivity() {
    /**
     * Stays NONE until onCreate replaces it with the value carried by the launching intent.
     */
    @JvmField var activityType: ActivityType = ActivityType.NONE
    /**
     * Held so onDestroy can dismiss it; null while no skip dialog has been created.
     */
    @JvmField var accountSkipDialog: AlertDialog? = null
    @JvmField var skipCallback: Action<Unit>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews(R.string.accountBenefitsTitle, R.layout.activity_account_benefits)
        setupActionBar()
        activityType = ActivityType.fromIntent(intent)
        findViewById<ListView>(R.id.benefitsList).adapter = BenefitsAdapter(this, listOf(
            BenefitInfo(R.drawable.ic_account_benefit, R.string.accountBenefitBackupTitle, R.string.accountBenefitBackupMessage),
            BenefitInfo(R.drawable.ic_account_benefit, R.string.accountBenefitShareTitle, R.string.accountBenefitShareMessage)))
        // Each button gets its own listener class, built with the argument 0 and this activity;
        // the action each one runs is decided by that class.
        findViewById<Button>(R.id.createAccount).setOnClickListener(ViewClickRouter(0, this))
        findViewById<Button>(R.id.signIn).setOnClickListener(ClickHandler(0, this))
        findViewById<Button>(R.id.skip).setOnClickListener(ActivationCloseListener(0, this))
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // going away; the tag names the call site.
        accountSkipDialog?.let { DialogUtils.dismissSafely(it, "onDestroy") }
        super.onDestroy()
    }

    /** The companion's factory under the name the navigation drawer calls it by. */
    object AccountBenefitsCompanion {
        @JvmStatic
        fun newIntent(context: Context?, source: ActivityType?): Intent = AccountBenefitsActivity.newIntent(context, source)
    }

    /**
     * The two newIntent overloads differ in their second argument. The ActivityType one records
     * the source through withNextActivity, while the Boolean one only sets
     * extra_back_button_finish and records no source. newIntentFromSource and createIntent are
     * further names for the first overload.
     */
    companion object {
        /** Opened from [source]; back returns there. */
        @JvmStatic
        fun newIntent(context: Context?, source: ActivityType?): Intent =
            ActivityType.withNextActivity(Intent(context, AccountBenefitsActivity::class.java), source)

        /** Same as newIntent(context, source). */
        @JvmStatic
        fun newIntentFromSource(context: Context?, source: ActivityType?): Intent = newIntent(context, source)

        /** Same as newIntent(context, source); the settings list's name. */
        @JvmStatic
        fun createIntent(context: Context?, source: ActivityType?): Intent = newIntent(context, source)

        /** [backButtonFinish]: back closes this screen instead of going to the previous one. */
        @JvmStatic
        fun newIntent(context: Context?, backButtonFinish: Boolean): Intent =
            Intent(context, AccountBenefitsActivity::class.java).putExtra("extra_back_button_finish", backButtonFinish)
    }
}
