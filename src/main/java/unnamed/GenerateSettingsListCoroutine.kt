/*
 * Builds the five rows of the insulin pen settings screen for IPSettingsFragment from the scanned
 * PenData: name, insulin type, colour, help and about. Each row has a title string, an optional
 * label and its own click handler. The stored pen pairing is read from App.cacheRepository on the
 * IO dispatcher, so the function suspends and must be called from a coroutine. A null penData
 * still yields all five rows, with null labels.
 */
package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.freestylelibre.penabstractionservice.nfc.results.PenData
import com.torvodor.app.core.App
import com.torvodor.app.insulinpens.models.InsulinBrand
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsFragment

suspend fun IPSettingsFragment.generateSettingsList(
    penData: PenData?
): MutableList<SettingsItem> {

    val context = context

    // The colour label is null when there is no context or no pen. Otherwise penData.color is
    // turned into a string resource id by context._stringResId and then resolved to text.
    val model =
        if (context == null || penData == null) null else
            context.getString(context._stringResId(penData.color))

    // A missing brand becomes an empty string, and that same value fills the first two
    // InsulinBrand arguments.
    val companyName = penData?.brandName ?: ""
    val insulinBrand = InsulinBrand(companyName, companyName, "")

    val cacheRepository = App.cacheRepository
    // With no repository the pairing is null, so PenInfoLoader gets a null name. penData?.penId is
    // itself null when there is no pen.
    val penPairingsEntity =
        if (cacheRepository == null)
            null
        else {
            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                cacheRepository.getPenData(penData?.penId)
            }
        }

    return mutableListOf(
        SettingsItem(
            title = getString(R.string.novo_insulinPenSettings_pen_name),
            label = penData?.name,
            clickListener = PenSettingsAction(
                2,
                this,
                penData
            )
        ),
        SettingsItem(
            title = getString(R.string.novo_insulinPenSettings_insulin_type),
            label =
                if (penData == null) null else penData.insulinLabel(
                    this.context,
                    penData.insulinType ?: "",
                    penData.insulinBrand ?: ""
                ),
            clickListener = PenInfoLoader(
                this,
                penPairingsEntity?.name,
                penData,
                insulinBrand
            )
        ),
        SettingsItem(
            title = getString(R.string.novo_insulinPenSettings_color),
            label = model,
            clickListener = ActionClickHandler(
                1,
                this,
                penData
            )
        ),
        SettingsItem(
            title = getString(R.string.novo_insulinPenSettings_help),
            isLinkIconVisible = View.GONE,
            clickListener = CallbackAction(2, this, penData)
        ),
        SettingsItem(
            title = getString(R.string.novo_insulinPenSettings_about),
            isLinkIconVisible = View.GONE,
            clickListener = SwitchingFunctionWithArgs(
                2,
                this,
                penData
            )
        )
    )
}
