package com.torvodor.app.ui.settings;

import android.content.Context;

import unnamed.ReportFragmentBase;
import unnamed.ar2;

/**
 * One row in the settings list: a title resource, summary text, enabled state and the detail
 * fragment it opens.
 */
public interface SettingsItem {
  boolean isEnabled();

  String getSummary(Context context);

  Class<? extends SettingDetailFragment> getTargetClass();

  int getTitle();

  abstract class SettingDetailFragment extends ReportFragmentBase {
    public abstract ar2<Boolean> observeCanSave();
    public abstract ar2<Boolean> observeChanges();

    /**
     * Detail screens default to the Save title. Subclasses may override it, as
     * UnitOfMeasurementFragment does with OK.
     */
    public int getActionTitle() { return com.freestylelibre.app.br.R.string.save; }
  }
}
