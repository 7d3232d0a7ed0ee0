/*
 * Two ways of reading report times; the ordinals follow declaration order, with LOCAL first.
 */
package unnamed;

/** How report times are read: LOCAL wall-clock times or UTC instants shown as local. */
public enum TimeZoneMode {
    LOCAL,
    UTC_AS_LOCAL
}
