/*
 * Settings entry for scan sounds: it is enabled while the sound-mode source is valid, opens the
 * scan sound screen, and uses the current mode's label resource as its summary.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.ObservableValue;
import unnamed.ScanSoundMode;
import unnamed.ScanSoundFragment;

public final class ScanSoundsSetting implements SettingsItem
{
    public ObservableValue<ScanSoundMode> soundSource;

    @Override
    public final boolean isEnabled()
    {
        return soundSource.isValid();
    }

    @Override
    public final int getTitle()
    {
        return R.string.scanSoundsTitle;
    }

    @Override
    public final String getSummary(Context context)
    {
        String summary = null;

        // Null is returned when the context, the source or its current mode is null, so callers
        // must accept a null summary.
        if (context != null && soundSource != null)
        {
            ScanSoundMode mode = soundSource.get();
            if (mode != null)
            {
                summary = context.getString(mode.labelResId);
            }
        }

        return summary;
    }

    @Override
    public final Class<? extends SettingDetailFragment> getTargetClass()
    {
        return ScanSoundFragment.class;
    }
}
