package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment

suspend fun IPSettingsNameFragment.setupNameViews(
) {
    this.binding.state = viewModel.value.state
    this.binding.title = getString(R.string.novo_insulinPenSettings_pen_name)

     // Every call adds another watcher. Earlier watchers are not removed.
     binding.penNameInput?.addTextChangedListener(PenNameTextWatcher(this))
}
