/*
 * Each constant carries its analytics key, the lower-case form of its name, e.g.
 * ACCOUNTLESS_CREATE gives accountless_create.
 */
package unnamed

/** What last happened to the account state; [key] is the analytics name counted per event. */
enum class EventType(val key: String) {
    UNKNOWN("unknown"),
    SIGNIN_ACCOUNTLESS("signin_accountless"),
    ACTIVE_SENSOR_UPLOADED("active_sensor_uploaded"),
    ACCOUNTLESS_CREATE("accountless_create")
}
