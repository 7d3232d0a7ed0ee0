/*
 * Base for feature benefit screens. onCreate sets the drawer layout, wraps benefitItems in a
 * BenefitsAdapter that it hands to setBenefitAdapter, and then calls setupActionButton.
 */
package com.torvodor.app.ui.common

import android.os.Bundle
import android.view.View
import unnamed.BaseNavigationActivity
import unnamed.BenefitInfo
import unnamed.BenefitsAdapter

/** A screen listing what a feature offers, with one button to start it. */
abstract class BenefitsActivity : BaseNavigationActivity() {
    abstract val finishCallback: () -> Unit
    abstract val benefitItems: List<BenefitInfo>
    abstract val headerView: View?

    abstract fun setupActionButton()

    abstract fun setBenefitAdapter(adapter: BenefitsAdapter)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set first so both subclass hooks below can find their views.
        setContentView(drawerLayoutRes)
        setBenefitAdapter(BenefitsAdapter(this, benefitItems))
        setupActionButton()
    }

    /**
     * Every benefits screen reports 0 as its checked navigation item.
     */
    override fun getCheckedNavItemId(): Int = 0
}
