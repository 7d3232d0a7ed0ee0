/*
 * LabelCollector measures and LabelDrawer draws through this same callback.
 */
package unnamed;

/** One pass over the time-axis labels: gets each label with its x pixel. */
public interface LabelHandler {
    void handle(String label, float x);
}
