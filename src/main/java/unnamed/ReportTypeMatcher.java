/*
 * A predicate that picks a report type by its menuItemId.
 */
package unnamed;

import com.torvodor.app.ui.stats.StatsActivity;

import java.util.function.Predicate;

/** Matches the report whose drawer item has the given id. */
public final class ReportTypeMatcher implements Predicate<StatsActivity.ReportType> {
    public final int menuItemId;

    public ReportTypeMatcher(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    @Override
    public boolean test(StatsActivity.ReportType type) {
        // Plain id equality; a null type throws NullPointerException.
        return type.menuItemId == menuItemId;
    }
}
