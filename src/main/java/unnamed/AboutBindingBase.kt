/*
 * Holds the views of the activity_about layout for data binding. The constructor views are passed
 * in when the binding is created. The extra fields are looked up by id from the same root, once,
 * when the object is built. The About screen then writes text and images straight into these
 * fields. inflate builds the binding through DataBindingUtil with no parent.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.freestylelibre.app.br.R

/**
 * Views of activity_about: the product, version, device and regulatory lines (bound by
 * AboutBinding) and the lines the About screen fills in itself.
 */
abstract class AboutBindingBase(
    component: DataBindingComponent?,
    root: View,
    @JvmField val aboutLogo: ImageView,
    @JvmField val appCountry: TextView,
    @JvmField val appName: TextView,
    @JvmField val appRegistrationNumber: TextView,
    @JvmField val appRegistrationNumberValue: TextView,
    @JvmField val buildDateIcon: ImageView,
    @JvmField val buildDateLabel: TextView,
    @JvmField val ceMark: ImageView,
    @JvmField val chRepAddress: TextView,
    @JvmField val chRepLogo: ImageView,
    @JvmField val ecrepIcon: ImageView,
    @JvmField val last3sensors: TextView,
    @JvmField val mailingAddress: TextView,
    @JvmField val manufacturerAddress: TextView,
    @JvmField val medicalDeviceImage: ImageView,
    @JvmField val medicalDeviceLabel: TextView,
    @JvmField val osVersion: TextView,
    @JvmField val partOfFamilyText: TextView,
    @JvmField val phoneModel: TextView,
    @JvmField val productStandardNumberLabel: TextView,
    @JvmField val productStandardNumberValue: TextView,
    @JvmField val registrationNumberLabel: TextView,
    @JvmField val registrationNumberValue: TextView,
    @JvmField val skuNumber: TextView,
    @JvmField val softwareFullVersion: TextView,
    @JvmField val softwareReleaseVersion: TextView,
    @JvmField val trademarkStatement: TextView,
    @JvmField val udiImage: ImageView,
    @JvmField val udiValue: TextView,
    @JvmField val ukcaMark: ImageView,
) : ViewDataBinding(component, root, 0) {
    /**
     * findViewById returns null for an id missing from the inflated layout. Assigning that null to
     * this non-null Kotlin type throws at once, so construction fails.
     */
    @JvmField val appNameText: TextView = root.findViewById(R.id.appNameText)
    /** The last three sensors line (same view as [last3sensors]). */
    @JvmField val sensorsText: TextView = last3sensors
    /**
     * Every lookup below works the same way, so each id must exist in activity_about.
     */
    @JvmField val copyrightText: TextView = root.findViewById(R.id.copyrightText)
    @JvmField val majorVersionText: TextView = root.findViewById(R.id.majorVersionText)
    @JvmField val buildVersionText: TextView = root.findViewById(R.id.buildVersionText)
    @JvmField val gs1BarcodeText: TextView = root.findViewById(R.id.gs1BarcodeText)
    @JvmField val gs1BarcodeLabel: TextView = root.findViewById(R.id.gs1BarcodeLabel)
    @JvmField val osVersionText: TextView = root.findViewById(R.id.osVersionText)
    @JvmField val deviceModelText: TextView = root.findViewById(R.id.deviceModelText)
    @JvmField val countryText: TextView = root.findViewById(R.id.countryText)
    @JvmField val gs1CodeText: TextView = root.findViewById(R.id.gs1CodeText)
    @JvmField val manufacturerText: TextView = root.findViewById(R.id.manufacturerText)
    @JvmField val sensorCodeLabel: TextView = root.findViewById(R.id.sensorCodeLabel)
    @JvmField val sensorCodeText: TextView = root.findViewById(R.id.sensorCodeText)
    @JvmField val productModelNameText: TextView = root.findViewById(R.id.productModelNameText)
    @JvmField val primaryInfoLabel: TextView = root.findViewById(R.id.primaryInfoLabel)
    @JvmField val primaryInfoText: TextView = root.findViewById(R.id.primaryInfoText)
    @JvmField val secondaryInfoLabel: TextView = root.findViewById(R.id.secondaryInfoLabel)
    @JvmField val secondaryInfoText: TextView = root.findViewById(R.id.secondaryInfoText)
    @JvmField val manufactureDateLabel: TextView = root.findViewById(R.id.manufactureDateLabel)
    @JvmField val manufactureDateText: TextView = root.findViewById(R.id.manufactureDateText)
    @JvmField val ecRepLabel: TextView = root.findViewById(R.id.ecRepLabel)
    @JvmField val ecRepText: TextView = root.findViewById(R.id.ecRepText)
    @JvmField val chRepresentativeLabel: TextView = root.findViewById(R.id.chRepresentativeLabel)
    @JvmField val chRepresentativeText: TextView = root.findViewById(R.id.chRepresentativeText)
    @JvmField val trademarkText: TextView = root.findViewById(R.id.trademarkText)
    @JvmField val udiLabel: TextView = root.findViewById(R.id.udiLabel)
    @JvmField val udiText: TextView = root.findViewById(R.id.udiText)
    /**
     * The image views are looked up the same way as the text fields and fail the same way if their
     * id is absent.
     */
    @JvmField val sensorCodeIcon: ImageView = root.findViewById(R.id.sensorCodeIcon)
    @JvmField val logoImage: ImageView = root.findViewById(R.id.logoImage)

    companion object {
        // JvmStatic lets Java callers write AboutBindingBase.inflate directly. The parent is null
        // and attachToRoot is false, so the caller must add the root to a view hierarchy itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater): AboutBindingBase =
            DataBindingUtil.inflate(inflater, R.layout.activity_about, null, false)
    }
}
