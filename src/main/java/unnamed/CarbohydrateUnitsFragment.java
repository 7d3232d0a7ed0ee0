/*
 * Settings screen where the user chooses grams or servings as the carbohydrate unit and, for
 * servings, picks a serving size on a seek bar. initialize takes the shared unit and serving-size
 * values from the injector. onViewCreated looks up the views, sizes and positions the bar from the
 * stored serving size, and links bar movement to the size label. onUnitChanged enables the
 * serving-size controls only while servings is selected. persist converts the bar position back
 * into a serving size before the superclass saves, and onDestroyView releases the label
 * subscription.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.freestylelibre.app.br.R;

import java.util.Objects;

/**
 * Fragment allowing the user to change the carbohydrate units.
 */
public class CarbohydrateUnitsFragment extends SelectionFragment {

    // -------------------------------------------------------------------------------------------------

    public CarbohydrateUnitsFragment() {
        super(new SelectionOptions(9));
    }

    // -------------------------------------------------------------------------------------------------
    // FIELDS
    // -------------------------------------------------------------------------------------------------

    public ObservableValue<CarbohydrateUnit> carbohydrateUnit;
    /**
     * Assigned in onViewCreated; onUnitChanged dereferences this view and the two below, so it
     * must not run before the view exists.
     */
    public TextView servingSizeText;
    public TextView servingSizeMessage;
    public ObservableValue<Float> servingSize;
    public SeekBar servingSizeBar;
    /**
     * Kept so that onDestroyView can dispose the bar-to-label stream that onViewCreated
     * subscribes.
     */
    public CallbackObserver<String> subscription;

    @Override
    public final void initialize(ComponentInjector injector) {
        // The cast throws ClassCastException for any injector that is not an AppComponent.
        final AppComponent component = (AppComponent) injector;
        settings = component.settingsProvider.get();
        sessionStore = component.sensorSessionProvider.get();
        alarmScheduler = component.alarmSchedulerProvider.get();

        carbohydrateUnit = component.carbohydrateUnitProvider.get();
        servingSize = component.servingSizeProvider.get();
    }

    @Override
    public final void onUnitChanged(Object value) {
        final CarbohydrateUnit unit = (CarbohydrateUnit) value;
        super.onUnitChanged(unit);

        // A null unit does not equal SERVINGS, so the controls are disabled and the log call below
        // is skipped.
        final boolean enabled = unit == CarbohydrateUnit.SERVINGS;

        if (unit != null)
            settings.logEvent("carbohydrate_unit", String.valueOf(unit).toLowerCase());

        servingSizeText.setEnabled(enabled);
        servingSizeBar.setEnabled(enabled);
        servingSizeMessage.setEnabled(enabled);
    }

    // =========================================================================

    @Override
    public final void persist(SaveRequest request) {
        // Inverse of the setProgress mapping in onViewCreated: progress p stores start + 0.5 * p,
        // so with a start of 1 a progress of 3 stores 2.5. The value is written before
        // super.persist so the save includes it.
        servingSize.set(((ConfigHolder.Config) null).carbohydrateExchangeRange.start
                + servingSizeBar.getProgress() * 0.5F);

        super.persist(request);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // The superclass result is discarded and this layout is returned; attachToRoot is false
        // because the container attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_settings_carbohydrate_units, container, false);
    }

    @Override
    public final void onDestroyView() {
        // Disposed before super so the label observer is released before the view is torn down.
        SubscriptionUtils.dispose(subscription);

        super.onDestroyView();
    }

    // =========================================================================

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RadioButton servings = view.findViewById(R.id.servings);
        servingSizeText = view.findViewById(R.id.servingSizeText);
        servingSizeMessage = view.findViewById(R.id.servingSizeMessage);
        servingSizeBar = view.findViewById(R.id.servingSizeBar);

        assignId(R.id.grams, CarbohydrateUnit.GRAMS);
        assignId(R.id.servings, CarbohydrateUnit.SERVINGS);

        // Range of the selectable serving sizes; the bar moves in steps of 0.5.
        final RangeValues<Float> carbohydrateExchangeRange = ((ConfigHolder.Config) null).carbohydrateExchangeRange;

        // The bar counts half steps: a range of 1 to 5 gives a max of (5 - 1) / 0.5 = 8. The int
        // cast truncates, so a span that is not a multiple of 0.5 loses its final partial step.
        servingSizeBar.setMax((int) ((carbohydrateExchangeRange.end
                - carbohydrateExchangeRange.start)
                / 0.5F));

        // Converts the stored size into a position: with a start of 1, a size of 2.5 gives (2.5 -
        // 1) / 0.5 = 3.
        servingSizeBar.setProgress((int) ((servingSize.get() - carbohydrateExchangeRange.start)
                / 0.5F));

        // Turns the bar position into the serving size label.
        final EventStream<String> sizeValue = new MappedStream<>(
                new MappedStream<>(new SeekBarChangeStream(servingSizeBar), new ProgressMapper(7)),
                new LabelMapper(5, this));

        // Fails fast with a NullPointerException if the layout has no servingSizeText view.
        Objects.requireNonNull(servingSizeText);
        final CallbackObserver<String> observer = new CallbackObserver<>(
                new TextSetter(0, servingSizeText), CallbackDefaults.MISSING_ERROR_HANDLER);
        sizeValue.subscribe(observer);
        subscription = observer;
        // Called only after the serving-size views are assigned, because onUnitChanged reads them.
        bindState(carbohydrateUnit);
    }

    @Override
    public final int getTopTextId() {
        return R.string.carbohydrateUnitsTopText;
    }

    @Override
    public final int getTopTextIdForSetup() {
        return R.string.carbohydrateUnitsTopTextForSetup;
    }
}
