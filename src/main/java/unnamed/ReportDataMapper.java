/*
 * Rx mapper that builds a ReportResult with no header.
 */
package unnamed;

import io.reactivex.functions.Function;

/** Turns loaded readings into a report result; with no readings the result carries no stats. */
public final class ReportDataMapper implements Function<GlucoseDataResult, ReportResult> {
    @Override
    public ReportResult apply(GlucoseDataResult result) {
        // The data is always the result; stats is the same object, or null when the list is empty.
        return new ReportResult(result, null, result.readings.isEmpty() ? null : result);
    }
}
