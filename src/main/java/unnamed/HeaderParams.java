/*
 * Adds no state or behaviour to PageModel; both day counts pass unchanged to its constructor.
 */
package unnamed;

/** The days a page header reports on (the average glucose page's name for {@link PageModel}). */
public class HeaderParams extends PageModel {
    public HeaderParams(int requiredDays, int availableDays) {
        super(requiredDays, availableDays);
    }
}
