/*
 * Hosts a navigation host fragment under a toolbar, keeps text at a font scale of 1.0, and exposes
 * the most recently created instance through a static accessor. onCreate binds the layout,
 * installs the toolbar as the support action bar, wraps the host fragment's controller, and can
 * swap in a navigation graph passed as an intent extra. setupToolbar reads binding, so it works
 * only after onCreate has run.
 */
package com.torvodor.app.ui.common

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBinderMapperImpl
import androidx.databinding.ViewDataBinding
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import unnamed.ActivityKtbaseBinding
import unnamed.HostNavigationController
import unnamed.ViewClickRouter

class KtBaseActivity : AppCompatActivity() {
    lateinit var binding: ActivityKtbaseBinding
    lateinit var navController: HostNavigationController

    companion object {
        /**
         * Assigned at the end of every onCreate, so it holds the latest created instance; reading
         * it before any onCreate throws because it is lateinit.
         */
        lateinit var newBaseActivity: KtBaseActivity

        /** The account options screen now on top. */
        @JvmStatic
        fun getInstance(): KtBaseActivity = newBaseActivity
    }

    fun getToolbar(): androidx.appcompat.app.ActionBar? = supportActionBar

    fun setupToolbar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        (binding.toolbarLayout.toolbar as Toolbar).setNavigationOnClickListener(ViewClickRouter(6, this))
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // Copies the incoming configuration and forces fontScale to 1.0, so the system text size
        // setting does not scale this activity's text.
        val config = Configuration(newBase?.resources?.configuration)
        config.fontScale = 1.0f
        val args = config
        applyOverrideConfiguration(args)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ktbase)
        // Binds against the content frame that setContentView just filled, so this must follow
        // setContentView.
        binding = ActivityKtbaseBinding.bind(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
        binding.lifecycleOwner = this

        // now setUp the navigation component
        val toolbar = binding.toolbarLayout.toolbar as Toolbar
        delegate.setSupportActionBar(toolbar)
        val fragment = supportFragmentManager.findFragmentById(R.id.settings_host_fragment)
        val hostController = (fragment as NavHostFragment).navController.let { HostNavigationController(it) }
            ?: throw IllegalStateException("NavController is not available before onCreate()")
        navController = hostController

        // check if the extras name a navigation graph to start with
        val startDestination: Int? = intent.extras?.takeIf { it.containsKey("navGraph") }?.getInt("navGraph")
        // When a navGraph id is present, the graph is replaced and its start destination is
        // opened; clearBackStack is then called on the wrapper, so the caller's graph defines
        // where Back leads.
        if (startDestination != null) {
            navController.setGraph(startDestination)
            navController.navigate(navController.graph.startDestinationId, null)
            navController.clearBackStack()
        }

        newBaseActivity = this
        App.getDaggerComponent()
    }
}
