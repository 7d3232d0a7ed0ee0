/*
 * A settings entry for the vitamin C warning that opens VitaminCWarningFragment, shows an empty
 * summary and is enabled according to enabledProvider.
 */
package unnamed

import android.content.Context
import com.freestylelibre.app.br.R
import com.torvodor.app.ui.settings.SettingsItem

class VitaminCWarningSetting : SettingsItem {
    override fun getTitle(): Int {
        return R.string.vitaminC_warning_title
    }

    override fun getTargetClass(): Class<out SettingsItem.SettingDetailFragment?>? {
        return VitaminCWarningFragment::class.java
    }

    override fun getSummary(context: Context): String? {
        return ""
    }

    /**
     * Disabled until enabledProvider is assigned. After that, each call reads the provider's
     * current value.
     */
    override fun isEnabled(): Boolean {
        val enabledProvider = this.enabledProvider
        return if (enabledProvider != null) enabledProvider.getValue() else false
    }

    @JvmField
    var enabledProvider: ObservableValue<Boolean>? = null
}
