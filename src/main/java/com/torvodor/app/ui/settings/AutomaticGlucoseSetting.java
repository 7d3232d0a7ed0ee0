/*
 * Describes one settings entry: whether it is enabled comes from the validity of its injected
 * boolean value, and it names a tutorial detail screen, a title resource and an empty summary.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.ObservableValue;
import unnamed.AutomaticTutorialFragment;

public final class AutomaticGlucoseSetting implements SettingsItem
{
    /**
     * Must be assigned before isEnabled runs; only its validity is read here, never its value.
     */
    public ObservableValue<Boolean> enabled;

    @Override public final boolean isEnabled()
    {
        return enabled.isValid();
    }

    @Override
    public final Class<? extends SettingDetailFragment> getTargetClass()
    {
        return AutomaticTutorialFragment.class;
    }

    @Override
    public final int getTitle()
    {
        return R.string.automatic_glucose;
    }

    @Override
    public final String getSummary(Context context)
    {
        return "";
    }
}
