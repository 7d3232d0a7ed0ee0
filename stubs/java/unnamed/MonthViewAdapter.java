package unnamed;

// Stands in for the date picker library's month adapter hook merged into the dispatchers.
/** Reacts to a month being picked. */
public interface MonthViewAdapter {
    Object onMonthSelected(DataRequest request);
}
