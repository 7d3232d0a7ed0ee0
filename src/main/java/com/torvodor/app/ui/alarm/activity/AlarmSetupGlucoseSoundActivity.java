/*
 * Lets the user preview and pick the sound for one alarm, either low, high or signal loss, chosen
 * by the menu item in the launching intent. onCreate lists one SoundItem per entry of
 * alarmSoundIds, with each item's id equal to its index. It pre-selects the entry whose name
 * matches the item's current tone name. Tapping an entry runs soundListener, which records the
 * choice and plays a preview. Save writes the chosen index through alarmSettings.setAlarmTone, and
 * Cancel only logs an event. In both cases, and in every alarm branch, the alarm is identified by
 * comparing the resolved item name against the low and high glucose strings.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlarmManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.alarms.AlarmSettings;

import java.util.ArrayList;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.ComponentHolder;
import unnamed.MenuItemKey;
import unnamed.SingleArgFunction;
import unnamed.SoundItem;
import unnamed.SoundListAdapter;
import unnamed.VoidResult;

public class AlarmSetupGlucoseSoundActivity extends AlarmSettingsBase {
   public AlarmSettings alarmSettings;
   public RecyclerView soundList;
   public ArrayList soundItems;
   public MenuItemKey menuItem;
   /**
    * Stays null until the user taps an entry. onClickSave then falls back to the menu item's
    * stored tone index.
    */
   public SoundItem selectedSound;
   /**
    * Holds the preview that is currently playing, so the next tap or onPause can stop it.
    */
   public Ringtone ringtone;
   public int selectedIndex = 0;
   public final SingleArgFunction soundListener = new SingleArgFunction() {
      @Override
      public final Object invoke(final Object value) {
         SoundItem it = (SoundItem) value;
         AlarmSetupGlucoseSoundActivity.this.selectedSound = it;
         // Stops the previous preview first, so at most one tone from this screen plays at a time.
         if (ringtone != null) {
            ringtone.stop();
         }

         String itemName = AlarmSetupGlucoseSoundActivity.this.menuItem.resolveName(AlarmSetupGlucoseSoundActivity.this);
         Uri uri;
         // Sound id 0 plays a raw resource bundled with the app. The low or high tone is chosen by
         // item name, and any other name falls back to the signal-loss tone.
         if (it.soundId == 0) {
            int toneId = R.raw.signal_loss_alarm_custom_tone;

            if (itemName.equals(AlarmSetupGlucoseSoundActivity.this.getString(
                    R.string.alarm_low_glucose))) {
               toneId = R.raw.low_alarm_custom_tone;
            } else if (itemName.equals(
                    AlarmSetupGlucoseSoundActivity.this.getString(
                            R.string.alarm_high_glucose))) {
               toneId = R.raw.high_alarm_custom_tone;
            }

            // Builds an android.resource URI from the package name and the numeric resource id.
            uri = Uri.parse(
                    String.format("android.resource://%s/%s",
                            AlarmSetupGlucoseSoundActivity.this.getPackageName(), toneId)
            );
         } else {
            // Every nonzero id previews the device's default tone of type 2, which is
            // RingtoneManager.TYPE_NOTIFICATION, rather than a per-entry sound.
            uri = RingtoneManager.getDefaultUri(2);
         }

         ringtone = RingtoneManager.getRingtone(AlarmSetupGlucoseSoundActivity.this.getApplicationContext(), uri);
         ringtone.play();
         return VoidResult.INSTANCE;
      }
   };

   @Override
   public final void injectDependencies(ComponentHolder holding) {
      AppComponent component = (AppComponent) holding;
      injectBase(component);
      this.alarmSettings = component.alarmSettingsProvider.get();
   }

   public void onClickCancel(View view) {
      // The empty name matches neither glucose string, so a missing menu item is logged as a
      // signal-loss cancel.
      String itemName = "";
      if (this.menuItem != null) {
         itemName = this.menuItem.resolveName(this);
      }
      if (itemName.equals(this.getString(R.string.alarm_low_glucose))) {
         this.analytics.createEvent("didPress_CancelLowGlucoseAlarmSound").log();
      } else if (itemName.equals(this.getString(R.string.alarm_high_glucose))) {
         this.analytics.createEvent("didPress_CancelHighGlucoseAlarmSound").log();
      } else {
         this.analytics.createEvent("didPress_CancelSignalLossAlarmSound").log();
      }

      this.finish();
   }

   public void onClickSave(View view) {
      // The index is taken from a fresh tap first, then from the menu item, and is 0 when neither
      // is present.
      int streamID = 0;
      if (this.selectedSound == null) {
         if (this.menuItem != null) {
            streamID = this.menuItem.toneIndex;
         }
      } else {
         streamID = this.selectedSound.soundId;
      }
      String itemName = "";
      if (this.menuItem != null) {
         itemName = this.menuItem.resolveName(this);
      }
      // Tone codes passed to setAlarmTone: 3 for low, 2 for high and 5 for anything else. Without
      // a menu item, the save therefore goes to code 5.
      if (itemName.equals(this.getString(R.string.alarm_low_glucose))) {
         this.alarmSettings.setAlarmTone(3, streamID);
         this.analytics.createEvent("didPress_SaveLowGlucoseAlarmSound").log();
      } else if (itemName.equals(this.getString(R.string.alarm_high_glucose))) {
         this.alarmSettings.setAlarmTone(2, streamID);
         this.analytics.createEvent("didPress_SaveHighGlucoseAlarmSound").log();
      } else {
         this.alarmSettings.setAlarmTone(5, streamID);
         this.analytics.createEvent("didPress_SaveSignalLossAlarmSound").log();
      }

      this.finish();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_alarm_setup_sound_glucose);
      View view = this.findViewById(R.id.soundListView);
      this.soundList = (RecyclerView) view;
      this.menuItem = (MenuItemKey) this.getIntent().getParcelableExtra("MenuItem");

      if (this.menuItem != null) {
         this.setTitle(this.menuItem.title);
      }

      // A raw ArrayList, filled in the same order as alarmSoundIds, so an item's position equals
      // its id.
      this.soundItems = new ArrayList();
      int i = 0;

      for (int alarmSoundIdsLength = alarmSoundIds.length; i < alarmSoundIdsLength; ++i) {
         String itemName = this.getString(this.alarmSoundIds[i]);
         SoundItem item = new SoundItem(itemName, i);
         // If several names match, the last one wins. If none match, selectedIndex stays at its
         // initial 0 and no item is flagged.
         boolean isChecked = itemName.equals(this.menuItem != null ? this.menuItem.toneName : "");
         if (isChecked) {
            this.selectedIndex = i;
            item.selection.set(true);
         }

         this.soundItems.add(item);
      }

      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      this.soundList.setLayoutManager(layoutManager);
      // Orientation 1 is vertical, which draws dividers between the rows.
      this.soundList.addItemDecoration(new DividerItemDecoration(this, 1));
      SoundListAdapter listadapter = new SoundListAdapter(this.soundItems, this.selectedIndex, this.soundListener);
      this.soundList.setAdapter(listadapter);
   }

   @Override
   public final void onPause() {
      // Stops the preview when the screen loses the foreground, so it does not keep sounding in
      // the background.
      if (this.ringtone != null) {
         this.ringtone.stop();
      }
      super.onPause();
   }
}
