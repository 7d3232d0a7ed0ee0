/*
 * Lists the account states the app tracks: unknown, active or deleted.
 */
package unnamed;

/** What the app last knew of the account on the server. */
public enum AccountStatus {
    UNKNOWN,
    ACTIVE,
    DELETED
}
