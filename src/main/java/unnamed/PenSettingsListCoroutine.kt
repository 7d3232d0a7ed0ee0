/*
 * Assembles the rows of the insulin pen about screen: model, manufacturer, serial number and
 * software revision. Each row is labelled from a string resource, valued from the fragment's pen
 * info, and given a CopyDetailAction holding that label and value. A data privacy row that
 * navigates to the agreement screen is appended only when the stored consent flag is not true and
 * the status monitor is not active.
 */
package unnamed

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsAboutFragment
import java.util.ArrayList

class PenSettingsListCoroutine(private val fragment: IPSettingsAboutFragment) {
    suspend operator fun invoke(): ArrayList<SettingsItem> {
        val model = fragment.getString(R.string.novo_insulinPenSettings_model_name)
        Logger2.log("Pen Model = %s", IPSettingsAboutFragment.getPenInfo(fragment).model)
        // modelName is null when the fragment has no context; otherwise the pen info model is
        // mapped to a string resource id through _stringResId and resolved to text.
        val modelName = fragment.context?.let {
            it._stringResId(IPSettingsAboutFragment.getPenInfo(fragment).model)
                .let { modelId -> fragment.getString(modelId) }
        }
        val serialNumber = fragment.getString(R.string.novo_insulinPenSettings_serial_number)
        val serialNumberValue = IPSettingsAboutFragment.getPenInfo(fragment).serialNumber
        val manufacturer = fragment.getString(R.string.novo_insulinPenSettings_manufacturer)
        val manufacturerValue = IPSettingsAboutFragment.getPenInfo(fragment).manufacturer
        val swRevision = fragment.getString(R.string.novo_insulinPenSettings_swrevision)
        val swRevisionValue = IPSettingsAboutFragment.getPenInfo(fragment).softwareRevision
        val settings = arrayOf(
            SettingsItem(
                model,
                modelName,
                arrowVisibility = 8,
                detailAction = CopyDetailAction(fragment, model, modelName)),
            SettingsItem(
                manufacturer,
                manufacturerValue,
                arrowVisibility = 8,
                detailAction = CopyDetailAction(fragment, manufacturer, manufacturerValue)),
            SettingsItem(
                serialNumber,
                serialNumberValue,
                arrowVisibility = 8,
                detailAction = CopyDetailAction(fragment, serialNumber, serialNumberValue)),
            SettingsItem(
                swRevision,
                swRevisionValue,
                arrowVisibility = 8,
                detailAction = CopyDetailAction(fragment, swRevision, swRevisionValue)),
        )
        // The array is spread into an ArrayList so the optional privacy row can be appended after
        // the four fixed rows.
        val list = arrayListOf(*settings)
        // The consent answer is read from the preferences; an accepted consent needs no review row.
        val loadResult = CommonUtils2.openPreferences(fragment.context, false)?.getBoolean("did_user_accept_novo", false) == true
        if (!loadResult && !App.statusMonitor.isActive()) {
            val link = fragment.getString(R.string.novo_insulinPenSettings_data_privacy)
            // The privacy row has an empty value, and its navigation passes three fixed flags
            // through IPAgreementFragmentArgs.
            list.add(SettingsItem(link, "", 8, 0, View.OnClickListener {
                NavHostFragment.findNavController(fragment)
                    .navigate(R.id.action_IPSettingsAboutFragment_to_IPAgreementFragment, IPAgreementFragmentArgs(true, true, false).toBundle())
            }))
        }
        return list
    }
}
