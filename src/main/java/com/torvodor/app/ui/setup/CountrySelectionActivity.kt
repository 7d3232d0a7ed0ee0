/*
 * Country selection step of setup. injectDependencies fills the stored country code, the network
 * client and the intent navigator from the app component, and onCreate inflates the layout, binds
 * the views, prefills the country field and shows or hides the learn-more button. Back navigation
 * depends on the activity source that createIntent stores in the extra_activity_source extra: some
 * sources restart the app tour in a fresh task, and the rest fall back to the default behaviour.
 * onDestroy cancels the scope and dismisses the dialog before calling the superclass.
 */
package com.torvodor.app.ui.setup

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.network.PasswordValidator
import com.torvodor.app.ui.apptour.AppTourActivity
import com.torvodor.app.ui.common.BaseActivity
import unnamed.ActivityType
import unnamed.AlarmNavigator
import unnamed.AlarmScheduler
import unnamed.CommonHelpers
import unnamed.createDefaultScope
import com.torvodor.app.network.GenericNetworkClient
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.CommonUtils
import unnamed.DefaultScope
import unnamed.DialogUtils
import unnamed.DispatcherProvider
import unnamed.ScopeContext
import unnamed.ScopeOwner
import unnamed.ScreenClickListener
import unnamed.ValueWrapper
import unnamed.ViewClickRouter

class CountrySelectionActivity :
    BaseActivity(),
    ScopeOwner {
    /**
     * Created once per activity instance, and scopeContext reads its context on every access.
     */
    val dependencies: DefaultScope = CommonHelpers.createDefaultScope()

    override val scopeContext: ScopeContext
        get() = dependencies.context

    /**
     * Assigned in injectDependencies, and reading it before then throws.
     */
    lateinit var intentNavigator: ValueWrapper<Intent>

    var countryInput: EditText? = null
    var nextButton: Button? = null
    var learnMoreButton: Button? = null
    var countryCode: String? = null
    var networkClient: GenericNetworkClient? = null

    override fun injectDependencies(component: ComponentHolder) {
        val dagger2 = component as AppComponent
        injectBase(dagger2)
        // This value is later written into the country field, where a null leaves the field empty.
        this.countryCode = App.featureToggles.getString(20)
        this.networkClient = dagger2.accountRepositoryProvider.get()
        this.intentNavigator = dagger2.launchIntentProvider
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.country_selection_activity)
        this.countryInput = findViewById<EditText>(R.id.country)
        this.nextButton = findViewById<Button>(R.id.next)
        this.learnMoreButton = findViewById<Button>(R.id.learnMore_countrySelection)
        nextButton?.setOnClickListener(
            ScreenClickListener(9, this)
        )

        learnMoreButton?.setOnClickListener(
            ViewClickRouter(9, this)
        )

        setupActionBar()
        countryInput?.setText(this.countryCode)
        if (AlarmScheduler.isLearnMoreEnabled()) {
            // VISIBLE or GONE, so a hidden button takes no layout space.
            learnMoreButton?.setVisibility(View.VISIBLE)
        } else {
            learnMoreButton?.setVisibility(View.GONE)
        }
    }

    override fun onBackPressed() {
        val serializableExtra: ActivityType?

        var intent: Intent? = null
        // The typed getSerializableExtra overload exists from API 33. Older versions use the
        // untyped call with as?, which yields null for a missing extra or one of another type.
        if (Build.VERSION.SDK_INT >= 33) {
            serializableExtra = getIntent().getSerializableExtra(
                "extra_activity_source",
                ActivityType::class.java
            )
        } else {
            serializableExtra =
                getIntent().getSerializableExtra("extra_activity_source") as? ActivityType
        }

        if (serializableExtra != null) {
            // Ordinals 3, 4 and 7 lead to the app tour. For example, 4 passes the first check and
            // matches the second, while 1, 2, 5, 6, any other value or a missing extra leave
            // intent null and fall through to super.onBackPressed().
            val i = serializableExtra.ordinal
            if (i != 1 && i != 2) {
                if (i == 3 || i == 4) {
                    intent = AppTourActivity.createIntent(this, false)
                } else if (i != 5) {
                    if (i == 7) {
                        intent = AppTourActivity.createIntent(this, false)
                    }
                }
            }
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                intent.addFlags(268468224)
                CommonUtils.startActivityLogged(intent, this, 2)
                // Returning here stops the default back handling from also running.
                return
            }
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The scope is cancelled before super.onDestroy() so its work does not outlive the
        // activity.
        DispatcherProvider.cancelScope(this, "calling onDestroy() of CountrySelectionActivity")
        DialogUtils.dismissDialog(null, "destroying dialog")
        super.onDestroy()
    }

    companion object IntentFactory {
        /** The companion under the name Java callers use. */
        @JvmField val Companion: IntentFactory = this
        /**
         * JvmStatic exposes createIntent to Java as a static method on the activity class.
         */
        @JvmStatic
        fun createIntent(context: Context?, activityType: ActivityType?): Intent {
            val intent = Intent(context, CountrySelectionActivity::class.java)
            // A null activityType is stored as-is, and onBackPressed then falls back to the
            // default back behaviour.
            intent.putExtra("extra_activity_source", activityType)
            return intent
        }
    }
}
