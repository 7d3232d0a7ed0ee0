/*
 * GlucoseDataResult.load tells apart only HISTORIC_ONLY; both other modes load historic and
 * real-time readings alike.
 */
package unnamed;

/** Which readings a statistics report counts: historic only, or historic and real-time (scans). */
public enum HistoryMode {
    HISTORIC_ONLY,
    HISTORIC_AND_REALTIME,
    /** Historic and real-time readings, for reports that also show notes. */
    HISTORIC_REALTIME_AND_NOTES
}
