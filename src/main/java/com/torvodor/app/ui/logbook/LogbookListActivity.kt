package com.torvodor.app.ui.logbook

import android.os.Bundle
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.common.BaseActivity
import unnamed.ActivityType
import unnamed.AppComponent
import unnamed.BaseNavigationActivity
import unnamed.ComponentHolder

@BaseActivity.NfcRequired
class LogbookListActivity : BaseNavigationActivity() {

    /**
     * The base navigation activity uses this type to identify the logbook list screen.
     */
    override fun getActivityType(): ActivityType {
        return ActivityType.LOGBOOK_LIST_ACTIVITY
    }

    public override fun onCreate(bundle: Bundle?) {
        // The content view is set only after the base onCreate has run.
        super.onCreate(bundle)
        setContentView(R.layout.logbook_activity)
    }

    /**
     * A null holder leaves every dependency unset. A holder that is not an AppComponent throws
     * ClassCastException at the cast.
     */
    override fun injectDependencies(c: ComponentHolder?) {
        if (c != null) {
            injectBase(c as AppComponent)
        }
    }

    /**
     * This marks the logbook entry as the checked item in the navigation drawer.
     */
    override fun getCheckedNavItemId(): Int {
        return R.id.navigation_item_logbook
    }

    /**
     * This is the same layout passed to setContentView in onCreate.
     */
    override fun getDrawerLayoutRes(): Int {
        return R.layout.logbook_activity
    }

    companion object
}
