/*
 * Pairs a statistics request with the readings loaded for it. load builds an Observable whose
 * callable queries the session over the request's start-to-end span and wraps the result in a
 * GlucoseReadingList, which sorts it by time.
 */
package unnamed;

import com.abbottdiabetescare.flashglucose.sensorabstractionservice.ResultFilter;
import io.reactivex.Observable;

/** The readings loaded for one statistics request. */
public class GlucoseDataResult {
    public final DataRequest request;
    public final GlucoseReadingList readings;

    public GlucoseDataResult(DataRequest request, GlucoseReadingList readings) {
        this.request = request;
        this.readings = readings;
    }

    /**
     * Loads the request's readings from the session: historic ones, plus real-time ones unless the
     * mode is HISTORIC_ONLY. Times are read as stored; the store and zone mode pick no other source.
     */
    public static Observable<GlucoseDataResult> load(SensorSession session, SettingsStore store, DataRequest request,
                                                     HistoryMode mode, TimeZoneMode timeZoneMode) {
        // The kinds are OR-ed flags. Every mode other than HISTORIC_ONLY asks for both historic
        // and real-time readings, HISTORIC_REALTIME_AND_NOTES included.
        int kinds = mode == HistoryMode.HISTORIC_ONLY ? SensorSession.HISTORIC : SensorSession.HISTORIC | SensorSession.REAL_TIME;
        // fromCallable defers the query until subscription, so each subscriber runs it again on
        // its own scheduler, and an exception from the query reaches onError.
        return Observable.fromCallable(() -> new GlucoseDataResult(request, new GlucoseReadingList(
                session.queryReadings(request.getStart(), request.getEnd(), kinds, ResultFilter.ONLY_SELECTED))));
    }
}
