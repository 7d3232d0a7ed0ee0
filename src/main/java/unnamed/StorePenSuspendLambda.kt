/*
 * Suspend function object that saves the user's pen choices from the insulin brand selection
 * fragment. It resolves model, color, insulin type, brand and pen variant from fragment state,
 * falling back to the blank string. It writes them onto the scan results' pen data, then stores
 * them through StorePenUploadLambda with the cache repository, passing onStored along.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.core.App
import com.torvodor.app.ui.insulinpens.selection.insulin.brand.IPInsulinBrandSelectionFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class StorePenSuspendLambda(
    val fragment: IPInsulinBrandSelectionFragment,
    val onStored: suspend () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val blank = fragment.getString(R.string.blank)
        var insulinTypeName = blank
        val context = fragment.context
        // Without a context the model name is null and penData.modelName keeps its value.
        val modelName = if (context != null) {
            val resId = context._stringResId(fragment.penInfo?.model)
            fragment.context?.getString(resId)
        } else {
            null
        }
        val color = fragment.penInfo?.color
        // With a context the color's key is used; without one both branches give null, so blank is
        // used.
        val colorName = if (color != null) {
            val colorContext = fragment.context
            colorContext?.let { color.key }
                ?: colorContext?.getString(R.string.blank)
                ?: blank
        } else {
            blank
        }
        val typeName = fragment.insulinType?.name
        if (typeName != null) {
            insulinTypeName = typeName
        }
        val brandName = CommonUtils.localizeBrandName(fragment.context, fragment.insulinBrand?.name)
        val novoPen6 = fragment.context?.resources?.getString(R.string.novo_insulinPenSelection_novoPen6)
        // "A" when the selected model is the NovoPen 6, otherwise "B"
        val penVariant = if (modelName == novoPen6) "A" else "B"
        val results = fragment.scanResults
        // Without scan results nothing is written or stored.
        if (results != null) {
            val penData = results.penData
            penData.model = fragment.penInfo?.model.toString()
            if (modelName != null) {
                penData.modelName = modelName
            }
            penData.color = colorName
            penData.insulinType = insulinTypeName
            penData.insulinBrand = brandName.toString()
            penData.penVariant = penVariant
            val repository = App.cacheRepository
            // Without a repository the pen data is changed but not stored, and onStored is not
            // passed on.
            if (repository != null) {
                coroutineScope(StorePenUploadLambda(repository, results, null, scope, fragment, onStored))
            }
        }
    }
}
