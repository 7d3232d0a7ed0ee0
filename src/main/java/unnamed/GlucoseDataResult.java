package unnamed;

/** The readings loaded for one statistics request. */
public class GlucoseDataResult {
    public final DataRequest request;
    public final GlucoseReadingList readings;

    public GlucoseDataResult(DataRequest request, GlucoseReadingList readings) {
        this.request = request;
        this.readings = readings;
    }
}
