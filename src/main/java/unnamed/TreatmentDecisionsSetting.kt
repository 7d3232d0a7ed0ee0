/*
 * A settings entry with the treatment-decisions title, an empty summary, and
 * TreatmentDecisionsTutorialFragment as its detail screen. It is enabled only while enabledSource
 * is set and holds true.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.settings.SettingsItem

class TreatmentDecisionsSetting : SettingsItem {
	override fun getTitle(): Int
		= R.string.treatmentDecisions

	override fun getTargetClass(): Class<out SettingsItem.SettingDetailFragment> {
		return TreatmentDecisionsTutorialFragment::class.java
	}

	override fun getSummary(context: Context): String = ""

	var enabledSource: ObservableValue<Boolean>? = null

	override fun isEnabled(): Boolean {
		return enabledSource?.value ?: false
	}

}
