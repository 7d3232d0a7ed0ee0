/*
 * Shows a glucose background tutorial as a settings screen whose layout follows the user's glucose
 * unit. initialize pulls dependencies from the app component, onCreateView picks the mg/dL or mmol
 * layout, and onViewCreated sets the value to true and hides the title.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freestylelibre.app.br.R;
import com.torvodor.app.ui.settings.BaseSettingFragment;

public class GlucoseBackgroundTutorialFragment extends BaseSettingFragment<Boolean> {

    public ObservableValue<Boolean> flagSource;
    public TextView titleView;
    public GlucoseUnit glucoseUnit;

    @Override
    public final void initialize(ComponentHolder holder) {
        // The holder must be an AppComponent, or the cast throws ClassCastException.
        AppComponent component = (AppComponent) holder;
        this.settings = component.settingsStoreProvider.get();
        this.sessionStore = component.sensorSessionProvider.get();
        this.alarmScheduler = component.alarmSchedulerProvider.get();
        this.flagSource = component.glucoseAreaInBackgroundToggleProvider.get();
        this.glucoseUnit = component.glucoseUnit();
    }

    @Override
    public final ar2<Boolean> observeChanges() {
        return ar2.k(new GlucoseBackgroundTutorialFragment_Creater(6, this));
    }

    @Override
    public final boolean isValueValid(Boolean value) {
        // Only null is rejected, so both true and false are valid.
        return value != null;
    }

    @Override
    public final void applyValue(Boolean value) {
        // The tutorial screen has nothing to update for a new value.
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Any unit other than MG_PER_DECILITER, null included, selects the mmol layout.
        int tutorialLayout = glucoseUnit == GlucoseUnit.MG_PER_DECILITER
                ? R.layout.fragment_glucose_background_mg_tutorial
                : R.layout.fragment_glucose_background_mmol_tutorial;
        // This inflated layout replaces the view from super and is what the fragment returns.
        view = inflater.inflate(tutorialLayout, container, false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both tutorial layouts need a view with id title, or setVisibility below throws
        // NullPointerException.
        this.titleView = (TextView) view.findViewById(R.id.title);
        setValue(true);
        titleView.setVisibility(View.GONE);
    }

    @Override
    public final int getTitleRes() {
        return R.string.blank;
    }

    @Override
    public final int getSetupTitleRes() {
        return R.string.blank;
    }

}
