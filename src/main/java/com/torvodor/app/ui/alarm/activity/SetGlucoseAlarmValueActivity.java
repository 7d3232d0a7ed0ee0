/*
 * Lets the user pick the low or high glucose alarm threshold on a number picker. onCreate reads
 * the "MenuItem" extra to choose between low and high. It builds descending mg/dL and mmol
 * candidate lists, then calls refreshPickerValues with the stored threshold. That method shows the
 * list for the user's unit in ascending order and preselects the entry that matches the threshold.
 * The save and cancel buttons are wired to separate listener objects built with this activity.
 */
package com.torvodor.app.ui.alarm.activity;

import android.app.AlarmManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.alarms.AlarmSettings;
import com.torvodor.app.ui.widget.NonWrappingNumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.AlarmSettingsBase;
import unnamed.AppComponent;
import unnamed.ComponentHolder;
import unnamed.DispatchingClickListener;
import unnamed.GlucoseUnit;
import unnamed.MenuItemKey;
import unnamed.ObservableValue;
import unnamed.MultiClickListener;
import unnamed.SettingsStore;

public class SetGlucoseAlarmValueActivity extends AlarmSettingsBase {

    public NonWrappingNumberPicker valuePicker;

    public TextView topText;

    public Button saveAction;

    public Button cancelAction;

    public ObservableValue<GlucoseUnit> glucoseUnitProvider;
    public SettingsStore eventTracker;
    public AlarmSettings alarmSettings;

    /**
     * Set once in onCreate and used to choose the value ranges and the prompt text.
     */
    public boolean isLowGlucose;

    /**
     * Both lists run from high to low. The decimal list holds mmol steps of 0.1, and the integer
     * list holds mg/dL values.
     */
    public ArrayList<Double> decimalValues;
    public ArrayList<Integer> integerValues;

    @Override
    public final void injectDependencies(ComponentHolder holder) {
        AppComponent component = (AppComponent) holder;
        injectBase(component);
        alarmSettings = component.alarmSettingsProvider.get();
        glucoseUnitProvider = component.glucoseUnitPreferenceProvider.get();
        eventTracker = component.analyticsProvider.get();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_glucose_alarm_value);
        valuePicker = findViewById(R.id.glucoseValuePicker);
        topText = findViewById(R.id.topText);
        cancelAction = findViewById(R.id.cancelAction);
        saveAction = findViewById(R.id.saveAction);

        cancelAction.setOnClickListener(new MultiClickListener(3, this));

        saveAction.setOnClickListener(new DispatchingClickListener(6, this));

        // The "MenuItem" extra must be present. A missing extra makes the title lookup throw a
        // NullPointerException.
        MenuItemKey menuItem = getIntent().getParcelableExtra("MenuItem");

        String title = getString(menuItem.titleId);
        setTitle(title);
        // Low versus high follows the alarm the screen was opened for (the item's title id).
        isLowGlucose = title.equals(getString(R.string.alarm_low_glucose));
        topText.setText(isLowGlucose ? getString(R.string.alarm_config_low_msg) : getString(R.string.alarm_config_high_msg));

        // The picker's default is compared in mg/dL, and the stored thresholds are passed in that
        // unit.
        GlucoseUnit unit = GlucoseUnit.MG_PER_DECILITER;
        // Starts as the low threshold and is replaced by the high one below when this is the high
        // alarm.
        double defaultSetting = AlarmSettings.config.lowThreshold;

        integerValues = new ArrayList<>(); // mgt values
        int min = isLowGlucose ? 60 : 120;
        int max = isLowGlucose ? 100 : 400;
        int step = isLowGlucose ? 5 : 10;
        // Low gives 100, 95, down to 60, which is 9 entries. High gives 400, 390, down to 120,
        // which is 29 entries.
        for (int val = max; val >= min; val -= step) {
            integerValues.add(val);
        }

        decimalValues = new ArrayList<>();
        min = isLowGlucose ? 33 : 67;
        max = isLowGlucose ? 56 : 222;
        for (int i = max; i >= min; i--) {
            // Dividing an integer counter avoids drift from adding 0.1 repeatedly. For example, 56
            // gives 5.6. Low covers 5.6 to 3.3 (24 entries), and high covers 22.2 to 6.7 (156
            // entries).
            decimalValues.add(Double.valueOf(i/10.0));
        }

        if (!isLowGlucose) {
            defaultSetting = AlarmSettings.config.highThreshold;
        }

        // Rounds before the picker lookup, for example 69.6 becomes 70.
        refreshPickerValues(unit, Math.round((float)defaultSetting));
    }

    private void refreshPickerValues(GlucoseUnit glucoseUnit, int defaultValue) {
        GlucoseUnit selectedUnit = glucoseUnitProvider.get();
        // True when the user's unit equals the passed unit, which onCreate sets to mg/dL. Every
        // other unit shows the mmol list.
        boolean isMgt = glucoseUnitProvider.get() == glucoseUnit;
        String[] displayValues = new String[integerValues.size()];
        if (isMgt) {
            for (int i = 0; i < integerValues.size(); i++) {
                int v = integerValues.get(i);
                String value = String.format(Locale.getDefault(), "%d %s", v, selectedUnit.getUnitLabel(this));
                displayValues[i] = value;
            }
        } else {
            displayValues = new String[decimalValues.size()];
            for (int i = 0; i < decimalValues.size(); i++) {
                double v = decimalValues.get(i);
                String value = String.format(Locale.getDefault(), "%.1f %s", v, selectedUnit.getUnitLabel(this));
                displayValues[i] = value;
            }
        }
        // the lists run from high to low, the picker from low to high
        List<String> displayValuesList = Arrays.asList(displayValues);
        // Arrays.asList is backed by displayValues, so the array is reversed in place and index 0
        // becomes the smallest value.
        Collections.reverse(displayValuesList);
        valuePicker.setMinValue(0);
        valuePicker.setMaxValue(displayValuesList.size() - 1);
        valuePicker.setDisplayedValues(displayValuesList.toArray(new String[]{}));

        // The value stays -1 if no entry matches. In the mg/dL branch, the largest entry not above
        // the default is selected, and a default below the lowest entry gives -1.
        int value = -1;
        if (isMgt) {
            for (int i = 0; i < integerValues.size(); i++) {
                int v = integerValues.get(i);
                if (defaultValue >= v) {
                    // Because the shown list is reversed, list index i maps to picker index
                    // size-1-i. For a low default of 72, the scan stops at 70 (i = 6), which gives
                    // picker index 2 in 60, 65, 70.
                    value = integerValues.size() - 1 - i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < decimalValues.size(); i++) {
                double v = decimalValues.get(i);
                // Each mmol entry is converted to the passed unit, and the int cast truncates the
                // result before it is compared with the mg/dL default.
                int v1 = (int) glucoseUnit.convert(v, GlucoseUnit.MMOL_PER_LITER_APPROXIMATE);
                if (defaultValue >= v1) {
                    value = decimalValues.size() - 1 - i;
                    break;
                }
            }
        }
        // When no entry matched, -1 is passed to the picker unchanged.
        valuePicker.setValue(value);
    }
}
