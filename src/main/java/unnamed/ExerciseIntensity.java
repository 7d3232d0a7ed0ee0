/*
 * Four intensity values in fixed order, with NONE first at ordinal 0.
 */
package unnamed;

/** Intensity of an exercise note. */
public enum ExerciseIntensity {
    NONE, LOW, MEDIUM, HIGH
}
