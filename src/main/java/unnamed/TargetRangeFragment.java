/*
 * Lets the user pick a low and a high glucose target with two NumberPickers whose values are
 * indices on a fixed 70 to 180 mg/dL scale, expressed in the display unit. Dependencies are
 * injected first. onViewCreated then builds the labels, loads the stored range and installs
 * listeners that keep the pickers ordered: the low maximum is high minus one and the high minimum
 * is low plus one. Index to glucose conversions read the current unit and depend on
 * conversionFactor, which onViewCreated sets before any conversion runs.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.core.App;
import com.torvodor.app.ui.settings.BaseSettingFragment;

import java.util.Arrays;

/**
 * Controller for the "Settings -> Target Range" page
 */

public class TargetRangeFragment extends RangeSettingFragment {

    public static final int INITIAL_INDEX = 0;

    /**
     * The unit is read from the provider on every conversion, so the current unit setting is
     * always used.
     */
    public Provider2<GlucoseUnit> unitsProvider;
    public ObservableValue<Float> lowRangeSource;
    public ObservableValue<Float> highRangeSource;

    /**
     * Multiplier from a unit value to a picker index: 10 for units stepped in tenths, 1 otherwise.
     */
    public float conversionFactor;

    public NumberPicker rangeLowPicker;
    public NumberPicker rangeHighPicker;

    public TextView unitsText;
    /**
     * lowLabels holds one label per index from the scale minimum to its maximum. highLabels has
     * the same length and holds the window that starts at low plus one, padded with empty strings.
     */
    public String[] lowLabels, highLabels;

    public View bottomTextView;

    @Override
    public final int getTitleRes() {
        return R.string.targetGlucoseRangeTopText;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.targetGlucoseRangeTopTextForSetup;
    }

    @Override
    public final void injectDependencies(ComponentHolder injector) {
        final AppComponent appComp = (AppComponent) injector;
        this.config = appComp.configProvider.get();
        this.clock = appComp.clockProvider.get();
        this.session = appComp.sessionProvider.get();
        this.unitsProvider = appComp.glucoseUnitsProvider;
        this.lowRangeSource = appComp.targetRangeLowProvider.get();
        this.highRangeSource = appComp.targetRangeHighProvider.get();
    }

    @Override
    public final ar2<Boolean> observeChanges() {
        return ar2.k(new ChangeSourceAction(8, this));
    }

    @Override
    public final boolean isValidRange(Object range) {
        // Every range is accepted here; the picker limits and listeners are what keep low below
        // high.
        return true;
    }

