/*
 * Maps an integer graph type to its feature set, its span and its log name. The three switches
 * must agree on the type numbers. Type 7 has a name but, like unknown types, gets no features and
 * the 8-hour span.
 */
package unnamed;

import java.util.EnumSet;

import org.joda.time.Duration;

/**
 * Graph types: 0 home, 2 scan result, 4 daily graph (one day), 5 logbook, 7 daily patterns. Each
 * type has its features, its span and a name for the log.
 */
public final class GraphFeatureParser {
    private GraphFeatureParser() {
    }

    /**
     * Builds a new EnumSet on every call, so callers may modify the result.
     */
    public static EnumSet<GraphFeature> parse(int graphType) {
        switch (graphType) {
            case 0:
                // Type 0 is the only type that gets every feature.
                return EnumSet.allOf(GraphFeature.class);
            case 2:
                return EnumSet.of(GraphFeature.TOUCH_SUPPORT, GraphFeature.SHOWS_ALARM_THRESHOLD, GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME);
            case 4:
                return EnumSet.of(GraphFeature.TOUCH_SUPPORT, GraphFeature.HIGHLIGHT_LINE_FOR_NOTES);
            case 5:
                return EnumSet.of(GraphFeature.TOUCH_SUPPORT, GraphFeature.HIGHLIGHT_LINE_FOR_NOTES, GraphFeature.HIGHLIGHT_LINE_FOR_REALTIME);
            default:
                // Type 7 and unknown types get an empty set rather than an exception.
                return EnumSet.noneOf(GraphFeature.class);
        }
    }

    /** The span a graph of the type shows: one day for the daily graph, else 8 hours. */
    public static Duration durationFor(int graphType) {
        // Only type 4 spans a day. Types 0, 2, 5, 7 and unknown types span 8 hours.
        return graphType == 4 ? Duration.standardDays(1) : Duration.standardHours(8);
    }

    public static Duration windowForDays(int days) {
        // Fixed 24-hour days with no time-zone shift: 7 gives 604,800,000 ms.
        return Duration.standardDays(days);
    }

    public static String nameFor(int graphType) {
        switch (graphType) {
            case 0:
                return "HomeGraph";
            case 2:
                return "ScanResultGraph";
            case 4:
                return "DailyGraph";
            case 5:
                return "LogbookGraph";
            case 7:
                return "DailyPatterns";
            default:
                // Unknown types get a generic name such as "Graph3" instead of failing.
                return "Graph" + graphType;
        }
    }

    /** Joins the text forms of its parts (see HashUtils.concat). */
    public static String concat(Object... parts) {
        return HashUtils.concat(parts);
    }
}
