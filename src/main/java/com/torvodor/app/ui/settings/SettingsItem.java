/*
 * Describes one row of a settings list: its title resource, summary text, whether it is enabled
 * and which detail page class opens from it. Detail pages extend SettingDetailFragment, which
 * supplies streams for whether saving is possible and whether changes happened, plus an action
 * title that defaults to save.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import unnamed.ReportFragmentBase;
import unnamed.ar2;

public interface SettingsItem {
  boolean isEnabled();

  String getSummary(Context context);

  Class<? extends SettingDetailFragment> getTargetClass();

  int getTitle();

  abstract class SettingDetailFragment extends ReportFragmentBase {
    public abstract ar2<Boolean> observeCanSave();
    public abstract ar2<Boolean> observeChanges();

    public int getActionTitle() { return com.freestylelibre.app.br.R.string.save; }

    /** Keeps the arguments field z in step with setArguments, also after a restore. */
    @Override
    public void setArguments(android.os.Bundle arguments) {
      super.setArguments(arguments);
      z = arguments;
    }

    /** setArguments. */
    public void E0(android.os.Bundle arguments) {
      setArguments(arguments);
    }

    /** isVisible. */
    public boolean d0() {
      return isVisible();
    }

    /** isAdded. */
    public boolean g0() {
      return isAdded();
    }
  }
}
