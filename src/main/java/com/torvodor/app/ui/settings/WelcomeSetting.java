package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.ObservableValue;
import unnamed.WelcomeTutorialFragment;

/**
 * Settings row that opens WelcomeTutorialFragment and has no summary text.
 */
public final class WelcomeSetting implements SettingsItem {

  public ObservableValue<Boolean> enabledState;

  @Override
  public int getTitle() {
    return R.string.welcome;
  }

  @Override
  public Class<? extends SettingDetailFragment> getTargetClass() {
    return WelcomeTutorialFragment.class;
  }

  @Override
  public boolean isEnabled() {
    // Only isSet is checked here; the Boolean held in enabledState is never read.
    return enabledState.isSet();
  }

  @Override
  public String getSummary(Context context) {
    // An empty summary leaves the row without subtitle text.
    return "";
  }
}