    @Override
    public final void applyRange(Object range) {
        // Expects a Pair of Integer picker indices, as built in onViewCreated.
        Pair pair = (Pair) range;
        this.rangeLowPicker.setValue((Integer) pair.first);
        this.rangeHighPicker.setValue((Integer) pair.second);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is not used; this fragment's own layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_settings_target_range, container, false);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        this.rangeLowPicker = v.findViewById(R.id.rangeLow);
        this.rangeHighPicker = v.findViewById(R.id.rangeHigh);
        this.unitsText = v.findViewById(R.id.units);
        this.bottomTextView = v.findViewById(R.id.bottomTextView);

        final GlucoseUnit unit = this.unitsProvider.get();

        this.unitsText.setText(GlucoseFormatter.getUnitString(unit));

        //Units at ordinals 1 and 2 step the pickers in tenths.
        final int ordinal = unit.ordinal();
        // The factor must be set before the glucoseToPickerIndex calls below, since both
        // conversions scale by it.
        if (ordinal != 1 && ordinal != 2) {
            this.conversionFactor = 1.0f;
        } else {
            this.conversionFactor = 10.0f;
        }

        // Example with factor 1 in mg/dL: indices 70 to 180, so count is 111.
        final int minIndex = glucoseToPickerIndex(70.0f);
        final int maxIndex = glucoseToPickerIndex(180.0f);
        final int count = maxIndex - minIndex + 1;
        this.lowLabels = new String[count];
        this.highLabels = new String[count];
        for (int i = minIndex; i <= maxIndex; i++) {
            // Each label is the rounded glucose for that index, formatted in the display unit.
            this.lowLabels[i - minIndex] = GlucoseFormatter.formatValue(pickerIndexToGlucose(i), unit);
            //The lower and higher arrays will reference the same value strings.  The actual lower and upper
            //referenced portions within this array will be updated as the selected value in the low value
            //picker changes.
        }

        // Both pickers get the full scale before the stored range is loaded, so the stored indices
        // fall inside the picker limits.
        this.rangeLowPicker.setMinValue(minIndex);
        this.rangeHighPicker.setMinValue(minIndex);
        this.rangeLowPicker.setMaxValue(maxIndex);
        this.rangeHighPicker.setMaxValue(maxIndex);
        // The stored low and high glucose values become picker indices before being loaded.
        Pair<Integer, Integer> validRange = Pair.create(glucoseToPickerIndex(lowRangeSource.get()), glucoseToPickerIndex(highRangeSource.get()));
        loadValue(validRange);
        refreshHighPickerValues();
        // Capping low at high minus one keeps low strictly below high.
        rangeLowPicker.setMaxValue(rangeHighPicker.getValue() - 1);

        this.rangeLowPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A low that reaches the high is pulled back to high minus one, but never below
                // the low minimum; e.g. with high at 100, moving low to 100 leaves it at 99.
                if (newVal >= rangeHighPicker.getValue()) {
                    newVal = rangeHighPicker.getValue() - 1;
                    if (newVal < rangeLowPicker.getMinValue()) {
                        newVal = rangeLowPicker.getMinValue();
                    }
                    rangeLowPicker.setValue(newVal);
                }

                // Shifts the high picker's window so that its smallest choice stays one above the
                // new low.
                refreshHighPickerValues();

                refreshControlOptions(null);
            }
        });

        this.rangeHighPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldValue, int newVal) {
                // The low picker's maximum follows the new high value.
                rangeLowPicker.setMaxValue(rangeHighPicker.getValue() - 1);
                // Only the low picker's limit changes here; the high picker's labels depend on the
                // low value alone.
                refreshControlOptions(rangeHighPicker.getValue());
            }
        });

        // The labels, then the low limit and the high window, are applied again after the labels
        // are installed, so both pickers end with matching limits and label arrays.
        this.rangeLowPicker.setDisplayedValues(this.lowLabels);
        this.rangeLowPicker.setMaxValue(rangeHighPicker.getValue() - 1);
        refreshHighPickerValues();

        // The bottom text is made visible only when feature toggle 15 is on; otherwise it keeps
        // the visibility set in the layout.
        if (App.featureToggles.isEnabled(15)) {
            this.bottomTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example with factor 1: scale 70 to 180 and low at 100 give highMin 101, newCount 80 and
     * offset 31, so highLabels[0..79] are the labels for 101 to 180 and the rest are blank; the
     * high picker then shows index i with highLabels[i - 101].
     */
    public final void refreshHighPickerValues() {
        int highMin = rangeLowPicker.getValue() + 1;
        int newCount = (rangeHighPicker.getMaxValue() - highMin) + 1;
        int offset = highMin - rangeLowPicker.getMinValue();
        System.arraycopy(this.lowLabels, offset, this.highLabels, 0, newCount);
        // Blank padding keeps highLabels the same length as lowLabels.
        Arrays.fill(this.highLabels, newCount, this.lowLabels.length, "");
        this.rangeHighPicker.setDisplayedValues(this.highLabels);
        this.rangeHighPicker.setMinValue(highMin);
    }

    public final float pickerIndexToGlucose(int pickerIndex) {
        // The two conversions call convert with the units swapped, so each undoes the other up to
        // rounding; the glucose result is rounded to a whole number.
        final float scaledValue = (float) pickerIndex / this.conversionFactor;
        final float glucoseValue = (float) GlucoseUnit.MG_PER_DECILITER.convert(scaledValue, unitsProvider.get());
        return Math.round(glucoseValue);
    }

    public final int glucoseToPickerIndex(float glucoseValue) {
        final float scaledValue = (float) unitsProvider.get().convert(glucoseValue, GlucoseUnit.MG_PER_DECILITER);
        // Example with factor 1: 70.0 gives index 70; with factor 10, a converted value of 3.9
        // gives index 39.
        return Math.round(scaledValue * this.conversionFactor);
    }
}
