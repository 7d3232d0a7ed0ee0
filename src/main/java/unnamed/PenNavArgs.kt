/*
 * Rebuilds each pen screen's arguments from its Bundle. Every class's companion fromBundle reads
 * fixed keys, and the navArgs extension finds that fromBundle by reflection and calls it once per
 * fragment. A missing key gives null, false or an empty array rather than failing, so a screen
 * opened without an argument still gets an object. PenArgs and IPSettingsHelpArgs also accept the
 * pen under penSerialNumber, and the consent screen's flags can be written back with toBundle.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.freestylelibre.penabstractionservice.nfc.results.PenScanResults
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.insulinpens.models.InsulinType
import com.torvodor.app.insulinpens.models.PenInfo

// The navigation arguments of the pen screens, read under the keys their *Directions write.

@Suppress("DEPRECATION")
private fun <T : Parcelable> Bundle.parcel(key: String): T? = getParcelable(key)

/** Scan screen: the pen model picked and the insulin types offered. */
class IPSharedViewModel(@JvmField val penInfo: PenInfo?, @JvmField val insulinTypes: Array<InsulinType>) : NavArgs {
    companion object {
        /**
         * A parcelable array comes back typed as Parcelable, so each entry is cast to InsulinType,
         * and every entry must be one; a missing array becomes an empty one.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IPSharedViewModel(
            bundle.parcel("selectedPen"),
            bundle.getParcelableArray("insulinTypes")?.map { it as InsulinType }?.toTypedArray() ?: emptyArray()
        )
    }
}

/** Scan result screen. */
class ScanResultArgs(
    @JvmField val penScanResults: PenScanResults?,
    @JvmField val penInfo: PenInfo?,
    @JvmField val shouldShowError: Boolean
) : NavArgs {
    companion object {
        /**
         * shouldShowError reads as false when absent, so the result is shown unless the caller
         * asked for the error.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            ScanResultArgs(bundle.parcel("penScanResults"), bundle.parcel("selectedPen"), bundle.getBoolean("shouldShowError"))
    }
}

/** Colour selection screen. */
class PenColorSharedViewModel(@JvmField val penInfo: PenInfo?, @JvmField val penScanResults: PenScanResults?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PenColorSharedViewModel(bundle.parcel("selectedPen"), bundle.parcel("penScanResults"))
    }
}

/** Insulin type selection, in the wizard or from the pen settings. */
class InsulinTypeViewModel(
    @JvmField val penScanResults: PenScanResults?,
    @JvmField val penInfo: PenInfo?,
    @JvmField val insulinType: InsulinType?,
    @JvmField val insulinBrand: InsulinBrand?,
    @JvmField val serialNumber: String?
) : NavArgs {
    companion object {
        /**
         * Here the type is read under penInsulinType, so a caller opening this screen must write
         * that key.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = InsulinTypeViewModel(
            bundle.parcel("penScanResults"), bundle.parcel("selectedPen"), bundle.parcel("penInsulinType"),
            bundle.parcel("penInsulinBrand"), bundle.getString("penSerialNumber")
        )
    }
}

/** Insulin brand selection. */
class InsulinBrandViewModel(
    @JvmField val penScanResults: PenScanResults?,
    @JvmField val penInfo: PenInfo?,
    @JvmField val insulinType: InsulinType?,
    @JvmField val insulinBrand: InsulinBrand?,
    @JvmField val serialNumber: String?
) : NavArgs {
    companion object {
        /**
         * The type is read under insulinType, unlike the type screen's penInsulinType; brand and
         * serial use the same keys as there.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = InsulinBrandViewModel(
            bundle.parcel("penScanResults"), bundle.parcel("selectedPen"), bundle.parcel("insulinType"),
            bundle.parcel("penInsulinBrand"), bundle.getString("penSerialNumber")
        )
    }
}

/** Set-up complete screen. */
class PenInfoViewModel(@JvmField val penInfo: PenInfo?, @JvmField val penScanResults: PenScanResults?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PenInfoViewModel(bundle.parcel("selectedPen"), bundle.parcel("penScanResults"))
    }
}

/** Screens about one of the user's pens, by device id. */
class PenArgs(@JvmField val penDeviceId: String?) : NavArgs {
    companion object {
        /**
         * Shared by fromBundle and bundle, so arguments built here are read back by fromBundle.
         */
        const val KEY = "penDeviceId"

        /**
         * penDeviceId wins; when it is absent, penSerialNumber is taken. For example, a bundle
         * holding only penSerialNumber "X" gives penDeviceId "X".
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PenArgs(bundle.getString(KEY) ?: bundle.getString("penSerialNumber"))

        fun bundle(deviceId: String?) = Bundle().apply { putString(KEY, deviceId) }
    }
}

/**
 * Pen help menu: the pen's id, read like [PenArgs]; the contact-support row passes it on as
 * penSerialNumber, which the pen screens look pens up by as well.
 */
class IPSettingsHelpArgs(@JvmField val penDeviceId: String?) : NavArgs {
    @JvmField
    val penSerialNumber: String? = penDeviceId

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IPSettingsHelpArgs(PenArgs.fromBundle(bundle).penDeviceId)
    }
}

/** Pen data-privacy consent screen. */
class IPAgreementFragmentArgs(
    @JvmField val withActionBar: Boolean,
    @JvmField val settingsAboutDataPrivacy: Boolean,
    @JvmField val isNovoConsent: Boolean
) : NavArgs {
    /**
     * Writes the same three keys fromBundle reads, so toBundle followed by fromBundle gives back
     * the same flags; an absent flag reads as false.
     */
    fun toBundle() = Bundle().apply {
        putBoolean("withActionBar", withActionBar)
        putBoolean("settingsAboutDataPrivacy", settingsAboutDataPrivacy)
        putBoolean("isNovoConsent", isNovoConsent)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IPAgreementFragmentArgs(
            bundle.getBoolean("withActionBar"), bundle.getBoolean("settingsAboutDataPrivacy"), bundle.getBoolean("isNovoConsent")
        )
    }
}

/**
 * The navigation arguments of this screen as [A], read once through A's `fromBundle` (the
 * served navigation-fragment-ktx's own navArgs needs navigation-common-ktx, which is not served).
 */
inline fun <reified A : NavArgs> androidx.fragment.app.Fragment.navArgs(): Lazy<A> = lazy {
    // The arguments are read on first access only, and lazy keeps that object afterwards. invoke
    // with a null receiver needs a static fromBundle(Bundle), which the @JvmStatic on each
    // companion provides; a class without one throws NoSuchMethodException here. Missing arguments
    // are read as an empty Bundle.
    A::class.java.getMethod("fromBundle", Bundle::class.java).invoke(null, arguments ?: Bundle()) as A
}

/** Rename screen: the pen's current name and its serial number. */
class IPSettingsNameFragmentArgs(@JvmField val penName: String?, @JvmField val serialNumber: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IPSettingsNameFragmentArgs(bundle.getString("penName"), bundle.getString("penSerialNumber"))
    }
}

/** Colour of one of the user's pens: its model and serial number. */
class PenColorArgs(@JvmField val penModel: String?, @JvmField val penSerialNumber: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PenColorArgs(bundle.getString("penModel"), bundle.getString("penSerialNumber"))
    }
}

/** Insulin of one of the user's pens, from the pen settings. */
class IPSettingsInsulinFragmentArgs(
    @JvmField val insulinType: InsulinType?,
    @JvmField val insulinBrand: InsulinBrand?,
    @JvmField val serialNumber: String?
) : NavArgs {
    companion object {
        /**
         * Reads the same penInsulinType, penInsulinBrand and penSerialNumber keys as the wizard's
         * type screen, so a bundle written for one carries these values for the other.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = IPSettingsInsulinFragmentArgs(
            bundle.parcel("penInsulinType"), bundle.parcel("penInsulinBrand"), bundle.getString("penSerialNumber")
        )
    }
}
