/*
 * Settings row for text-to-speech that opens TextToSpeechSettingsFragment and is enabled once its
 * mode source is set.
 */
package com.torvodor.app.ui.settings;

import android.content.Context;

import com.freestylelibre.app.br.R;

import unnamed.ObservableValue;
import unnamed.TaskDispatcher;
import unnamed.TextToSpeechMode;
import unnamed.TextToSpeechSettingsFragment;

public final class TextToSpeechSetting implements SettingsItem {

  public ObservableValue<TextToSpeechMode> stateSource;

  @Override
  public int getTitle() {
    return R.string.textToSpeechTitle;
  }

  @Override
  public Class<? extends SettingDetailFragment> getTargetClass() {
    return TextToSpeechSettingsFragment.class;
  }

  @Override
  public boolean isEnabled() {
    return stateSource.isSet();
  }

  @Override
  public String getSummary(Context context) {
    if (context != null) {
      // The summary comes from the current mode mapped through TaskDispatcher with this context,
      // blocking until the first result arrives.
      return (String) stateSource.observe()
              .map(new TaskDispatcher(7, context)).blockingFirst();
    }
    // Without a context there is no summary.
    return null;
  }
}
