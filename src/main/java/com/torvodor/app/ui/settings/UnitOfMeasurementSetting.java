/*
 * Settings row for the glucose unit whose summary is the current unit's label and whose target
 * page depends on whether metric units are enabled or a unit is already selected.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.GlucoseFormatter;
import unnamed.GlucoseUnit;
import unnamed.ObservableValue;
import unnamed.Provider2;
import unnamed.UnitOfMeasurementPickerFragment;

public final class UnitOfMeasurementSetting implements SettingsItem {

  public ObservableValue<GlucoseUnit> unitProvider;
  public Provider2<Boolean> metricEnabled;
  public GlucoseUnit selectedUnit;

  @Override
  public int getTitle() {
    return R.string.unitOfMeasurementTitle;
  }

  @Override
  public Class<? extends SettingDetailFragment> getTargetClass() {
    // Either condition leads to the read-only page; only with metric disabled and no selected unit
    // does the picker open instead.
    if (metricEnabled.get() || selectedUnit != null) {
      return UnitOfMeasurementFragment.class;
    }
    return UnitOfMeasurementPickerFragment.class;
  }

  @Override
  public boolean isEnabled() {
    return unitProvider.isSet();
  }

  @Override
  public String getSummary(Context context) {
    if (context != null) {
      // The summary is the localized label resource of the unit read from unitProvider.
      return context.getString(
          GlucoseFormatter.getLabelRes(unitProvider.get()));
    }
    return null;
  }
}
