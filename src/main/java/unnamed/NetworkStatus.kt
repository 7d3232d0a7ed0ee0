/*
 * Has only these two constants, so a when over it that names both is exhaustive.
 */
package unnamed

/** Whether the account server can be reached over the phone's network. */
enum class NetworkStatus {
    NETWORK_REACHABLE,
    NETWORK_UNREACHABLE
}
