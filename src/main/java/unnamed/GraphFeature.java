/*
 * GraphFeatureParser.parse maps graph types to sets of these. Only type 0 gets SHOWS_ALL_REALTIME.
 */
package unnamed;

/** What a glucose graph offers. */
public enum GraphFeature {
    TOUCH_SUPPORT,
    SHOWS_ALARM_THRESHOLD,
    HIGHLIGHT_LINE_FOR_NOTES,
    HIGHLIGHT_LINE_FOR_REALTIME,
    SHOWS_ALL_REALTIME
}
