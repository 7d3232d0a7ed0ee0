/*
 * Settings row that opens TrendArrowTutorialFragment and has no summary text.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.ObservableValue;
import unnamed.TrendArrowTutorialFragment;

public final class TrendExplanationSetting implements SettingsItem {

  public ObservableValue<Boolean> enabledState;

  @Override
  public int getTitle() {
    return R.string.trendExplanationTitle;
  }

  @Override
  public Class<? extends SettingDetailFragment> getTargetClass() {
    return TrendArrowTutorialFragment.class;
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
