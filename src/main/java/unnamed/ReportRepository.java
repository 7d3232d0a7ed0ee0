/*
 * Gives report pages the glucose unit and two target-range providers read from the user profile,
 * each with a fixed fallback. Six public aliases point at the same two providers.
 */
package unnamed;

/** The unit and target range reports are drawn with, from the user's profile. */
public class ReportRepository {
    public static final float DEFAULT_TARGET_LOW = 70f;
    public static final float DEFAULT_TARGET_HIGH = 180f;

    public final UserProfile profile;
    public final Provider2<Float> targetLow;
    public final Provider2<Float> targetHigh;

    public ReportRepository(UserProfile profile) {
        this.profile = profile;
        // The lambdas read the profile on each get, so a later profile change shows up without
        // rebuilding this object.
        this.targetLow = () -> valueOr(profile.targetMin, DEFAULT_TARGET_LOW);
        this.targetHigh = () -> valueOr(profile.targetMax, DEFAULT_TARGET_HIGH);
        this.lowThreshold = targetLow;
        this.highThreshold = targetHigh;
        this.targetRangeLower = targetLow;
        this.targetRangeUpper = targetHigh;
        this.lowLimitProvider = targetLow;
        this.highLimitProvider = targetHigh;
    }

    // The same target range under the names the report pages read it by.
    public final Provider2<Float> lowThreshold;
    public final Provider2<Float> highThreshold;
    public final Provider2<Float> targetRangeLower;
    public final Provider2<Float> targetRangeUpper;
    public final Provider2<Float> lowLimitProvider;
    public final Provider2<Float> highLimitProvider;

    public GlucoseUnit getUnit() {
        // getUnit and unit both return the same result as getGlucoseUnit.
        return getGlucoseUnit();
    }

    public GlucoseUnit unit() {
        return getGlucoseUnit();
    }

    private static Float valueOr(Provider2<Float> value, float fallback) {
        Float stored = value == null ? null : value.get();
        // A missing provider and a null stored value both fall back, so a targetMin holding null
        // gives 70.
        return stored != null ? stored : fallback;
    }

    /** mg/dL until the user has chosen a unit. */
    public GlucoseUnit getGlucoseUnit() {
        GlucoseUnit unit = profile.getGlucoseUnits();
        return unit != null ? unit : GlucoseUnit.MG_PER_DECILITER;
    }
}
