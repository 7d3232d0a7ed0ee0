/*
 * Exposes one end of a stored range as its own observable value: reads pick min or max, writes
 * rebuild the range and keep the other end, and isSet and clear act on the shared range.
 */
package unnamed;

import io.reactivex.Observable;

/**
 * One end of the stored glucose target range (mg/dL), as a value of its own. Until a range is
 * stored it reads as the default range 70-180 mg/dL.
 */
public final class RangeBoundValue implements ObservableValue<Float> {
    public static final float DEFAULT_LOW = 70f;
    public static final float DEFAULT_HIGH = 180f;

    public final ObservableValue<RangeValues<Float>> range;
    public final boolean low;

    public RangeBoundValue(ObservableValue<RangeValues<Float>> range, boolean low) {
        this.range = range;
        this.low = low;
    }

    private Float bound(RangeValues<Float> values) {
        if (values == null) {
            return low ? DEFAULT_LOW : DEFAULT_HIGH;
        }
        return low ? values.min : values.max;
    }

    @Override
    public Float get() {
        return bound(range.get());
    }

    /** Stores the bound, keeping the other end as it is. */
    @Override
    public void set(Float value) {
        RangeValues<Float> current = range.get();
        // With no stored range the kept end is the default, so setting the low end to 65 stores
        // 65-180.
        Float other = current == null ? (low ? DEFAULT_HIGH : DEFAULT_LOW) : (low ? current.max : current.min);
        range.set(low ? new RangeValues<>(value, other) : new RangeValues<>(other, value));
    }

    @Override
    public boolean isSet() {
        return range.isSet();
    }

    @Override
    public void clear() {
        // Clears the whole range, so both ends fall back to their defaults.
        range.clear();
    }

    @Override
    public Observable<Float> observe() {
        // The current bound is emitted first, and distinctUntilChanged drops repeats, so a change
        // to the other end alone emits nothing.
        return range.observe().map(this::bound).startWith(Observable.fromCallable(this::get)).distinctUntilChanged();
    }
}
