/*
 * Fills the shared benefits screen with three fixed insulin pen entries, puts the adapter it is
 * given into the list view and wires the add button to a click router built once with this
 * activity. Back navigation either goes home or falls back to default handling, depending on a
 * stored flag and a launch extra.
 */
package com.torvodor.app.ui.insulinpens

import android.content.SharedPreferences
import android.view.View
import android.widget.Button
import android.widget.ListView

import com.freestylelibre.app.br.R
import com.torvodor.app.ui.HomeActivity
import com.torvodor.app.ui.common.BenefitsActivity

import unnamed.ActivityType
import unnamed.BenefitInfo
import unnamed.BenefitsAdapter
import unnamed.CommonUtils
import unnamed.CommonUtils2
import unnamed.ViewClickRouter

class InsulinPenBenefitsActivity : BenefitsActivity() {
    /**
     * Both views are looked up again on every access and are null if the layout lacks the id, so
     * callers use safe calls.
     */
    val listView: ListView? get() = findViewById(R.id.list_insulinPenBenefits)
    val actionButton: Button? get() = findViewById(R.id.button_insulinPenBenefits_add)

    override fun getActivityType() = ActivityType.INSULIN_PEN_BENEFITS_ACTIVITY

    override fun onBackPressed() {
        val prefs: SharedPreferences? = CommonUtils2.openPreferences(this, false)
        // Goes home when prefs is null or the flag is unset (null and false both differ from
        // true), or when launched from the wizard. Only a set flag without the wizard extra
        // reaches the default back handling.
        if (prefs?.getBoolean("has_activated_pen", false) != true || intent.getBooleanExtra("EXTRA_FROM_IP_WIZARD", false)) {
            CommonUtils.startActivityLogged(HomeActivity.createHomeIntent(this), this, 1)
        } else {
            super.onBackPressed()
        }
    }

    override val finishCallback: () -> Unit = { finish() }

    override val benefitItems: List<BenefitInfo> = listOf(
            BenefitInfo(drawable = R.drawable.ic_insulin_pen_connect_grey,
                    titleRes = R.string.novo_insulinPenBenefits_connect_title,
                    messageRes = R.string.novo_insulinPenBenefits_connect_message),
            BenefitInfo(drawable = R.drawable.ic_insulin_pen_logbook_grey,
                    titleRes = R.string.novo_insulinPenBenefits_review_title,
                    messageRes = R.string.novo_insulinPenBenefits_review_message),
            BenefitInfo(drawable = R.drawable.ic_insulin_pen_share_grey,
                    titleRes = R.string.novo_insulinPenBenefits_share_title,
                    messageRes = R.string.novo_insulinPenBenefits_share_message)
    )

    /**
     * Built once when the activity is constructed and reused each time setupActionButton runs.
     */
    private val actionButtonClickListener: View.OnClickListener = ViewClickRouter(7, this)

    override val headerView: View? = null

    override fun setupActionButton() {
        actionButton?.setOnClickListener(actionButtonClickListener)
    }

    override fun setBenefitAdapter(adapter: BenefitsAdapter) {
        listView?.setAdapter(adapter)
    }

    override fun getDrawerLayoutRes(): Int = R.layout.activity_insulin_pen_benefits

    override fun getCheckedNavItemId(): Int = R.id.navigation_item_insulin_pens

    companion object
}
