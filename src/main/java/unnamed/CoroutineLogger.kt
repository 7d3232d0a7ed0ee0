package unnamed

/** A log tag named after a screen's scope (see [DispatcherProvider.createLogger]). */
class CoroutineLogger(@JvmField val name: String)
