/*
 * Sets the pen name screen's title and attaches a PenNameTextWatcher, so the save button follows
 * the name field's contents.
 */
package unnamed

import com.freestylelibre.app.br.R
import com.torvodor.app.ui.insulinpens.penlist.settings.IPSettingsNameFragment

suspend fun IPSettingsNameFragment.setupNameViews(
) {
    this.binding.titleView.text = getString(R.string.novo_insulinPenSettings_pen_name)

     binding.newNameEdit.addTextChangedListener(PenNameTextWatcher(this))
}
