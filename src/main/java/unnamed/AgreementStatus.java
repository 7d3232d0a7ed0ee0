/*
 * The user's decision on one agreement: unknown, accepted or rejected.
 */
package unnamed;

/** Where the user stands on one agreement. */
public enum AgreementStatus {
    UNKNOWN,
    ACCEPTED,
    REJECTED
}
