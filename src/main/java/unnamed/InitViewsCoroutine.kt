package unnamed

import android.view.View
import com.freestylelibre.app.br.R
import com.torvodor.app.insulinpens.models.PenColor
import com.torvodor.app.ui.insulinpens.InsulinPenListActivity
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsColorFragment

/**
 * Returns early with no error if any binding view is missing? No: every binding field is read
 * unconditionally, so the layout must define all four views.
 */
private suspend fun IPSettingsColorFragment.initViewsCoroutine() {
    recyclerView = binding.insulinPenSettingsColorRecyclerView
    buttonGrey = binding.insulinPenSettingsColorButtonNextGrey
    buttonBlue = binding.insulinPenSettingsColorButtonNextBlue
    spinner = binding.insulinPenSettingsColorProgressBar

    InsulinPenListActivity.hideActionBar(L())
    spinner.visibility = View.VISIBLE

    // NovoPen 6 comes in blue and silver, the other pens in blue and red
    val penColors = if (selectedPen != null) {
        val context = O()
        // The model is matched by comparing resolved display strings. With a null context both
        // sides are null and compare equal, so the blue and silver pair is chosen.
        if (context?.getString(getStringResId(context, penArgsLazy.value.penModel)) == context?.getString(
                R.string.novo_insulinPenSelection_novoPen6
            )
        ) {
            arrayListOf(
                PenColor.Preset.BLUE.toPenColor(context) as PenColor,
                PenColor.Preset.SILVER.toPenColor(context) as PenColor,
            )
        } else {
            arrayListOf(
                PenColor.Preset.BLUE.toPenColor(context) as PenColor,
                PenColor.Preset.RED.toPenColor(context) as PenColor,
            )
        }
    } else {
        null
    }

    // With no selected pen nothing is set up for colors, but the grey button below still is.
    penColors?.let {
        setupRecyclerView(
            adapter = PenColorAdapter(
                penNovoId = penArgsLazy.value.penModel ?: "",
                penClickV7 = penClickCallback(),
            ),
            penColors = it,
        )
        setupColorPen(penColors = it)
    }

    setupGreyButton()
}
