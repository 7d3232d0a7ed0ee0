/*
 * Base settings page for ranges: the base fragment's validation, apply and initialize hooks are
 * final and forward to the abstract range methods, so a subclass implements only those three.
 */
package unnamed;

import android.util.Pair;

import com.torvodor.app.ui.settings.BaseSettingFragment;

/**
 * A settings page whose value is a range shown in two pickers: {@link #isValidRange} decides
 * whether it can be saved, {@link #applyRange} shows it, {@link #injectDependencies} injects.
 */
public abstract class RangeSettingFragment extends BaseSettingFragment<Object> {
    /* Injected by pages that use them. */
    public CountryConfig config;
    public com.abbottdiabetescare.flashglucose.sensorabstractionservice.TimeOsFunctions clock;
    public Object session;

    public abstract boolean isValidRange(Object range);

    public abstract void applyRange(Object range);

    public abstract void injectDependencies(ComponentHolder injector);

    @Override
    public final boolean isValueValid(Object value) {
        // Every value the base class validates goes through isValidRange unchanged.
        return isValidRange(value);
    }

    @Override
    public final void applyValue(Object value) {
        applyRange(value);
    }

    @Override
    public final void initialize(ComponentHolder component) {
        injectDependencies(component);
    }

    /** Shows a range (as picker positions) and publishes whether it can be saved. */
    public final void loadValue(Pair<Integer, Integer> range) {
        setValue(range);
    }

    /** A picker moved: publishes again whether the page can be saved. */
    public final void refreshControlOptions(Object changed) {
        // The changed argument is not read; the page's stored value is validated again through
        // isValidRange.
        valueSubject.onNext(isValueValid(value));
    }
}
