/*
 * Builds the About screen. onCreate inflates the binding and fills its text from constants, device
 * build fields and App.featureToggles settings, and flags from the same store show or hide label
 * and value pairs. It also starts AboutLoader on the lifecycle scope. injectDependencies sets
 * prefsStore and sensorInfo, and the sensor info rows appear only if sensorInfo is already set
 * when onCreate reaches them. setClickableLink opens the configured web address in a browser.
 */
package com.torvodor.app.ui.help

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import kotlinx.coroutines.launch
import unnamed.AboutBindingBase
import unnamed.AlarmSettingsBase
import unnamed.AppComponent
import unnamed.ComponentHolder
import unnamed.Logger
import unnamed.ResourceText
import unnamed.SensorSession
import unnamed.SensorInfo
import unnamed.setLastThreeSensors
import unnamed.AboutLoader

class AboutActivity : AlarmSettingsBase() {
    lateinit var binding : AboutBindingBase
    lateinit var prefsStore:SensorSession
    var sensorInfo: SensorInfo? = null

    @SuppressLint("PackageManagerGetSignatures")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AboutBindingBase.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        val productName = if (ResourceText.isLibre2App(this)) "FreeStyle Libre 2" else
            getString(R.string.appNameValue)
        binding.appNameText.text = productName
        binding.copyrightText.visibility =
            if (App.featureToggles.isEnabled(7)) View.VISIBLE else View.GONE
        // Only the first dot-separated part is used, so "2.11.2" shows "2" as the major version,
        // while the full build string goes to buildVersionText.
        val version = "2.11.2".split('.').toTypedArray()
        binding.majorVersionText.text = version[0]
        binding.buildVersionText.text = "2.11.2.11107"
        val gs1BarcodeValue = App.featureToggles.getSetting(46)
        // A non-empty setting is wrapped in the GS1 "(01)" and "(8012)" prefixes. An empty one
        // hides both the label and the value.
        if(gs1BarcodeValue.isNotEmpty()){
            binding.gs1BarcodeText.text = "(01)"+gs1BarcodeValue+"(8012)2.11.2.11107"
        }
        else {
            binding.gs1BarcodeLabel.visibility = View.GONE
            binding.gs1BarcodeText.visibility = View.GONE
        }
        // AboutLoader runs as the coroutine body in this activity's lifecycleScope, so it is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(block = AboutLoader(this))
        val countryCode = App.featureToggles.getSetting(20)
        // The resource is found by name at runtime. For example, a country setting of "CH"
        // resolves the string named countryName_CH.
        val stringId =
            resources.getIdentifier("countryName_$countryCode", "string", packageName)
        val countryName = getString(stringId)
        binding.osVersionText.text = Build.VERSION.RELEASE
        binding.deviceModelText.text = String.format("%s (%s)", Build.MODEL, Build.MANUFACTURER)
        binding.countryText.text = countryName
        binding.gs1CodeText.text = App.featureToggles.getSetting(6)
        binding.manufacturerText.text = App.featureToggles.getSetting(14)
        if (App.featureToggles.isEnabled(36)) {
            binding.sensorCodeIcon.visibility = View.VISIBLE
            binding.sensorCodeLabel.visibility = View.VISIBLE
            binding.sensorCodeText.visibility = View.VISIBLE
        }
        if (App.featureToggles.isEnabled(85)){
            binding.productModelNameText.visibility = View.VISIBLE
        }
        // Each info row becomes visible only when its text is non-null and non-empty. Otherwise it
        // keeps the layout's default visibility.
        sensorInfo?.let {
            if (it.primaryInfo?.isNotEmpty() == true) {
                binding.primaryInfoLabel.visibility = View.VISIBLE
                binding.primaryInfoText.visibility = View.VISIBLE
                binding.primaryInfoText.text = it.primaryInfo
            }
            if (it.secondaryInfo?.isNotEmpty() == true) {
                binding.secondaryInfoLabel.visibility = View.VISIBLE
                binding.secondaryInfoText.visibility = View.VISIBLE
                binding.secondaryInfoText.text = it.secondaryInfo
            }
        }
        val toolbarImage = if (ResourceText.isLibre2App(this)) R.drawable.logo_action_fsl2 else R.drawable.logo_about
        binding.logoImage.setImageResource(toolbarImage)
        if (App.featureToggles.isEnabled(34)) {
            // The label text and the date share one text view, with a newline between them.
            val dom = getString(R.string.dateOfManufacture) + "\n" + "2024-04-16"
            binding.manufactureDateLabel.visibility = View.VISIBLE
            binding.manufactureDateText.visibility = View.VISIBLE
            binding.manufactureDateText.text = dom
        }
        if (App.featureToggles.isEnabled(35)) {
            binding.ecRepLabel.visibility = View.VISIBLE
            binding.ecRepText.visibility = View.VISIBLE
        }
        // Setting 20 is the same country code used for the country name. "CH" adds the
        // representative rows, and "US" picks the US trademark text below.
        if (App.featureToggles.getSetting(20)=="CH") {
            binding.chRepresentativeLabel.visibility = View.VISIBLE
            binding.chRepresentativeText.visibility = View.VISIBLE
        }

        if (App.featureToggles.getSetting(20)=="US") {
            binding.trademarkText.text = getString(R.string.trademarkStatementUS)
        } else {
            binding.trademarkText.text = getString(R.string.trademarkStatement)
        }

        val UDI = App.featureToggles.getSetting(88)
        // An empty UDI setting hides both views, so no empty label is left on screen.
        if (UDI.isNotEmpty()) {
            binding.udiLabel.visibility = View.VISIBLE
            binding.udiText.visibility = View.VISIBLE
            binding.udiText.text = UDI
        } else {
            binding.udiText.visibility = View.GONE
            binding.udiLabel.visibility = View.GONE
        }
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    fun setClickableLink(view: View) {
        val url = App.featureToggles.getSetting(89)
        val i = Intent()
        try {
            if (url.startsWith("https://")) {
                i.action = Intent.ACTION_VIEW
                i.data = Uri.parse(url)
                startActivity(i)
            } else {
                i.action = Intent.ACTION_VIEW
                i.data = Uri.parse("https://$url")
                startActivity(i)
            }
        }
        catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Injection is skipped entirely unless the holder is an AppComponent. Otherwise base injection
     * runs first, then the session and sensor info come from their providers.
     */
    override fun injectDependencies(component: ComponentHolder?) {
        val jd = component as? AppComponent ?: return
        injectBase(jd)
        prefsStore = jd.sensorSessionProvider.get()
        sensorInfo = jd.sensorInfoProvider.get()
    }

    companion object {}

    /**
     * The result is only passed to the superclass and logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("onActivityResult %s", "Result called")
    }
}
