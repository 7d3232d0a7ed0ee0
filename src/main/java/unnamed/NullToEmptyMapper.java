/*
 * Fits onErrorReturn: it logs the failure and returns a ReportResult with both parts null instead
 * of rethrowing, so the stream goes on with a value.
 */
package unnamed;

import io.reactivex.functions.Function;

/** Replaces a failed report load with an empty result (no data, no header), so the chart shows "no data". */
public final class NullToEmptyMapper implements Function<Throwable, ReportResult> {
    /**
     * The mapper holds no state, so one shared instance is used.
     */
    public static final NullToEmptyMapper INSTANCE = new NullToEmptyMapper();

    private NullToEmptyMapper() {
    }

    @Override
    public ReportResult apply(Throwable error) {
        Logger2.error(error, "Report data failed to load");
        return new ReportResult(null, null);
    }
}
