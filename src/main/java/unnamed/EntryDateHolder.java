/*
 * Stores the given map itself, not a copy, so later changes by the caller show through toWrite.
 */
package unnamed;

import java.util.Map;

/** The logbook's entries keyed by day; the calendar picker highlights the days in toWrite's key set. */
public final class EntryDateHolder {
    public final Map<?, ?> toWrite;

    public EntryDateHolder(Map<?, ?> entriesByDate) {
        this.toWrite = entriesByDate;
    }
}
