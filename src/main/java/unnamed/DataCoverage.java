/*
 * Adds nothing to PageModel: both day counts go to its constructor in the same order.
 */
package unnamed;

/** How many days a report needs and how many of them have data (the report pages' name for {@link PageModel}). */
public class DataCoverage extends PageModel {
    public DataCoverage(int requiredDays, int availableDays) {
        super(requiredDays, availableDays);
    }
}
