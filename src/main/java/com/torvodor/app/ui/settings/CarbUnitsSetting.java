/*
 * Settings entry for carbohydrate units: it is enabled while the unit source is valid, opens the
 * units detail screen, and builds its summary from the current unit and serving size.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.CarbohydrateUnit;
import unnamed.ObservableValue;
import unnamed.CarbohydrateUnitsFragment;

public final class CarbUnitsSetting implements SettingsItem
{
    public ObservableValue<CarbohydrateUnit> unitsSource;
    public ObservableValue<Float> servingSizeSource;

    @Override public final boolean isEnabled()
    {
        return unitsSource.isValid();
    }

    @Override
    public final Class<? extends SettingDetailFragment> getTargetClass()
    {
        return CarbohydrateUnitsFragment.class;
    }

    @Override
    public final int getTitle()
    {
        return R.string.carbohydrateUnitsTitle;
    }

    @Override
    public final String getSummary(Context context)
    {
        // Stays null, not an empty string, when the context, either source or the current serving
        // size is null.
        String summary = null;

        if (context != null && unitsSource != null && servingSizeSource != null)
        {
            CarbohydrateUnit units = unitsSource.get();
            Float servingSize = servingSizeSource.get();

            if (servingSize != null)
            {
                // A missing unit counts as servings; only the unit at ordinal 1 shows the servings summary.
                final int SUMMARY_RES = (units == null ? CarbohydrateUnit.SERVINGS : units).ordinal() != 1
                        ? R.string.grams : R.string.servingsWithGramsEquivalent;

                // The serving size fills the format argument of whichever string was chosen; for
                // example 10.0 with a unit at ordinal 0 is formatted into the grams text.
                summary = context.getString(SUMMARY_RES, servingSize);
            }
        }

        return summary;
    }
}
