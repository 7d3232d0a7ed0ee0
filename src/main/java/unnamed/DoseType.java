/*
 * Dose kind stored on a logbook note: DoseRepository picks PRIME when the pen dose was a prime and
 * DOSE otherwise.
 */
package unnamed;

/** Whether a pen dose in a note was an injection or a prime. */
public enum DoseType {
    DOSE, PRIME
}
