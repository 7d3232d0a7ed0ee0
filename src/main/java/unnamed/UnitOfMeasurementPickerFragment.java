/*
 * Unit selection page built on SelectionFragment: the constructor gives it a code-to-unit mapping,
 * initialize pulls in the dependencies, and onViewCreated ties both unit buttons to the unit
 * source.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.freestylelibre.app.br.R;

/** The glucose unit page while no unit is chosen yet: mg/dL or mmol/L, stored as the user's unit. */
public class UnitOfMeasurementPickerFragment extends SelectionFragment<GlucoseUnit> {
    public ObservableValue<GlucoseUnit> unitSource;

    public UnitOfMeasurementPickerFragment() {
        // Maps a stored code to a GlucoseUnit by index through EnumIndexLookup.
        super(code -> EnumIndexLookup.lookup.fromIndex(code, GlucoseUnit.values()));
    }

    @Override
    public void initialize(ComponentHolder component) {
        // The component must be an AppComponent or the cast throws; this must run before
        // onViewCreated, which binds unitSource.
        AppComponent appComponent = (AppComponent) component;
        settings = appComponent.analyticsProvider.get();
        unitSource = appComponent.unitSourceProvider.get();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass's view is discarded; only the inflated picker layout is shown.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_settings_unit_of_measurement_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        assignId(R.id.unitMgPerDl, GlucoseUnit.MG_PER_DECILITER);
        assignId(R.id.unitMmolPerL, GlucoseUnit.MMOL_PER_LITER);
        bindState(unitSource);
    }

    @Override
    public int getTitleRes() {
        return R.string.unitOfMeasurementTopText;
    }

    @Override
    public int getSetupTitleRes() {
        // The setup title is the same string as the normal title.
        return R.string.unitOfMeasurementTopText;
    }
}
