/*
 * Holds the day requirement and a ReadingDays store whose gap limit is given in hours.
 */
package unnamed;

/**
 * Which days count for a statistic: a day is complete when its readings leave no gap longer than
 * maxGapHours; at least minimumDaysOfData days are asked for.
 */
public class ReadingFilter {
    public final int minimumDaysOfData;
    public final ReadingDays days;

    public ReadingFilter(int maxGapHours, int minimumDaysOfData) {
        this.minimumDaysOfData = minimumDaysOfData;
        // Hours become minutes for ReadingDays, so 2 gives 120.
        this.days = new ReadingDays(maxGapHours * 60);
    }
}
