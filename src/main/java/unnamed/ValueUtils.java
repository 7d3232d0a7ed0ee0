/*
 * Static helpers for time conversion, glucose text and target percentages, plus checks that map
 * signature parameter enums to small codes. Small instance methods serve three interfaces.
 * sensorTime and noteTime feed toUtcWallClock, and formatSensorGlucose screens NaN and limits
 * before formatGlucose. The signature helpers reject unlisted ordinals with
 * GeneralSecurityException, thrown unchecked through rethrow.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.SensorGlucose;
import com.freestylelibre.app.br.R;
import com.torvodor.app.database.NoteEntity;
import com.torvodor.app.database.TransientEntity;

import java.security.GeneralSecurityException;
import java.security.interfaces.ECPublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

public final class ValueUtils implements Transformer, ValueMapper, ItemsLoader {
    public static final int[] CARD_VIEW_ATTRS = {
            android.R.attr.minWidth, android.R.attr.minHeight,
            R.attr.cardBackgroundColor, R.attr.cardCornerRadius, R.attr.cardElevation,
            R.attr.cardMaxElevation, R.attr.cardPreventCornerOverlap, R.attr.cardUseCompatPadding,
            R.attr.contentPadding, R.attr.contentPaddingBottom, R.attr.contentPaddingLeft,
            R.attr.contentPaddingRight, R.attr.contentPaddingTop
    };
    public static final Symbol STATE_PENDING;
    public static final Symbol STATE_NONE;
    /**
     * Three distinct instances of a class whose no-arg constructor keeps no state, so they differ
     * only by identity.
     */
    public static final ValueUtils PRIMARY, SECONDARY, TERTIARY;

    static {
        PRIMARY =  new ValueUtils();
        SECONDARY = new ValueUtils();
        STATE_NONE = new Symbol("NONE");
        STATE_PENDING = new Symbol("PENDING");
        TERTIARY = new ValueUtils();
    }

    public ValueUtils() { }

    /**
     * Only validates: the key's point must lie on its curve and n must pass HashValidator, or the
     * call throws. Nothing is stored.
     */
    public ValueUtils(final ECPublicKey ecPublicKey, final int n) {
        EcPointValidator.checkPointOnCurve(ecPublicKey.getW(), ecPublicKey.getParams().getCurve());
        HashValidator.validate(n);
    }

    public static final long durationToSeconds(final Duration duration) {
        // Integer division truncates toward zero, so 1,999 ms gives 1 and -1,999 ms gives -1.
        return duration.getMillis() / 1000;
    }

    // Seconds relative to the fixed reference time 1546329600.
    public static final long dateToSeconds(final Date date) {
        final long currentTimeMillis = date.getTime();
        // Instants before the reference give negative results.
        return currentTimeMillis / 1000 - 1546329600;
    }

    public static final long dateTimeToSeconds(final DateTime dateTime) {
        final long millis = dateTime.getMillis();
        // Same arithmetic as dateToSeconds; the DateTime's zone does not change the result.
        return millis / 1000 - 1546329600;
    }

    public static final DateTime toUtcWallClock(DateTime dateTime, final DateTimeZone dateTimeZone) {
        // Reads the local fields in the given zone and rebuilds them in UTC, so the instant shifts
        // by that zone's offset. 12:00 UTC reads 14:00 in a +02:00 zone and comes back as 14:00
        // UTC.
        dateTime = dateTime.toDateTime(dateTimeZone);
        return new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(),
                dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), dateTime.getSecondOfMinute(),
                dateTime.getMillisOfSecond(), DateTimeZone.UTC);
    }

    public static final List distinctByTimestamp(final List list2) {
        if (list2 != null) {
            // Keeps the first entry for each distinct key that ArrayUtils.toSeconds gives for its
            // timestampUtc, in input order, and drops later entries with the same key. Each
            // element must be a TransientEntity. A null list gives EmptyList.INSTANCE.
            final HashSet<Object> set = new HashSet<>();
            final List<Object> list = new ArrayList<>();
            for (final Object e : list2) {
                if (set.add(ArrayUtils.toSeconds(((TransientEntity) e).timestampUtc))) {
                    list.add(e);
                }
            }
            return list;
        }
        return EmptyList.INSTANCE;
    }

    public static final String formatGlucose(double a, final GlucoseUnit glucoseUnit) {
        if (Double.isNaN(a)) {
            return "NAN";
        }
        // Ordinal 0 rounds to a whole number. Ordinals 1 and 2 divide by 18.0 and keep one
        // decimal, so 99 becomes "5.5". Other ordinals throw IllegalEnumException. The default
        // locale picks the decimal separator, as in "5,5".
        final int ordinal = glucoseUnit.ordinal();
        String format;
        if (ordinal != 0) {
            if (ordinal != 1 && ordinal != 2) {
                throw new IllegalEnumException();
            }
            final Locale default1 = Locale.getDefault();
            format = String.format(default1, "%.1f",
                    Arrays.copyOf(new Object[]{Double.valueOf(A1cCalculator.round(a / 18.0, 1))}, 1));
        } else {
            final Locale default2 = Locale.getDefault();
            format = String.format(default2, "%.0f",
                    Arrays.copyOf(new Object[]{Double.valueOf(A1cCalculator.round(a, 0))}, 1));
        }
        return format;
    }

    public static final String formatSensorGlucose(final SensorGlucose sensorGlucose, final GlucoseUnit glucoseUnit) {
        final double glucoseValue = sensorGlucose.getGlucoseValue();
        String s;
        // NaN is checked first. Values above GlucoseLimits.HIGH give "HI" and values below
        // GlucoseLimits.LOW give "LO"; values equal to a limit are formatted as numbers.
        if (Double.isNaN(glucoseValue)) {
            s = "NAN";
        }
        else {
            if (glucoseValue > GlucoseLimits.HIGH) {
                s = "HI";
            }
            else {
                if (glucoseValue < GlucoseLimits.LOW) {
                    return "LO";
                }
                s = formatGlucose(glucoseValue, glucoseUnit);
            }
        }
        return s;
    }

    public static final DateTime sensorTime(final SensorGlucose sensorGlucose, final boolean b) {
        DateTime dateTime = new DateTime(sensorGlucose.getTimestampUTC());
        // With the flag set, the timestamp is re-expressed through toUtcWallClock in the reading's
        // own zone; without it the instant stays in the default zone.
        if (b) {
            final DateTimeZone forTimeZone = DateTimeZone.forTimeZone(sensorGlucose.getTimeZone());
            dateTime = toUtcWallClock(dateTime, forTimeZone);
        }
        return dateTime;
    }

    public static final DateTime noteTime(final NoteEntity noteEntity, final boolean b) {
        DateTime dateTime = new DateTime(noteEntity.timestampUTC);
        // Works like sensorTime, but the zone comes from the note's stored id; forID throws
        // IllegalArgumentException for an unknown id.
        if (b) {
            final DateTimeZone forID = DateTimeZone.forID(noteEntity.timeZoneLocal);
            dateTime = toUtcWallClock(dateTime, forID);
        }
        return dateTime;
    }

    public static int curveTypeToCode(final EllipticCurveType curveType) {
        // Ordinals 1, 2 and 3 map to codes 1, 2 and 3; any other ordinal, 0 included, throws.
        switch (curveType.ordinal()) {
            case 1:
                break;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                throw rethrow(new GeneralSecurityException("unknown curve type: " + curveType.name()));
        }
        return 1;
    }

    public static int encodingToCode(final EcdsaSignatureEncoding encoding) {
        // Only ordinals 1 and 2 are accepted, giving codes 1 and 2.
        switch (encoding.ordinal()) {
            default:
                throw rethrow(new GeneralSecurityException("unknown ECDSA encoding: " + encoding.name()));
            case 1:
                break;
            case 2:
                return 2;
        }
        return 1;
    }

    public static int hashTypeToCode(final HashType hashType) {
        // Codes don't follow ordinal order: ordinal 3 gives 2, ordinal 2 gives 3, ordinal 4 gives
        // 4, and every other ordinal throws.
        switch (hashType.ordinal()) {
            case 3:
                break;
            case 2:
                return 3;
            case 4:
                return 4;
            default:
                throw rethrow(new GeneralSecurityException("unsupported hash type: " + hashType.name()));
        }
        return 2;
    }

    public static void validateEcdsaParams(final EcdsaParams params) {
        final HashType sha512 = HashType.SHA512;
        final EcdsaSignatureEncoding encoding = params.getEncoding();
        final HashType hashType = params.getHashType();
        final EllipticCurveType curve = params.getCurve();
        final int encodingOrdinal = encoding.ordinal();
        // The encoding is checked before the curve, so a bad encoding fails regardless of curve.
        if (encodingOrdinal != 1 && encodingOrdinal != 2) {
            throw rethrow(new GeneralSecurityException("unsupported signature encoding"));
        }
        // Curve ordinal 1 needs SHA256, 2 needs SHA384 or SHA512, and 3 needs SHA512; any other
        // curve ordinal fails.
        switch (curve.ordinal()) {
            default:
                throw rethrow(new GeneralSecurityException("Invalid ECDSA parameters"));
            case 1:
                if (hashType != HashType.SHA256) {
                    throw rethrow(new GeneralSecurityException("Invalid ECDSA parameters"));
                }
                break;
            case 2:
                if (hashType != HashType.SHA384 && hashType != sha512) {
                    throw rethrow(new GeneralSecurityException("Invalid ECDSA parameters"));
                }
                break;
            case 3:
                if (hashType != sha512) {
                    throw rethrow(new GeneralSecurityException("Invalid ECDSA parameters"));
                }
                break;
        }
    }

    public static void validatePssParams(final RsaSsaPssParams params) {
        // Called only for its check: an unsupported signature hash throws here, before the MGF1
        // and salt checks, and the code is discarded.
        hashTypeToCode(params.getSigHash());
        if (params.getSigHash() == params.getMgf1Hash()) {
            // A salt length of zero passes; only negative lengths fail.
            if (params.getSaltLength() >= 0) {
                return;
            }
            throw rethrow(new GeneralSecurityException("salt length is negative"));
        } else {
            throw rethrow(new GeneralSecurityException("MGF1 hash is different from signature hash"));
        }
    }

    /** A value in mmol/L as mg/dL. */
    public static double toMgDl(double mmolPerLiter) {
        return GlucoseUnit.MG_PER_DECILITER.convert(mmolPerLiter, GlucoseUnit.MMOL_PER_LITER);
    }

    /**
     * The shares of the readings below, above and within the user's target range, in whole
     * percent: {below, above, in target}. No readings gives zeros.
     */
    public static int[] summaryCounts(final UserProfile profile, final List<? extends SensorGlucose> readings) {
        Float min = profile.targetMin.get();
        Float max = profile.targetMax.get();
        // A missing target bound falls back to its default, and readings equal to a bound count as
        // in target.
        double low = min != null ? min : GlucoseConstants.DEFAULT_TARGET_MIN;
        double high = max != null ? max : GlucoseConstants.DEFAULT_TARGET_MAX;
        int below = 0;
        int above = 0;
        for (SensorGlucose reading : readings) {
            double value = reading.getGlucoseValue();
            if (value < low) below++;
            else if (value > high) above++;
        }
        int total = readings.size();
        if (total == 0) return new int[] {0, 0, 0};
        int belowPercent = (int) Math.round(100.0 * below / total);
        int abovePercent = (int) Math.round(100.0 * above / total);
        // Each side is rounded on its own and the in-target share takes the remainder, so 1 below
        // and 1 above out of 3 gives {33, 33, 34}.
        return new int[] {belowPercent, abovePercent, 100 - belowPercent - abovePercent};
    }

    public static final DateTime endOfDay(final DateTime dateTime) {
        // Start of the next day minus one millisecond is the last millisecond of the same calendar
        // day in the DateTime's zone: 14:30 gives 23:59:59.999.
        final DateTime millis = dateTime.plusDays(1).withTimeAtStartOfDay().minusMillis(1);
        return millis;
    }

    @Override
    public Object loadItems() {
        return ProviderRegistry.INSTANCE.get().getItems();
    }

    @Override
    public Object apply(final Object o) {
        // Maps each StatusEntry to its isEnabled flag, boxed as a Boolean.
        return Boolean.valueOf(((StatusEntry) o).isEnabled());
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
