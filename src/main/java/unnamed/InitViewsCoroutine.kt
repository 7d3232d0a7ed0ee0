package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsColorFragment

/**
 * Every binding field is read unconditionally, so the layout must define all four views. The
 * colours offered depend on the pen model: blue and silver for the NovoPen 6, else blue and red.
 */
suspend fun IPSettingsColorFragment.initViewsCoroutine() {
    recyclerView = binding.insulinPenSettingsColorRecyclerView
    buttonGrey = binding.insulinPenSettingsColorButtonNextGrey
    buttonBlue = binding.insulinPenSettingsColorButtonNextBlue
    spinner = binding.insulinPenSettingsColorProgressBar

    activity?.let { InsulinPenListActivity.hideActionBar(it) }
    spinner.visibility = View.VISIBLE

    val context = requireContext()
    val modelName = context.getString(context._stringResId(penArgsLazy.penModel))
    val penColors = if (modelName == context.getString(R.string.novo_insulinPenSelection_novoPen6)) {
        arrayListOf(PenColor.Preset.BLUE.toPenColor(context), PenColor.Preset.SILVER.toPenColor(context))
    } else {
        arrayListOf(PenColor.Preset.BLUE.toPenColor(context), PenColor.Preset.RED.toPenColor(context))
    }

    setupRecyclerView(PenColorAdapter(modelName, penClickCallback()), penColors)
    bindClickListener(buttonBlue) { saveColor() }
}
