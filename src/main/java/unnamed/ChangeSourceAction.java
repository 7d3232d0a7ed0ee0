/*
 * A Callable that performs the save action chosen by kind. Only kind 8 is handled; any other kind
 * throws IllegalArgumentException. The result is always TRUE when it returns.
 */
package unnamed;

import java.util.concurrent.Callable;

/** Saves a settings page, by kind. Kind 8: the target range pickers into the stored range. */
public final class ChangeSourceAction implements Callable<Boolean> {
    public final int kind;
    public final Object target;

    public ChangeSourceAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Boolean call() {
        switch (kind) {
            case 8: {
                TargetRangeFragment fragment = (TargetRangeFragment) target;
                // Picker positions are indices, not glucose values, so pickerIndexToGlucose
                // converts each one before it is stored.
                float low = fragment.pickerIndexToGlucose(fragment.rangeLowPicker.getValue());
                float high = fragment.pickerIndexToGlucose(fragment.rangeHighPicker.getValue());
                // Low is stored before high. Both come from the pickers' values at the moment call
                // runs.
                fragment.lowRangeSource.set(low);
                fragment.highRangeSource.set(high);
                return Boolean.TRUE;
            }
            default:
                throw new IllegalArgumentException("ChangeSourceAction kind " + kind);
        }
    }
}
