/*
 * Two final day counts, stored as given. For example, 14 required and 10 available means readings
 * on 10 of the 14 days.
 */
package unnamed;

/** How many of a report's days have readings. */
public class PageModel {
    public final int requiredDays;
    public final int availableDays;

    public PageModel(int requiredDays, int availableDays) {
        this.requiredDays = requiredDays;
        this.availableDays = availableDays;
    }
}
