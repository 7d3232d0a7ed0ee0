/*
 * Two carbohydrate entry units; the ordinals run grams 0, servings 1.
 */
package unnamed;

/** Unit in which a note's carbohydrates are entered. */
public enum CarbUnit {
    GRAMS, SERVINGS
}
