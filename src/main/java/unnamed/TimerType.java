/*
 * AUTOMATIC is ordinal 0, so reordering the constants changes which durations each type offers.
 */
package unnamed;

/** Kinds of reminder timer; the ordinal picks the duration choices (1: minutes, 2: few hours). */
public enum TimerType {
    AUTOMATIC, LOW_GLUCOSE, HIGH_GLUCOSE
}
