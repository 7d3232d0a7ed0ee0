package unnamed;

/** How many of a report's days have readings. */
public class DataCoverage {
    public final int days;
    public final int daysWithData;

    public DataCoverage(int days, int daysWithData) {
        this.days = days;
        this.daysWithData = daysWithData;
    }
}
