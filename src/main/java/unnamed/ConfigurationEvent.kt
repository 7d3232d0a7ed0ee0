package unnamed

/** Configuration downloaded from the account server (consent versions, country settings). */
class ConfigurationEvent(@JvmField val values: Map<String, Any?>)
