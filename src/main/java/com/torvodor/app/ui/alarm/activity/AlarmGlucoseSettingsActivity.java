/*
 * Edits one glucose alarm, either low or high, chosen by the menu item passed in the launching
 * intent. onCreate binds the views and wires the rows to click listeners. It also decides whether
 * this is the low or high alarm and sets the on/off switch from the shared AlarmSettings.config.
 * On each resume the threshold and tone are read from that config and shown in the saved glucose
 * unit. The tone is then copied back into the menu item. enableAlarm and disableAlarm keep the
 * switch, the action panel and menuItem.enabled in step.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.core.alarms.AlarmSettings;

import java.util.Locale;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.AppSettingsManager;
import unnamed.ClickHandler;
import unnamed.ComponentHolder;
import unnamed.DialogUtils;
import unnamed.GlucoseUnit;
import unnamed.MenuItemKey;
import unnamed.ObservableValue;
import unnamed.ScreenClickListener;
import unnamed.ViewClickListener;
import unnamed.ViewClickRouter;

public class AlarmGlucoseSettingsActivity extends AlarmSettingsBase {
   public static final int DEFAULT_INT = 0;
   public TextView topLabel;
   public SwitchCompat glucoseSwitch;
   public ConstraintLayout alarmActionView;
   public TextView glucoseValueText;
   public TextView alarmToneText;
   public TextView glucoseStateText;
   /**
    * Set once in onCreate from the menu item's title id. It selects the low or the high fields of
    * AlarmSettings.config everywhere else.
    */
   public boolean isLowGlucose;
   public TextView soundsText;
   public TextView alarmText;
   public TextView dndOverrideText;
   public LinearLayout setupAlarmAction;
   public LinearLayout setupSoundAction;
   public LinearLayout setupDndOverride;
   public ConstraintLayout alarmOnOffAction;
   /**
    * Read once in onCreate. onResume formats with this cached value, so a unit change made
    * elsewhere only shows after the activity is recreated.
    */
   public GlucoseUnit unit;
   public AlarmSettings alarmSettings;
   public ObservableValue<GlucoseUnit> unitProvider;
   public AlertDialog dialog;
   /**
    * Comes from the "MenuItem" parcelable extra. enableAlarm, disableAlarm, onResume and the
    * permission callback all dereference it, so the screen must be launched with that extra.
    */
   public MenuItemKey menuItem;
   public ObservableValue<Boolean> flagProvider;

   @Override
   public final void injectDependencies(ComponentHolder holding) {
      AppComponent component = (AppComponent) holding;
      injectBase(component);
      this.alarmSettings = component.alarmSettingsProvider.get();
      this.flagProvider = component.signalLossAutoOnProvider.get();
      this.unitProvider = component.glucoseUnitPreferenceProvider.get();
   }

   /**
    * Visibility 0 (VISIBLE) shows the threshold and tone panel, and the switch text turns to the
    * accent colour. menuItem.enabled is set so the item reflects the new state.
    */
   public final void enableAlarm() {
      this.glucoseSwitch.setChecked(true);
      this.glucoseSwitch.setText(this.getString(R.string.alarm_config_on));
      this.alarmActionView.setVisibility(0);
      this.glucoseSwitch.setTextColor(this.getResources().getColor(R.color.theme_primary_text_accent, this.getTheme()));
      this.menuItem.enabled = true;
   }

   /**
    * Visibility 8 (GONE) removes the panel from the layout entirely, so no empty space is left
    * where it was.
    */
   public final void disableAlarm() {
      this.glucoseSwitch.setChecked(false);
      this.glucoseSwitch.setText(this.getString(R.string.alarm_config_off));
      this.glucoseSwitch.setTextColor(this.getResources().getColor(R.color.gray_medium, this.getTheme()));
      this.alarmActionView.setVisibility(8);
      this.menuItem.enabled = false;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_alarm_glucose_settings);
      this.setupToolbar();
      View view = this.findViewById(R.id.topText);
      this.topLabel = (TextView) view;
      view = this.findViewById(R.id.alarmGlucoseActionView);
      this.alarmActionView = (ConstraintLayout) view;
      view = this.findViewById(R.id.glucoseOnOffSwitch);
      this.glucoseSwitch = (SwitchCompat) view;
      view = this.findViewById(R.id.glucoseValueTextView);
      this.glucoseValueText = (TextView) view;
      view = this.findViewById(R.id.alarmToneTextView);
      this.alarmToneText = (TextView) view;
      view = this.findViewById(R.id.glucoseValueStateText);
      this.glucoseStateText = (TextView) view;
      view = this.findViewById(R.id.sounds);
      this.soundsText = (TextView) view;
      view = this.findViewById(R.id.alarm);
      this.alarmText = (TextView) view;
      view = this.findViewById(R.id.dnd_override);
      this.dndOverrideText = (TextView) view;
      view = this.findViewById(R.id.setupAlarmAction);
      this.setupAlarmAction = (LinearLayout) view;
      view = this.findViewById(R.id.setupSoundAction);
      this.setupSoundAction = (LinearLayout) view;
      view = this.findViewById(R.id.setupDndOverride);
      this.setupDndOverride = (LinearLayout) view;
      view = this.findViewById(R.id.alarmOnOffAction);
      this.alarmOnOffAction = (ConstraintLayout) view;
      (this.setupAlarmAction).setOnClickListener(new ViewClickListener(1, this));
      (this.setupSoundAction).setOnClickListener(new ScreenClickListener(1, this));
      (this.setupDndOverride).setOnClickListener(new ViewClickRouter(4, this));
      (this.alarmOnOffAction).setOnClickListener(new ClickHandler(3, this));
      // Style 1 is bold. Passing null as the typeface keeps each view's current font family.
      this.soundsText.setTypeface(null, 1);
      this.alarmText.setTypeface(null, 1);
      this.dndOverrideText.setTypeface(null, 1);
      // menuItem has to be set before the isLowGlucose test and before enableAlarm or disableAlarm
      // run below, because all of them read it.
      this.menuItem = (MenuItemKey) this.getIntent().getParcelableExtra("MenuItem");

      // Low or high follows the alarm the screen was opened for (the item's title id), not a title
      // changed on the way.
      this.isLowGlucose = this.menuItem.titleId == R.string.alarm_low_glucose;
      // Both the window title and the top label are picked from the same low/high choice, so they
      // always agree.
      String title = this.isLowGlucose ? this.getString(R.string.alarm_low_glucose) : this.getString(R.string.alarm_high_glucose);
      this.setTitle(title);
      String value = this.getString(!this.isLowGlucose ? R.string.alarm_high_glucose : R.string.alarm_low_glucose);
      this.topLabel.setText(value);
      String newText = this.getResources().getString(
              this.isLowGlucose ? R.string.alarm_config_below : R.string.alarm_config_above);
      this.glucoseStateText.setText(newText);
      this.unit = this.unitProvider.get();
      // The initial switch state comes from the shared config, not from menuItem.enabled.
      // enableAlarm or disableAlarm then writes the result back into the item.
      boolean isAlarmOn = this.isLowGlucose ?
              AlarmSettings.config.lowEnabled :
              AlarmSettings.config.highEnabled;
      if (isAlarmOn) {
        this.enableAlarm();
      } else {
        this.disableAlarm();
      }

   }

   @Override
   public final void onResume() {
      super.onResume();
      boolean isMgPerDl = this.unit == GlucoseUnit.MG_PER_DECILITER;
      // The low values are read first and are replaced only when this screen is for the high
      // alarm. toneValue indexes alarmSoundIds, so it must lie within that array.
      float alarmGlucose = AlarmSettings.config.lowThreshold;
      int toneValue = AlarmSettings.config.lowToneIndex;
      String toneName = this.getString(alarmSoundIds[toneValue]);
      if (!this.isLowGlucose) {
         alarmGlucose = AlarmSettings.config.highThreshold;
         toneValue = AlarmSettings.config.highToneIndex;
         toneName = this.getString(alarmSoundIds[toneValue]);
      }
      // Feature-toggle values 9 (low) and 4 (high) are used only when the stored threshold is
      // exactly 0.0. Otherwise the stored value is rounded, so a threshold of 69.6 is shown as 70.
      int newGlucose = this.isLowGlucose ? App.featureToggles.getIntValue(9) : App.featureToggles.getIntValue(4);
      if (alarmGlucose != 0.0F) {
         newGlucose = Math.round(alarmGlucose);
      }
      // mg/dL is shown as a whole number. Any other unit goes through unit.convert and is shown
      // with one decimal place, followed by that unit's label.
      String gluText = isMgPerDl ? String.format(Locale.getDefault(), "%d %s", newGlucose, this.unit.getUnitLabel(this))
              : String.format(Locale.getDefault(), "%.1f %s", this.unit.convert(newGlucose, null), this.unit.getUnitLabel(this));
      this.glucoseValueText.setText(gluText);
      String alarmToneName = toneName;
      this.alarmToneText.setText(alarmToneName);
      // Keeps the menu item's tone name and index matched to the tone just displayed.
      this.menuItem.toneName = toneName;
      this.menuItem.toneIndex = toneValue;
   }

   @Override
   public final void onDestroy() {
      // Dismisses any dialog still held before the activity's window is torn down.
      DialogUtils.dismiss(this.dialog, "onDestroy()");
      super.onDestroy();
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // Hands the permission result to AppSettingsManager together with the resolved name of the
      // alarm being edited.
      String itemName = this.menuItem.resolveName(this);
      AppSettingsManager.Companion.onStoragePermissionResult(this, requestCode, grantResults, this.getPackageName(), itemName);
   }
}
