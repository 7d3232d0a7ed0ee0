/*
 * Edits the signal-loss alarm. onCreate binds the views, wires the sound, do-not-disturb and
 * on/off rows to click listeners, and reads the menu item from the launching intent. Each resume
 * re-reads AlarmSettings.config for the enabled flag and the tone. It updates the switch and panel
 * through enableAlarm or disableAlarm and copies the tone back into the menu item. Unlike the
 * glucose screen, the title is fixed to the signal-loss string.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlarmManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.alarms.AlarmSettings;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.AppSettingsManager;
import unnamed.ClickRouter;
import unnamed.ComponentHolder;
import unnamed.DispatchingClickListener;
import unnamed.MenuItemKey;
import unnamed.ViewClickListener;

public class AlarmSignalLossSettingsActivity extends AlarmSettingsBase {
   public static final int DEFAULT_INT = 0;
   public SwitchCompat signalSwitch;
   public ConstraintLayout alarmSignalActionView;
   public TextView alarmToneText;
   public TextView soundsText;
   public TextView dndOverrideText;
   public LinearLayout setupSoundAction;
   public LinearLayout setupDndOverride;
   /**
    * Taken from the "MenuItem" parcelable extra. The switch, the enable and disable methods,
    * onResume, channelIdProvider and the permission callback all dereference it.
    */
   public MenuItemKey menuItem;
   public ConstraintLayout signalOnOffAction;
   public AlarmSettings alarmSettings;
   /** Names the notification channel the do-not-disturb row opens (ClickRouter case 3): the menu item's label. */
   public final ChannelIdProvider channelIdProvider = context -> this.menuItem.describe(context);

   public interface ChannelIdProvider {
      String getChannelId(android.content.Context context);
   }

   @Override
   public final void injectDependencies(ComponentHolder holding) {
      AppComponent component = (AppComponent) holding;
      injectBase(component);
      this.alarmSettings = component.alarmSettingsProvider.get();
   }

   /**
    * Shows the action panel with visibility 0 (VISIBLE), switches to the accent colour and marks
    * the menu item enabled.
    */
   public final void enableAlarm() {
      this.signalSwitch.setChecked(true);
      this.signalSwitch.setText(this.getString(R.string.alarm_config_on));
      this.signalSwitch.setTextColor(this.getResources().getColor(R.color.theme_primary_text_accent, this.getTheme()));
      this.alarmSignalActionView.setVisibility(0);
      this.menuItem.enabled = true;
   }

   /**
    * Hides the panel with visibility 8 (GONE) and marks the menu item disabled, which matches
    * enableAlarm in reverse.
    */
   public final void disableAlarm() {
      this.signalSwitch.setChecked(false);
      this.signalSwitch.setText(this.getString(R.string.alarm_config_off));
      this.signalSwitch.setTextColor(this.getResources().getColor(R.color.gray_medium, this.getTheme()));
      this.alarmSignalActionView.setVisibility(8);
      this.menuItem.enabled = false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_signal_loss_alarm_settings);
      this.setupToolbar();
      View view = this.findViewById(R.id.alarmSignalActionView);
      this.alarmSignalActionView = (ConstraintLayout) view;
      view = this.findViewById(R.id.signalOnOffSwitch);
      this.signalSwitch = (SwitchCompat) view;
      view = this.findViewById(R.id.alarmToneTextView);
      this.alarmToneText = (TextView) view;
      view = this.findViewById(R.id.sounds);
      this.soundsText = (TextView) view;
      view = this.findViewById(R.id.dnd_override);
      this.dndOverrideText = (TextView) view;
      view = this.findViewById(R.id.setupSoundAction);
      this.setupSoundAction = (LinearLayout) view;
      view = this.findViewById(R.id.setupDndOverride);
      this.setupDndOverride = (LinearLayout) view;
      view = this.findViewById(R.id.signalOnOffAction);
      this.signalOnOffAction = (ConstraintLayout) view;
      (this.setupSoundAction).setOnClickListener(new DispatchingClickListener(5, this));
      (this.setupDndOverride).setOnClickListener(new ClickRouter(3, this));
      (this.signalOnOffAction).setOnClickListener(new ViewClickListener(2, this));
      // Style 1 draws these labels in bold without changing their font family.
      this.soundsText.setTypeface(null, 1);
      this.dndOverrideText.setTypeface(null, 1);
      this.menuItem = (MenuItemKey) this.getIntent().getParcelableExtra("MenuItem");

      String lowglucoseString = this.getString(R.string.alarm_signal_loss);
      this.setTitle(lowglucoseString);
      // This switch state from the menu item is provisional. onResume replaces it with the shared
      // config's flag before the screen is shown.
      this.signalSwitch.setChecked(this.menuItem.enabled);
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The config is re-read on every resume, so any change made while this screen was hidden
      // appears on return, including one made on the sound screen.
      if (AlarmSettings.config.signalLossEnabled) {
        this.enableAlarm();
      } else {
        this.disableAlarm();
      }

      // The tone index picks an entry of alarmSoundIds, so it must lie within that array's bounds.
      int toneValue = AlarmSettings.config.signalLossToneIndex;
      String toneName = this.getString(this.alarmSoundIds[toneValue]);
      String toneText = toneName;
      this.alarmToneText.setText(toneText);
      MenuItemKey item = this.menuItem;
      // Copies the displayed tone name and index back into the menu item.
      item.toneName = toneName;
      item.toneIndex = toneValue;
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Passes the permission result to AppSettingsManager along with the resolved alarm name.
      String itemName = this.menuItem.resolveName(this);
      AppSettingsManager.Companion.onStoragePermissionResult(this, requestCode, grantResults, this.getPackageName(), itemName);
   }
}
