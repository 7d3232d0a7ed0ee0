/*
 * Joins a stored glucose unit with formatting. apply converts one mg/dL value to text in the
 * current unit, and observable lets a screen redraw when the unit changes.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Formats an mg/dL value in the glucose unit the user chose; {@link #observable} gives that unit
 * (mg/dL while none is chosen), then each later choice.
 */
public final class NutritionSource implements Function<Float, String> {
    public final ObservableValue<GlucoseUnit> unit;
    public final Observable<GlucoseUnit> observable;

    public NutritionSource(ObservableValue<GlucoseUnit> unit) {
        this.unit = unit;
        // The current unit is read at subscription time through fromCallable. distinctUntilChanged
        // drops the repeat that follows, because observe() also starts with the stored unit.
        this.observable = unit.observe().startWith(Observable.fromCallable(this::currentUnit)).distinctUntilChanged();
    }

    public GlucoseUnit currentUnit() {
        GlucoseUnit current = unit.get();
        return current == null ? GlucoseUnit.MG_PER_DECILITER : current;
    }

    @Override
    public String apply(Float mgPerDl) {
        return GlucoseFormatter.formatGlucose(mgPerDl, currentUnit());
    }
}
